/*
 * Shows a two-button alert in the CustomDialog style. The public constructor uses
 * dialog_new_alert; the protected one lets a subclass pass another layout with the same message
 * and button ids. Each setter takes either text or a resource id. A click on either button
 * dismisses the dialog, then tells the listener which side was pressed.
 */
package com.dornedor.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dornedor.common.R;

/**
 * A message with a left and a right button; either button dismisses the dialog and is reported
 * to the OnNewClickListener.
 */
public class NewAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * Protected so that subclasses can reach the message view.
     */
    protected TextView mMessage;
    private TextView mLeftButton;
    private TextView mRightButton;
    private OnNewClickListener mListener;

    public NewAlertDialog(Context context) {
        this(context, R.layout.dialog_new_alert);
    }

    /**
     * The layout must hold views with these three ids; a missing button id leaves null, and the
     * setOnClickListener call on it then throws.
     */
    protected NewAlertDialog(Context context, int layoutResID) {
        super(context, R.style.CustomDialog);
        setContentView(layoutResID);
        mMessage = (TextView) findViewById(R.id.dialog_message);
        mLeftButton = (TextView) findViewById(R.id.dialog_left_button);
        mRightButton = (TextView) findViewById(R.id.dialog_right_button);
        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    public void setMessage(int resId) {
        mMessage.setText(resId);
    }

    public void setLeftButton(String text) {
        mLeftButton.setText(text);
    }

    public void setLeftButton(int resId) {
        mLeftButton.setText(resId);
    }

    public void setRightButton(String text) {
        mRightButton.setText(text);
    }

    public void setRightButton(int resId) {
        mRightButton.setText(resId);
    }

    public void setOnNewClickListener(OnNewClickListener l) {
        mListener = l;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // With no listener, a click only dismisses the dialog.
        if (mListener == null) {
            return;
        }
        // Only the two buttons have this listener, so any view other than the left button is the
        // right one.
        if (v == mLeftButton) {
            mListener.onLeftClick();
        } else {
            mListener.onRightClick();
        }
    }
}
