/*
 * Types a plate through the keyboard popup and checks the keys on offer at each step, every text
 * passed to onProcess and the text passed to onFinish. keys joins the grid adapter's items into
 * one string, and tap clicks the position of a key found in that string. The test reaches the grid
 * only after show, through the popup's content view.
 */
package com.dornedor.aroundcar.view.carnumkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.dornedor.aroundcar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Plate input: a province first, then a letter, then letters or digits (no I or O) up to seven
 * characters; delete takes one back and done hands over the plate.
 */
@RunWith(RobolectricTestRunner.class)
public class VehiclePlateKeyboardTest {

    private final List<String> mProcess = new ArrayList<String>();
    private String mFinished;
    private GridView mGrid;

    private String keys() {
        StringBuilder sb = new StringBuilder();
        ListAdapter adapter = mGrid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            sb.append(adapter.getItem(i));
        }
        return sb.toString();
    }

    private void tap(String key) {
        // The index in the joined string equals the adapter position only because each key is a
        // single character.
        int position = keys().indexOf(key);
        assertTrue("key " + key + " offered", position >= 0);
        mGrid.performItemClick(null, position, position);
    }

    @Test
    public void acceptsAProvinceThenALetterThenSevenCharactersAtMost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VehiclePlateKeyboard keyboard = new VehiclePlateKeyboard(activity, new OnKeyActionListener() {
            @Override
            public void onProcess(String text) {
                mProcess.add(text);
            }

            @Override
            public void onFinish(String text) {
                mFinished = text;
            }
        });
        // An empty default plate starts input at the province step.
        keyboard.setDefaultPlateNumber("");
        keyboard.show(activity.getWindow().getDecorView());
        mGrid = (GridView) keyboard.getContentView().findViewById(R.id.plate_keyboard_grid);

        // The province step offers 31 keys.
        assertEquals(31, mGrid.getAdapter().getCount());
        tap("苏");
        assertEquals("ABCDEFGHJKLMNPQRSTUVWXYZ", keys());
        tap("E");
        assertEquals("0123456789ABCDEFGHJKLMNPQRSTUVWXYZ", keys());
        for (String key : new String[]{"1", "2", "3", "A", "5"}) {
            tap(key);
        }
        // With seven characters typed, no keys are offered.
        assertEquals("", keys());
        assertEquals("苏E123A5", mProcess.get(mProcess.size() - 1));

        // Delete drops the last character and reports "苏E123A", which frees one place for the 8.
        keyboard.getContentView().findViewById(R.id.plate_keyboard_btn_delete).performClick();
        tap("8");
        assertEquals("[苏, 苏E, 苏E1, 苏E12, 苏E123, 苏E123A, 苏E123A5, 苏E123A, 苏E123A8]", mProcess.toString());

        keyboard.getContentView().findViewById(R.id.plate_keyboard_btn_done).performClick();
        // Done hands the full plate to onFinish and closes the keyboard.
        assertEquals("苏E123A8", mFinished);
        assertFalse(keyboard.isShowing());
    }
}
