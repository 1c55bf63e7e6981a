/*
 * Shows a progress dialog with the platform's default look.
 */
package com.melvodor.lobi.libnakamap.components;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The SDK's progress dialog: a message with a spinner.
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
    }
}
