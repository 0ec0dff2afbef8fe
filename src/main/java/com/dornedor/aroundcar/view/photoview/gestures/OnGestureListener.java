/*
 * Callbacks that receive drag deltas, fling start point and velocity, and a scale factor with its
 * focal point.
 */
package com.dornedor.aroundcar.view.photoview.gestures;

public interface OnGestureListener {
	void onDrag(float dx, float dy);

	void onFling(float startX, float startY, float velocityX,
			float velocityY);

	void onScale(float scaleFactor, float focusX, float focusY);
}
