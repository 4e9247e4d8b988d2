/*
 * Callback that reports whether the keyboard is showing and its height.
 */
package tech.belnevex.core.statusbar;

public interface OnKeyboardListener {
    void onKeyboardChange(boolean isShowing, int keyboardHeight);
}
