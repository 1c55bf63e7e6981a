/*
 * Binds a list of contact entries to rows inflated from lobi_contact_list_item. Each row's views
 * are found once and kept in a Holder stored as the row's tag. Each entry pairs a (letter,
 * contact) pair with a Boolean check flag, and a null letter means the row shows no index header.
 * setItems keeps the caller's list object, and every bind reads it afresh. As a RecyclerListener,
 * the adapter clears the icon of rows moved to the scrap heap.
 */
package com.melvodor.lobi.sdk.activity.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melvodor.lobi.libnakamap.collection.MutablePair;
import com.melvodor.lobi.libnakamap.collection.Pair;
import com.melvodor.lobi.libnakamap.components.FramedImageLoader;
import com.melvodor.lobi.libnakamap.value.UserContactValue;
import com.melvodor.lobi.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact rows: the index letter over the first contact of each letter, the icon, the name and,
 * when checkable, a checkbox showing the row's checked flag.
 */
public class ContactListAdapter extends BaseAdapter implements AbsListView.RecyclerListener {

    /**
     * Built once per inflated row and stored as its tag, so later binds skip findViewById.
     */
    public static final class Holder {
        public final TextView index;
        public final FramedImageLoader icon;
        public final TextView name;
        public final CheckBox checkbox;

        Holder(View view) {
            index = (TextView) view.findViewById(R.id.lobi_contact_list_item_index);
            icon = (FramedImageLoader) view.findViewById(R.id.lobi_contact_list_item_icon);
            name = (TextView) view.findViewById(R.id.lobi_contact_list_item_name);
            checkbox = (CheckBox) view.findViewById(R.id.lobi_contact_list_item_checkbox);
        }
    }

    private final LayoutInflater mInflater;
    /**
     * Fixed at construction; when false, every checkbox is hidden, though the flags are still
     * applied to it.
     */
    private final boolean mCheckable;
    /**
     * Starts empty so that getCount works before setItems is called.
     */
    private List<MutablePair<Pair<String, UserContactValue>, Boolean>> mItems =
            new ArrayList<MutablePair<Pair<String, UserContactValue>, Boolean>>();

    public ContactListAdapter(Context context, boolean checkable) {
        mInflater = LayoutInflater.from(context);
        mCheckable = checkable;
    }

    public void setItems(List<MutablePair<Pair<String, UserContactValue>, Boolean>> items) {
        // Keeps the caller's list rather than a copy; after changing it, the caller must call
        // notifyDataSetChanged, as for any BaseAdapter.
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public MutablePair<Pair<String, UserContactValue>, Boolean> getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not follow its entry when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.lobi_contact_list_item, parent, false);
            // Only a newly inflated row gets a holder; a recycled convertView already carries one
            // in its tag.
            view.setTag(new Holder(view));
        }
        Holder holder = (Holder) view.getTag();
        MutablePair<Pair<String, UserContactValue>, Boolean> item = getItem(position);
        String letter = item.first.first;
        // A null letter hides the header; a letter such as "A" shows it above the row.
        holder.index.setVisibility(letter == null ? View.GONE : View.VISIBLE);
        holder.index.setText(letter);
        // Every bind sets the icon, so a recycled row never keeps the previous contact's image.
        holder.icon.loadImage(item.first.second.getIcon());
        holder.name.setText(item.first.second.getName());
        holder.checkbox.setVisibility(mCheckable ? View.VISIBLE : View.GONE);
        // The flag must be non-null because it is unboxed here; the checkbox only shows it, and
        // the adapter never writes clicks back to the entry.
        holder.checkbox.setChecked(item.second);
        return view;
    }

    /**
     * A row leaving the screen stops showing its contact's icon.
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        ((Holder) view.getTag()).icon.loadImage(null);
    }
}
