package com.galneria.loginsystem.utils;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The ID-number keyboard: digits, X and delete in a panel at the bottom of the screen, shown
 * when its field is touched or focused, in place of the system keyboard. "完成" closes it and
 * reports onComplete.
 */
public class KeyboardTools {

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "X", "0", "删除"};

    private static KeyboardTools instance;

    private PopupWindow keyboardWindow;

    /**
     * Told after each key that changed the field, and when "完成" is pressed.
     */
    public interface KeyBoardActionListener {
        void onTextChange(Editable s);

        void onComplete();
    }

    public static KeyboardTools getInstance() {
        synchronized (KeyboardTools.class) {
            if (instance == null) {
                instance = new KeyboardTools();
            }
        }
        return instance;
    }

    private KeyboardTools() {
    }

    public void initKeyboard(final Activity activity, final EditText editText, final KeyBoardActionListener listener) {
        dismissKeyboardWindow();
        editText.setShowSoftInputOnFocus(false);
        final PopupWindow window = new PopupWindow(createPanel(activity, editText, listener),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        keyboardWindow = window;
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    useWindow(window);
                    showKeyboardWindow(activity);
                }
                return false;
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    useWindow(window);
                    showKeyboardWindow(activity);
                } else {
                    window.dismiss();
                }
            }
        });
    }

    private View createPanel(Activity activity, final EditText editText, final KeyBoardActionListener listener) {
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.parseColor("#D1D5DB"));

        TextView done = new TextView(activity);
        done.setText("完成");
        done.setTextColor(Color.parseColor("#EF4034"));
        done.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        done.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        done.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissKeyboardWindow();
                listener.onComplete();
            }
        });
        panel.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * density)));

        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(3);
        for (final String label : KEYS) {
            TextView key = new TextView(activity);
            key.setText(label);
            key.setGravity(Gravity.CENTER);
            key.setTextColor(Color.BLACK);
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            key.setBackgroundColor(Color.WHITE);
            key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Editable text = editText.getText();
                    int before = text.length();
                    if ("删除".equals(label)) {
                        if (before > 0) {
                            text.delete(before - 1, before);
                        }
                    } else {
                        text.append(label);
                    }
                    if (text.length() != before) {
                        listener.onTextChange(text);
                    }
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            params.height = (int) (52 * density);
            params.setMargins(1, 1, 1, 1);
            grid.addView(key, params);
        }
        panel.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return panel;
    }

    private void useWindow(PopupWindow window) {
        if (keyboardWindow != window) {
            dismissKeyboardWindow();
            keyboardWindow = window;
        }
    }

    private void showKeyboardWindow(Activity activity) {
        if (keyboardWindow != null && !keyboardWindow.isShowing() && !activity.isFinishing()) {
            keyboardWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void dismissKeyboardWindow() {
        if (keyboardWindow != null && keyboardWindow.isShowing()) {
            keyboardWindow.dismiss();
        }
    }
}
