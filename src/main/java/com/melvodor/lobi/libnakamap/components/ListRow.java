/*
 * Lays out a horizontal row whose children are read back by position. It also groups a list of
 * items under index letters, marking only where each new letter starts, so a list can draw one
 * header per letter. TwoLine stacks text children vertically and sets them by line number.
 */
package com.melvodor.lobi.libnakamap.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodor.lobi.libnakamap.collection.MutablePair;
import com.melvodor.lobi.libnakamap.collection.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * A list row whose children, left to right, are its contents.
 */
public class ListRow extends LinearLayout {

    /**
     * Picks the text whose first letter indexes an item.
     */
    public interface IndexTarget<T> {
        String pickup(T t);
    }

    public ListRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getContent(int index) {
        // Returns null when index is not a child position.
        return getChildAt(index);
    }

    /**
     * One ((index letter, item), unchecked) pair per item, in order; the letter is set on the first
     * item of each letter and null on the others.
     */
    public static <T> List<MutablePair<Pair<String, T>, Boolean>> appendIndexMapCheckable(List<T> values, IndexTarget<T> target) {
        List<MutablePair<Pair<String, T>, Boolean>> items = new ArrayList<MutablePair<Pair<String, T>, Boolean>>();
        String previous = null;
        for (T value : values) {
            String key = target.pickup(value);
            // The letter is the key's first character, kept in its original case; an empty key
            // gets the empty string as its letter.
            String letter = key.isEmpty() ? "" : key.substring(0, 1);
            items.add(new MutablePair<Pair<String, T>, Boolean>(
                    new Pair<String, T>(letter.equals(previous) ? null : letter, value), false));
            previous = letter;
        }
        return items;
    }

    /**
     * Lines of text, one child each.
     */
    public static class TwoLine extends LinearLayout {

        public TwoLine(Context context, AttributeSet attrs) {
            super(context, attrs);
            setOrientation(VERTICAL);
        }

        /**
         * line is the child index, and that child must be a TextView, otherwise the cast fails.
         */
        public void setText(int line, CharSequence text) {
            ((TextView) getChildAt(line)).setText(text);
        }
    }
}
