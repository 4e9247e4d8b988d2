/*
 * Shows up to six typed characters as a row of bordered boxes, while an invisible EditText laid
 * over the row holds the real text. Every edit reaches afterTextChanged, which rewrites all six
 * boxes from the current text and then passes the whole string to the optional MobileTextWatcher.
 * The EditText never opens the system keyboard on focus, so input must come from whatever the
 * caller wires to getEtInput.
 */
package com.galneria.loginsystem.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six boxes for a short code such as the last six characters of an ID number. The text is kept
 * in one EditText (getEtInput) laid over the boxes; each box shows one character of it. The
 * system soft keyboard is not shown, the caller attaches its own (KeyboardTools).
 */
public class MobileVerifyView extends FrameLayout {

    /**
     * Number of boxes and also the EditText's maximum length, so the text can never outrun the
     * boxes.
     */
    private static final int LENGTH = 6;

    /**
     * Told the whole text after every change.
     */
    public interface MobileTextWatcher {
        void onTextChanged(String text);
    }

    private final TextView[] boxes = new TextView[LENGTH];
    private final EditText etInput;
    private MobileTextWatcher textWatcher;

    public MobileVerifyView(Context context) {
        this(context, null);
    }

    public MobileVerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes below are dp values times density; on a density-2 screen the 48 dp box is 96 px
        // high with 8 px side margins.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.BLACK);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            GradientDrawable border = new GradientDrawable();
            // The stroke is one dp but at least 1 px, so screens with density below 1 still draw a
            // border.
            border.setStroke(Math.max(1, (int) density), Color.parseColor("#CCCCCC"));
            border.setCornerRadius(4 * density);
            box.setBackground(border);
            // Width 0 with weight 1 splits the row's width equally among the six boxes.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (48 * density), 1);
            params.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            row.addView(box, params);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        etInput = new EditText(context);
        etInput.setBackground(null);
        // Transparent text, no background and no cursor leave only the boxes visible. The EditText
        // still takes touches and focus because it covers the whole view.
        etInput.setTextColor(Color.TRANSPARENT);
        etInput.setCursorVisible(false);
        etInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // The length filter caps the text at six characters, and AllCaps turns letters to upper
        // case before they reach the boxes, so typing abc shows A, B, C.
        etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH), new InputFilter.AllCaps()});
        etInput.setShowSoftInputOnFocus(false);
        etInput.setLongClickable(false);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds every box each time instead of only the changed one, so deletions clear
                // the trailing boxes: text AB fills boxes 0 and 1 and blanks 2 to 5.
                for (int i = 0; i < LENGTH; i++) {
                    boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s.toString());
                }
            }
        });
        // Added after the row so it is drawn on top and receives the taps.
        addView(etInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTextWatcher(MobileTextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    public EditText getEtInput() {
        return etInput;
    }
}
