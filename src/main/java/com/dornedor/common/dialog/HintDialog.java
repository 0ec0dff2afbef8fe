/*
 * Shows a one-button dialog in the CustomDialog style, using the dialog_hint layout. The
 * constructor binds the title, message and button views and makes the dialog handle the button's
 * click. A click dismisses the dialog, then calls the listener if one is set.
 */
package com.dornedor.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dornedor.common.R;

/**
 * A message with one button; the button dismisses the dialog and calls the OnHintListener.
 */
public class HintDialog extends Dialog implements View.OnClickListener {

    private TextView mTitle;
    private TextView mMessage;
    private TextView mButton;
    private OnHintListener mListener;

    public HintDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_hint);
        mTitle = (TextView) findViewById(R.id.dialog_title);
        mMessage = (TextView) findViewById(R.id.dialog_message);
        mButton = (TextView) findViewById(R.id.dialog_button);
        // The dialog itself is the click listener, so onClick below handles the button.
        mButton.setOnClickListener(this);
    }

    /**
     * Takes a String, so it is a separate method from Dialog.setTitle(CharSequence); it also makes
     * the title view visible.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    public void setButton(String text) {
        mButton.setText(text);
    }

    public void setOnHintListener(OnHintListener l) {
        mListener = l;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, and it is dismissed even when no
        // listener is set.
        dismiss();
        if (mListener != null) {
            mListener.onHint();
        }
    }
}
