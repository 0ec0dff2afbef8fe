package com.dornedor.aroundcar.view.wheel;

/**
 * Told each time the wheel's current item changes, by code or while the user scrolls it.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
