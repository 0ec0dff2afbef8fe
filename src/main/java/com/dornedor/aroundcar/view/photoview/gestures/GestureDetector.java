/*
 * Contract for touch handlers that report drags, flings and scaling to an OnGestureListener.
 */
package com.dornedor.aroundcar.view.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {
	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

	void setOnGestureListener(OnGestureListener listener);
}
