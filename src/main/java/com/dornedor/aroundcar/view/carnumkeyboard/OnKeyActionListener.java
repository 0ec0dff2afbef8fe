package com.dornedor.aroundcar.view.carnumkeyboard;

/**
 * Receives the plate text while it is being entered and again once entry is done.
 */
public interface OnKeyActionListener {
    /**
     * 车牌处理中
     *
     * @param text
     */
    void onProcess(String text);

    /**
     * 车牌处理完
     *
     * @param text
     */
    void onFinish(String text);
}
