/*
 * A NewAlertDialog on the dialog_new_alert_with_title layout, which also needs a dialog_title
 * view; both setTitle overrides write into that view instead of the window title.
 */
package com.dornedor.common.dialog;

import android.content.Context;
import android.widget.TextView;

import com.dornedor.common.R;

/**
 * A NewAlertDialog with a title above the message.
 */
public class NewAlertDialogWithTitle extends NewAlertDialog {

    private TextView mTitle;

    public NewAlertDialogWithTitle(Context context) {
        super(context, R.layout.dialog_new_alert_with_title);
        mTitle = (TextView) findViewById(R.id.dialog_title);
    }

    @Override
    public void setTitle(CharSequence title) {
        // A String title lands here, since a String is a CharSequence.
        mTitle.setText(title);
    }

    @Override
    public void setTitle(int resId) {
        mTitle.setText(resId);
    }
}
