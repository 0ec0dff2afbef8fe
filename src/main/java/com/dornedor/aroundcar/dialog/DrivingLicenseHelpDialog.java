/*
 * A bare platform Dialog that shows the driving licence help layout with no title bar and a
 * transparent window background, and closes on a back press or an outside tap.
 */
package com.dornedor.aroundcar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.dornedor.aroundcar.R;

public class DrivingLicenseHelpDialog extends Dialog
{

    public DrivingLicenseHelpDialog(Context context)
    {
        super(context);
        // The platform rejects feature requests once content is set, so this call has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.driving_license_help_dialog);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }
}
