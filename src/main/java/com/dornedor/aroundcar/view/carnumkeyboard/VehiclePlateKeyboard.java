/*
 * Popup keyboard that builds a plate text one key at a time. The typed text lives in mPlate; each
 * change goes through refresh, which shows the text and puts in the grid the key set that fits the
 * next position, and then the listener gets the whole text. A grid click appends mKeys[position],
 * so mKeys must always be the array behind the current adapter. The listener is called without a
 * null check, so the constructor must get one.
 */
package com.dornedor.aroundcar.view.carnumkeyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornedor.aroundcar.R;

import java.util.Arrays;

/**
 * Keyboard for a 7-character plate such as "苏D12345": the first key is a province's short
 * name, the second a letter, the other five letters or digits. I and O are left out, as on
 * plates. Each key and delete report the text to onProcess; the done key reports it to onFinish
 * and closes the keyboard.
 */
public class VehiclePlateKeyboard extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * setDefaultPlateNumber cuts to this length and onItemClick stops adding at it.
     */
    private static final int PLATE_LENGTH = 7;
    private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final String DIGITS = "0123456789";

    private Context mContext;
    private OnKeyActionListener mListener;
    private TextView mTvPlate;
    private GridView mGridKeys;
    private String[] mKeys;
    /**
     * Never longer than PLATE_LENGTH, by both ways of filling it.
     */
    private StringBuilder mPlate = new StringBuilder();

    public VehiclePlateKeyboard(Context context, OnKeyActionListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
        View contentView = LayoutInflater.from(context).inflate(R.layout.vehicle_plate_keyboard, null);
        setContentView(contentView);
        mTvPlate = (TextView) contentView.findViewById(R.id.plate_keyboard_tv_plate);
        mGridKeys = (GridView) contentView.findViewById(R.id.plate_keyboard_grid);
        mGridKeys.setOnItemClickListener(this);
        contentView.findViewById(R.id.plate_keyboard_btn_delete).setOnClickListener(this);
        contentView.findViewById(R.id.plate_keyboard_btn_done).setOnClickListener(this);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.PopupAnimation);
        // Fills the text and the province keys at once, so the grid is not empty when first shown.
        refresh();
    }

    /**
     * Starts the input from this text (null: empty).
     */
    public void setDefaultPlateNumber(String plate) {
        mPlate.setLength(0);
        if (plate != null) {
            // Longer text keeps its first seven chars, so "苏D123456" starts as "苏D12345".
            mPlate.append(plate.length() > PLATE_LENGTH ? plate.substring(0, PLATE_LENGTH) : plate);
        }
        refresh();
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows the text and the keys allowed at the next position; a full plate gets no keys.
     */
    private void refresh() {
        mTvPlate.setText(mPlate.toString());
        int length = mPlate.length();
        // Length 0 shows the provinces from resources, length 1 the 24 letters, lengths 2 to 6 the
        // 10 digits followed by the letters (34 keys), and length 7 no keys.
        if (length == 0) {
            mKeys = mContext.getResources().getStringArray(R.array.plate_provinces);
        } else if (length == 1) {
            mKeys = split(LETTERS);
        } else if (length < PLATE_LENGTH) {
            mKeys = split(DIGITS + LETTERS);
        } else {
            mKeys = new String[0];
        }
        // A new adapter each time keeps grid positions matching mKeys.
        mGridKeys.setAdapter(new ArrayAdapter<String>(mContext, R.layout.item_plate_key, Arrays.asList(mKeys)));
    }

    private static String[] split(String chars) {
        String[] keys = new String[chars.length()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = String.valueOf(chars.charAt(i));
        }
        return keys;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mPlate.length() >= PLATE_LENGTH) {
            return;
        }
        // The key is read before refresh swaps mKeys for the next position.
        mPlate.append(mKeys[position]);
        refresh();
        // The listener gets the whole text, not the key pressed.
        mListener.onProcess(mPlate.toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plate_keyboard_btn_delete:
                // Delete on empty text does nothing and reports nothing.
                if (mPlate.length() > 0) {
                    mPlate.deleteCharAt(mPlate.length() - 1);
                    refresh();
                    mListener.onProcess(mPlate.toString());
                }
                break;
            case R.id.plate_keyboard_btn_done:
                // Done reports whatever is typed, even a plate shorter than seven.
                mListener.onFinish(mPlate.toString());
                dismiss();
                break;
        }
    }
}
