package com.dornedor.common.dialog;

/**
 * The button of a HintDialog was pressed.
 */
public interface OnHintListener {
    void onHint();
}
