/*
 * Draws the 27 labels in equal rows, colouring the chosen row, and maps each touch to a row.
 * mChoose is shared: onTouchEvent sets it when the finger enters a new row (telling the listener
 * and filling the overlay) and clears it on up or cancel (hiding the overlay); onDraw reads it for
 * the highlight. Every touch event ends with invalidate, so the highlight follows the finger.
 */
package com.dornedor.aroundcar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Column of the letters A to Z and #. Touching or sliding over it reports the letter under the
 * finger to the listener and shows it in the overlay until the finger lifts.
 */
public class SideBar extends View {

    /**
     * Array order is row order from top to bottom.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener mListener;
    private TextView mOverlay;
    /**
     * -1 means no row is highlighted; it returns there when the finger lifts.
     */
    private int mChoose = -1;
    private Paint mPaint = new Paint();

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverlay(TextView overlay) {
        mOverlay = overlay;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before layout gives a height there are no rows to draw.
        if (getHeight() == 0) {
            return;
        }
        float rowHeight = getHeight() / (float) LETTERS.length;
        mPaint.setAntiAlias(true);
        // The text takes 80% of a row but is capped at 12 sp; a 540 px bar has 20 px rows, so 16
        // px text, below the cap of 24 px at scaled density 2.
        mPaint.setTextSize(Math.min(rowHeight * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#FFE5383B") : Color.parseColor("#FF666666"));
            float x = getWidth() / 2f - mPaint.measureText(LETTERS[i]) / 2f;
            // Centred by measured width, with the baseline 80% of the way down the row.
            canvas.drawText(LETTERS[i], x, rowHeight * i + rowHeight * 0.8f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each letter owns an equal slice of the height; a touch above or below the bar counts
        // as the first or the last letter.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // On a 540 px bar, y = 100 gives 100 / 540 * 27 = 5, which is "F"; y = -30 gives -1,
        // clamped to 0.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                if (mOverlay != null) {
                    mOverlay.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Sliding within one row reports it once; since mChoose is -1 after a lift, every
                // new touch reports its first row.
                if (index != mChoose) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (mOverlay != null) {
                        mOverlay.setText(LETTERS[index]);
                        mOverlay.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        invalidate();
        // Claiming every event keeps the moves and the lift coming to this view.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }
}
