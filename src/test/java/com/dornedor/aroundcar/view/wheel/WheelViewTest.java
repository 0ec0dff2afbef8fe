/*
 * Builds a three-item wheel, given a real height, with a listener that records each change as
 * "old>new". It then moves the wheel both through setCurrentItem and through simulated drags.
 * Drags use the wheel's laid-out height, so the measure and layout steps in wheel must happen
 * first.
 */
package com.dornedor.aroundcar.view.wheel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The wheel's index rules: a plain wheel ignores positions outside its items and stops at its
 * ends, a cyclic one wraps round; every change reaches the changing listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private final List<String> mChanges = new ArrayList<String>();

    /**
     * Width is fixed at 300 and height is left unspecified, so the wheel picks its own height;
     * layout then applies it, and drag reads it back.
     */
    private WheelView wheel(boolean cyclic) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity);
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, new String[]{"a", "b", "c"}));
        wheel.setCyclic(cyclic);
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                mChanges.add(oldValue + ">" + newValue);
            }
        });
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 300, wheel.getMeasuredHeight());
        return wheel;
    }

    /**
     * Drags by the given number of rows (five show): positive pulls the items down, to earlier ones.
     */
    private static void drag(WheelView wheel, int rows) {
        // Assumes five visible rows, so one row is a fifth of the height.
        int itemHeight = wheel.getHeight() / 5;
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= Math.abs(rows); i++) {
            // Sends one MOVE per row, each one row further along in the drag's direction.
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10,
                    y + Integer.signum(rows) * i * itemHeight, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10,
                y + rows * itemHeight, 0));
    }

    @Test
    public void plainWheelIgnoresOutsidePositionsAndStopsAtItsEnds() {
        WheelView wheel = wheel(false);
        // Both 5 and -1 lie outside 0..2, and a plain wheel ignores them; no change is recorded,
        // because the first entry comes from the drag.
        wheel.setCurrentItem(5);
        wheel.setCurrentItem(-1);
        assertEquals(0, wheel.getCurrentItem());

        // Dragging up five rows would pass the end, but the wheel stops at item 2 and records each
        // step, 0>1 and then 1>2.
        drag(wheel, -5);
        assertEquals(2, wheel.getCurrentItem());
        drag(wheel, 1);
        assertEquals(1, wheel.getCurrentItem());
        assertEquals("[0>1, 1>2, 2>1]", mChanges.toString());
    }

    @Test
    public void cyclicWheelWrapsRound() {
        WheelView wheel = wheel(true);
        // On a cyclic wheel, -1 wraps to the last item, 2, and 3 wraps to 0, recorded as 0>2 and
        // then 2>0.
        wheel.setCurrentItem(-1);
        assertEquals(2, wheel.getCurrentItem());
        wheel.setCurrentItem(3);
        assertEquals(0, wheel.getCurrentItem());

        // A drag of one row toward earlier items, starting from 0, wraps round to 2.
        drag(wheel, 1);
        assertEquals(2, wheel.getCurrentItem());
        assertEquals("[0>2, 2>0, 0>2]", mChanges.toString());
    }
}
