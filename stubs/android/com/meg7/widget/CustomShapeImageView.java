package com.meg7.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dornedor.aroundcar.R;

/**
 * Stand-in for the CustomShapeImageView widget library: an ImageView clipped to a circle, or to a
 * rounded square when the layout sets app:imageShape="roundedSquare" (corner radius
 * app:shapeCornerRadius, default 8dp).
 */
public class CustomShapeImageView extends ImageView {

    private static final int SHAPE_CIRCLE = 0;

    private int mShape = SHAPE_CIRCLE;
    private float mCornerRadius;
    private Path mClipPath = new Path();
    private RectF mBounds = new RectF();

    public CustomShapeImageView(Context context) {
        super(context);
        mCornerRadius = 8 * getResources().getDisplayMetrics().density;
    }

    public CustomShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomShapeImageView);
        mShape = a.getInt(R.styleable.CustomShapeImageView_imageShape, SHAPE_CIRCLE);
        mCornerRadius = a.getDimension(R.styleable.CustomShapeImageView_shapeCornerRadius,
                8 * getResources().getDisplayMetrics().density);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mBounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        mClipPath.reset();
        if (mShape == SHAPE_CIRCLE) {
            float radius = Math.min(mBounds.width(), mBounds.height()) / 2;
            mClipPath.addCircle(mBounds.centerX(), mBounds.centerY(), radius, Path.Direction.CW);
        } else {
            mClipPath.addRoundRect(mBounds, mCornerRadius, mCornerRadius, Path.Direction.CW);
        }
        int count = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }
}
