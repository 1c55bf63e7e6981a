/*
 * Forwards each text change to the given listener along with this field. Each
 * setOnTextChangedListener call adds a separate watcher, so every listener set so far keeps being
 * called. The before and after hooks are left empty.
 */
package com.melvodor.lobi.libnakamap.components;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that tells one listener of each change of its text.
 */
public class UIEditText extends EditText {

    public interface OnTextChangedListener {
        void onTextChanged(UIEditText textInput, CharSequence s, int start, int before, int count);
    }

    public UIEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTextChangedListener(final OnTextChangedListener listener) {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The arguments follow TextWatcher.onTextChanged: count characters starting at
                // start replaced before characters.
                listener.onTextChanged(UIEditText.this, s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
