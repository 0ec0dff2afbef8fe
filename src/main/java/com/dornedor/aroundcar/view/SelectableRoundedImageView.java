/*
 * Clips the image to a rounded rectangle or an oval and can stroke a border along the same
 * outline. Each setter turns dp into pixels by the screen density, stores the value in a field and
 * calls invalidate. onDraw rebuilds the path from the padded bounds on every frame, clips to it
 * around ImageView's own drawing and then strokes that path unclipped when the border width is
 * above zero.
 */
package com.dornedor.aroundcar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to a rounded rectangle (each corner its own radius) or an oval, with an
 * optional border. Sizes are given in dp.
 */
public class SelectableRoundedImageView extends ImageView {

    /**
     * Eight values, an x and a y radius per corner, in the clockwise order top-left, top-right,
     * bottom-right, bottom-left that Path.addRoundRect reads; all zero draws square corners.
     */
    private float[] mRadii = new float[8];
    private boolean mOval;
    private float mBorderWidth;
    private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mPath = new Path();
    private RectF mRect = new RectF();

    public SelectableRoundedImageView(Context context) {
        super(context);
        init();
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mBorderPaint.setStyle(Paint.Style.STROKE);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * At density 3, 10 dp becomes 30 px.
     */
    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setCornerRadiiDP(float leftTop, float rightTop, float leftBottom, float rightBottom) {
        // The parameters put left-bottom before right-bottom, but the array runs clockwise, so
        // rightBottom goes third; (4, 4, 0, 0) at density 2 gives radii {8,8,8,8,0,0,0,0}.
        float[] corners = {dp(leftTop), dp(rightTop), dp(rightBottom), dp(leftBottom)};
        for (int i = 0; i < 4; i++) {
            mRadii[i * 2] = corners[i];
            mRadii[i * 2 + 1] = corners[i];
        }
        invalidate();
    }

    public void setOval(boolean oval) {
        mOval = oval;
        invalidate();
    }

    public void setBorderWidthDP(float width) {
        mBorderWidth = dp(width);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        invalidate();
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Taken again on every draw, so the outline follows size and padding changes.
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        mPath.reset();
        if (mOval) {
            mPath.addOval(mRect, Path.Direction.CW);
        } else {
            mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        // Restoring before the border is drawn keeps the stroke out of the clip.
        canvas.restore();
        if (mBorderWidth > 0) {
            canvas.drawPath(mPath, mBorderPaint);
        }
    }
}
