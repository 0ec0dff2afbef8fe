package com.dornedor.common.dialog;

import android.app.Dialog;
import android.content.Context;

import com.dornedor.common.R;

/**
 * A small borderless dialog with a spinner and a loading text.
 */
public class CustomLoadingDialog extends Dialog {

    public CustomLoadingDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
