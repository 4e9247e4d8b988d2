/*
 * Callbacks for the keyboard being hidden (with a width and height), being shown, and input length
 * changes.
 */
package com.melvitix.powerenter.listener;

public interface PEKeyboardState {
    /**
     * 键盘隐藏
     */
    void onKeyboardHided(int width, int height);
    /**
     * 键盘显示
     */
    void onKeyboardShowed();
    /**
     * 输入内容变化
     */
    void onTextChanged(int length);
}
