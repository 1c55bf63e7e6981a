/*
 * Builds AlertDialogs that show either a message or a single-choice list. Button listeners are
 * stored at setup and attached in show(), once the button views exist. Because they replace the
 * dialog's own click handling, a tap runs only the given listener, and that listener must dismiss
 * the dialog itself if it should close.
 */
package com.melvodor.lobi.libnakamap.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvodor.lobi.libnakamap.collection.Pair;

import java.util.List;

/**
 * The SDK's dialog: a message or a single-select list, with buttons whose listeners decide
 * themselves when the dialog closes.
 */
public class CustomDialog extends AlertDialog {

    /**
     * Both stay null unless the matching setter ran, and show() then leaves that button's default
     * handling alone.
     */
    private View.OnClickListener mPositiveListener;
    private View.OnClickListener mNegativeListener;

    protected CustomDialog(Context context) {
        super(context);
    }

    public static CustomDialog createTextDialog(Context context, String message) {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setMessage(message);
        return dialog;
    }

    /**
     * One row per choice (its text, and whether it is the one selected now); a tap on a row goes to
     * listener.
     */
    public static CustomDialog createMultiLineWithSingleSelectDialog(Context context, List<Pair<String, Boolean>> choices,
            AdapterView.OnItemClickListener listener) {
        CustomDialog dialog = new CustomDialog(context);
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice);
        for (Pair<String, Boolean> choice : choices) {
            adapter.add(choice.first);
        }
        list.setAdapter(adapter);
        // Check states are set after setAdapter because ListView.setAdapter clears any earlier
        // checks; positions line up with choices because rows were added in list order.
        for (int i = 0; i < choices.size(); i++) {
            list.setItemChecked(i, choices.get(i).second);
        }
        list.setOnItemClickListener(listener);
        dialog.setView(list);
        return dialog;
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        // The button is created with no handler only so that it appears; a setter called after
        // show() adds no listener to it.
        setButton(BUTTON_POSITIVE, text, (DialogInterface.OnClickListener) null);
        mPositiveListener = listener;
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, (DialogInterface.OnClickListener) null);
        mNegativeListener = listener;
    }

    /**
     * The buttons exist once shown; their listeners then replace the default one, which would close
     * the dialog.
     */
    @Override
    public void show() {
        super.show();
        if (mPositiveListener != null) {
            getButton(BUTTON_POSITIVE).setOnClickListener(mPositiveListener);
        }
        if (mNegativeListener != null) {
            getButton(BUTTON_NEGATIVE).setOnClickListener(mNegativeListener);
        }
    }
}
