package com.dornedor.common.dialog;

/**
 * The left or the right button of a NewAlertDialog was pressed.
 */
public interface OnNewClickListener {
    void onLeftClick();

    void onRightClick();
}
