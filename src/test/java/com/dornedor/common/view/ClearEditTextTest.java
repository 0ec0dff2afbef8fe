/*
 * Checks under Robolectric that a ClearEditText keeps its text after a tap well left of its right
 * edge and empties it after a tap 5 px left of where its right padding begins.
 */
package com.dornedor.common.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClearEditTextTest {

    /**
     * Builds an ACTION_UP at x, vertically centred, and hands it straight to onTouchEvent; no
     * ACTION_DOWN is sent first.
     */
    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0);
        view.onTouchEvent(up);
        up.recycle();
    }

    @Test
    public void tapOnClearButtonEmptiesTheFieldElsewhereKeepsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClearEditText edit = new ClearEditText(activity, null);
        activity.setContentView(edit);
        edit.requestFocus();
        edit.setText("宝马");
        // A fixed 400 by 100 px layout makes the width and tap coordinates known; an unlaid view
        // has zero size.
        edit.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        edit.layout(0, 0, 400, 100);

        tap(edit, 50);
        assertEquals("宝马", edit.getText().toString());

        // With zero right padding this is x = 395, next to the right edge.
        tap(edit, 400 - edit.getPaddingRight() - 5);
        assertEquals("", edit.getText().toString());
    }
}
