/*
 * Only onSizeChanged does any work: it compares the new height with the old one and reports to the
 * listener whether the layout got shorter or taller. Nothing is reported until a listener is set.
 */
package com.dornedor.aroundcar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout that tells when the soft keyboard opens (state 1: the layout got shorter) or closes
 * (state 2: it got taller again).
 */
public class KeyboardListenerView extends RelativeLayout {

    private static final int KEYBOARD_SHOW = 1;
    private static final int KEYBOARD_HIDE = 2;

    private KeyboardStateChangedListener mListener;

    public KeyboardListenerView(Context context) {
        super(context);
    }

    public KeyboardListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyboardStateChangedListener(KeyboardStateChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An oldh of 0 is the first size, not a keyboard change. Any other height change is
        // reported, including one that has a different cause, such as rotation.
        if (mListener == null || oldh == 0 || h == oldh) {
            return;
        }
        mListener.onKeyboardStateChanged(h < oldh ? KEYBOARD_SHOW : KEYBOARD_HIDE);
    }

    public interface KeyboardStateChangedListener {
        void onKeyboardStateChanged(int state);
    }
}
