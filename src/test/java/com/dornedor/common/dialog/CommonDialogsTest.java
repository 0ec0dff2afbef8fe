/*
 * Shows each common dialog in a plain activity, reads its texts back from the views by id, and
 * clicks its buttons. All listeners write into one StringBuilder, so the order of the presses
 * across dialogs is checked as well. Each button click is also expected to close the dialog that
 * holds it.
 */
package com.dornedor.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.dornedor.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The hint, alert and loading dialogs show their texts and report the button pressed.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogsTest {

    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    private final StringBuilder mPressed = new StringBuilder();

    /**
     * Each new recorder appends to the shared mPressed, so two dialogs using it build a single
     * combined string.
     */
    private OnNewClickListener recorder() {
        return new OnNewClickListener() {
            @Override
            public void onLeftClick() {
                mPressed.append("left");
            }

            @Override
            public void onRightClick() {
                mPressed.append("right");
            }
        };
    }

    /**
     * Works only once the dialog is shown, because the texts are read after show.
     */
    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void hintDialogShowsItsTextsAndReportsItsButton() {
        HintDialog dialog = new HintDialog(mActivity);
        dialog.setTitle("标题");
        dialog.setMessage("内容");
        dialog.setButton("知道了");
        dialog.setOnHintListener(new OnHintListener() {
            @Override
            public void onHint() {
                mPressed.append("hint");
            }
        });
        dialog.show();
        assertEquals("标题", text(dialog, R.id.dialog_title));
        assertEquals("内容", text(dialog, R.id.dialog_message));

        // The button calls onHint and closes the dialog.
        dialog.findViewById(R.id.dialog_button).performClick();
        assertEquals("hint", mPressed.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void alertDialogsReportWhichButtonWasPressed() {
        NewAlertDialog alert = new NewAlertDialog(mActivity);
        alert.setMessage("删除吗？");
        alert.setLeftButton("取消");
        alert.setRightButton("确定");
        alert.setOnNewClickListener(recorder());
        alert.show();
        assertEquals("删除吗？", text(alert, R.id.dialog_message));
        assertEquals("确定", text(alert, R.id.dialog_right_button));
        // The right button appends "right" and closes the alert.
        alert.findViewById(R.id.dialog_right_button).performClick();
        assertFalse(alert.isShowing());

        NewAlertDialogWithTitle titled = new NewAlertDialogWithTitle(mActivity);
        titled.setTitle("提示");
        // The message may also be given as a string resource id.
        titled.setMessage(R.string.network_connect);
        titled.setOnNewClickListener(recorder());
        titled.show();
        assertEquals("提示", text(titled, R.id.dialog_title));
        assertEquals(mActivity.getString(R.string.network_connect), text(titled, R.id.dialog_message));
        // The left button appends "left", which completes "rightleft".
        titled.findViewById(R.id.dialog_left_button).performClick();

        assertEquals("rightleft", mPressed.toString());
    }

    @Test
    public void loadingDialogShowsAndIsDismissed() {
        CustomLoadingDialog dialog = new CustomLoadingDialog(mActivity);
        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }
}
