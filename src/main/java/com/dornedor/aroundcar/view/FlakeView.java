/*
 * Each flake is a float array in mFlakes. The animator serves only as a frame clock: its value is
 * never read. Its update listener moves every flake by its speed times the real time elapsed since
 * the last frame, wraps flakes that fall past the bottom, and redraws. onDraw draws each flake as
 * a filled circle. Flakes added by addFlakes stay in the list for the life of the view.
 */
package com.dornedor.aroundcar.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Coins falling down the view and starting again at the top. The animation runs between
 * resume() and pause().
 */
public class FlakeView extends View {

    private List<float[]> mFlakes = new ArrayList<float[]>();
    private Random mRandom = new Random();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private long mPrevTime;

    public FlakeView(Context context) {
        super(context);
        mPaint.setColor(Color.parseColor("#FFFFC125"));
        mAnimator = ValueAnimator.ofFloat(0, 1);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setDuration(3000);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long now = System.currentTimeMillis();
                // The first frame after resume moves nothing, because mPrevTime is 0. At a speed
                // of 200 px/s, a 50 ms frame moves a flake 10 px.
                float secs = mPrevTime == 0 ? 0 : (now - mPrevTime) / 1000f;
                mPrevTime = now;
                for (float[] flake : mFlakes) {
                    flake[1] += flake[3] * secs;
                    // A flake wraps once its top edge (y minus radius) is below the view. It
                    // restarts just above the top at a new random x.
                    if (flake[1] - flake[2] > getHeight()) {
                        flake[1] = -flake[2];
                        flake[0] = mRandom.nextFloat() * getWidth();
                    }
                }
                invalidate();
            }
        });
    }

    /**
     * Each flake is {x, y, radius, speed in px per second}; it starts above the view.
     */
    public void addFlakes(int quantity) {
        float density = getResources().getDisplayMetrics().density;
        // Before layout the width is 0, so the screen width is used instead.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < quantity; i++) {
            // Radius is 10 to 19 dp, the start is up to 199 dp above the view, and speed is 100 to
            // 249 dp per second.
            float radius = (10 + mRandom.nextInt(10)) * density;
            mFlakes.add(new float[]{mRandom.nextFloat() * width, -radius - mRandom.nextInt(200) * density,
                    radius, (100 + mRandom.nextInt(150)) * density});
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (float[] flake : mFlakes) {
            canvas.drawCircle(flake[0], flake[1], flake[2], mPaint);
        }
    }

    public void resume() {
        // Clearing mPrevTime stops the time spent paused from counting as one large jump on the
        // first frame.
        mPrevTime = 0;
        mAnimator.start();
    }

    public void pause() {
        mAnimator.cancel();
    }
}
