/*
 * Gives the side bar a height of 270 px, so each of its 27 slices is 10 px tall, then sends
 * touches at chosen heights. It checks the letters reported to the listener and the text and
 * visibility of the overlay, both while pressed and after release.
 */
package com.dornedor.aroundcar.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The letter under the finger comes from its height on the bar: 27 equal slices, A to Z and #.
 */
@RunWith(RobolectricTestRunner.class)
public class SideBarTest {

    @Test
    public void reportsTheLetterUnderTheFingerAndShowsItWhilePressed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SideBar sideBar = new SideBar(activity);
        // 270 / 27 = 10 px per slice.
        sideBar.layout(0, 0, 30, 270);
        TextView overlay = new TextView(activity);
        sideBar.setOverlay(overlay);
        final List<String> letters = new ArrayList<String>();
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                letters.add(s);
            }
        });

        // y = 5 falls in slice 0, which is A.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
        // y = 8 is still slice 0, and no second A appears in the list, so the listener is called
        // only when the letter changes.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 8, 0));
        // 255 / 10 = 25 after integer division, slice 25, which is Z.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 255, 0));
        // y = 400 lies below the bar, yet it reports the last slice, #.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 400, 0));
        assertEquals("[A, Z, #]", letters.toString());
        assertEquals("#", overlay.getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // Lifting the finger hides the overlay but keeps its last text.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
        assertEquals(View.INVISIBLE, overlay.getVisibility());
    }
}
