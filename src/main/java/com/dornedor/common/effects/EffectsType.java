/*
 * Two show effects for a dialog view; each start() call builds a new view animation and runs it
 * for 300 ms.
 */
package com.dornedor.common.effects;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The effect a BaseDialog plays on its main view when it shows: a plain view animation.
 */
public enum EffectsType {

    FadeIn,
    SlideBottom;

    private static final long DURATION = 300;

    public void start(View view) {
        Animation animation;
        switch (this) {
            case SlideBottom:
                // The view moves up from one full height of itself below its place (y goes from
                // 1.0 to 0 of its height); x does not change.
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                        Animation.RELATIVE_TO_SELF, 0);
                break;
            // Covers FadeIn: alpha goes from 0, fully transparent, to 1, fully opaque.
            default:
                animation = new AlphaAnimation(0, 1);
                break;
        }
        animation.setDuration(DURATION);
        view.startAnimation(animation);
    }
}
