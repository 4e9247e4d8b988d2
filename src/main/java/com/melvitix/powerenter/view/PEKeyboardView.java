/*
 * Draws a custom keyboard on top of the stock KeyboardView and repeats delete on a long press.
 * initialisePeJnilib must run before setPEKeyboard, which passes the keys to the native library
 * and then sets the keyboard. onDraw lets the base class paint first and then draws its own
 * backgrounds and labels. drawMode and keyboardMode choose each key's drawable, or a pressed-key
 * preview bubble. onTouchEvent tracks the delete key's bounds and starts a thread that posts
 * repeat messages. A Handler then calls the delete listener with the cached delete key.
 */
package com.melvitix.powerenter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melvitix.powerenter.PEJniLib;
import com.melvitix.powerenter.R;

import java.lang.reflect.Field;
import java.util.List;

public class PEKeyboardView extends KeyboardView {

    /**
     * Null until initialisePeJnilib runs. setPEKeyboard and releaseKeyboard use it directly.
     */
    private PEJniLib jniLib;
    private Drawable deleteIcon;

    /**
     * Set by setPEKeyboard. onDraw falls back to getKeyboard() when it is null, but onTouchEvent
     * and the repeat handler use it directly.
     */
    private PEKeyboard keyboard;
    /**
     * Picks the onDraw branch: 1, then 4 or 5, and anything else goes to the last branch.
     */
    private int drawMode;

    public PEKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDeleteIcon();
    }

    private void loadDeleteIcon() {
        // Loaded once at construction.
        deleteIcon = getResources().getDrawable(R.drawable.icon_key_delete);
    }

    public void initialisePeJnilib(String path){
        jniLib = new PEJniLib(path);
    }

    /**
     * True selects drawFloatingPreview over drawPopupPreview for pressed character keys.
     */
    private boolean mIsFloating;

    public void setFloating(boolean floating) {
        this.mIsFloating = floating;
    }

    public void setPEKeyboard(PEKeyboard keyboard,int mode){
        this.keyboard = keyboard;
        // The native library gets the key list before the view shows this keyboard.
        jniLib.getKeysDetails(keyboard.getKeys());
        drawMode = mode;
        this.setKeyboard(this.keyboard);
    }

    public void releaseKeyboard(){
        for (Keyboard.Key key : keyboard.getKeys()) {
            // Keys with codes above 200 lie outside the PEKeyCode range. They get an empty label
            // and code 0, so drawKeyBackground no longer applies their pressed state.
            if(key.codes[0] > 200) {
                key.label = "";
                key.codes[0] = 0;
            }
        }
        jniLib.releaseKeysDetails();
    }

    /**
     * 0 draws only a preview for pressed character keys. 1 and 2 draw every character key with a
     * different background.
     */
    private int keyboardMode = 0;

    public void setKeyboardMode(int mode){
        // Values outside 0 to 2 become 0, so 3 or -1 both select mode 0.
        keyboardMode = mode > 2 || mode < 0 ? 0 : mode;
    }

    private int textColor;

    public void setTextColor(int color){
        textColor = color;
    }

    /**
     * onSizeChanged calls this without a null check, so it must be set before the view is first
     * laid out.
     */
    private keyboardHeightListener heightListener;

    public interface keyboardHeightListener{
        void keyboardHeightHasChanged(int height);
    }

    public void setKeyboardHeightListener(keyboardHeightListener listener){
        heightListener = listener;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reports the new height in pixels each time the view is resized.
        heightListener.keyboardHeightHasChanged(h);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The base class paints first, so everything below is drawn over the standard key
        // rendering.
        super.onDraw(canvas);
        List<Keyboard.Key> keys = null;
        if(keyboard != null){
            keys = keyboard.getKeys();
        } else {
            keys = getKeyboard().getKeys();
        }
        // Mode 1: number delete and finish get the reverse background. Every other key gets the
        // stateful background in keyboardMode 0 and the normal image otherwise. No previews are
        // drawn.
        if(drawMode == 1){
            if(keys == null){
                return;
            }
            for (Keyboard.Key key : keys) {
                if (key.codes[0] == PEKeyCode.KEY_CODE_NUMBER_DELETE) {
                    drawKeyBackground(R.drawable.bg_key_state_reverse, canvas, key);
                    drawKeyContent(canvas, key);
                } else if (key.codes[0] == PEKeyCode.KEY_CODE_FINISH){
                    drawKeyBackground(R.drawable.bg_key_state_reverse, canvas, key);
                    drawKeyContent(canvas, key);
                } else {
                    if (keyboardMode == 0) {
                        drawKeyBackground(R.drawable.bg_key_state, canvas, key);
                        drawKeyContent(canvas, key);
                    }else {
                        drawKeyBackground(R.drawable.img_keyboard_normal, canvas, key);
                        drawKeyContent(canvas, key);
                    }
                }
            }
        } else if (drawMode == 4 || drawMode == 5){
            if (keys == null){
                return;
            }

            // index is the 1-based position in the key list. It goes up for every key, including
            // function keys, so previews can tell edge keys apart.
            int index = 1;
            for (Keyboard.Key key : keys){
                if (key.codes[0] == PEKeyCode.KEY_CODE_NUMBER_DELETE) {
                    drawKeyBackground(R.drawable.bg_key_state_reverse, canvas, key);
                    drawKeyContent(canvas, key);
                } else if (key.codes[0] == PEKeyCode.KEY_CODE_LETTER_SHIFT
                    || key.codes[0] == PEKeyCode.KEY_CODE_ONE_OF_TWO
                    || key.codes[0] == PEKeyCode.KEY_CODE_NUMBER_SYMBOL
                    || key.codes[0] == PEKeyCode.KEY_CODE_FINISH) {
                    drawKeyBackground(R.drawable.img_keyboard_pressed, canvas, key);
                    drawKeyContent(canvas, key);
                } else if (key.codes[0] == PEKeyCode.KEY_CODE_SPACE) {
                    // Space is drawn only in keyboardMode 1. Otherwise only the base class's
                    // drawing shows.
                    if (keyboardMode == 1){
                        drawKeyBackground(R.drawable.bg_key_state, canvas, key);
                        drawKeyContent(canvas, key);
                    }
                } else {
                    // In keyboardMode 0, character keys get no custom background, only a preview
                    // bubble while pressed.
                    if (keyboardMode == 0) {
                        if (key.pressed){
                            drawKeyPreview(canvas, key, index);
                        }
                    } else if (keyboardMode == 1) {
                        drawKeyBackground(R.drawable.bg_key_state, canvas, key);
                        drawKeyContent(canvas, key);
                    } else if (keyboardMode == 2) {
                        drawKeyBackground(R.drawable.img_keyboard_normal, canvas, key);
                        drawKeyContent(canvas, key);
                    }
                }
                index++;
            }

        } else {
            if(keys == null){
                return;
            }

            int index = 1;
            for (Keyboard.Key key : keys) {
                // In this branch all three delete codes use the reverse background.
                if (key.codes[0] == PEKeyCode.KEY_CODE_NUMBER_DELETE
                    || key.codes[0] == PEKeyCode.KEY_CODE_LETTER_DELETE
                    || key.codes[0] == PEKeyCode.KEY_CODE_SYMBOL_DELETE) {
                    drawKeyBackground(R.drawable.bg_key_state_reverse, canvas, key);
                    drawKeyContent(canvas, key);
                } else if (key.codes[0] == PEKeyCode.KEY_CODE_LOWERCASE_SHIFT
                    || key.codes[0] == PEKeyCode.KEY_CODE_FINISH
                    || key.codes[0] == PEKeyCode.KEY_CODE_NUMBER_SYMBOL){
                    drawKeyBackground(R.drawable.img_keyboard_pressed, canvas, key);
                    drawKeyContent(canvas, key);
                } else if (key.codes[0] == PEKeyCode.KEY_CODE_CAPITAL_SHIFT) {
                    drawKeyBackground(R.drawable.img_keyboard_normal, canvas, key);
                    drawKeyContent(canvas, key);
                } else if (key.codes[0] == PEKeyCode.KEY_CODE_SPACE) {
                    if (keyboardMode == 1){
                        drawKeyBackground(R.drawable.bg_key_state, canvas, key);
                        drawKeyContent(canvas, key);
                    }
                } else {
                    if(keyboardMode == 0){
                        if(key.pressed) {
                            drawKeyPreview(canvas, key, index);
                        }
                    } else if(keyboardMode == 1){
                        drawKeyBackground(R.drawable.bg_key_state, canvas, key);
                        drawKeyContent(canvas, key);
                    }else if(keyboardMode == 2){
                        drawKeyBackground(R.drawable.img_keyboard_normal, canvas, key);
                        drawKeyContent(canvas, key);
                    }
                }
                index++;
            }
        }
    }

    private void drawKeyBackground(int drawable, Canvas canvas, Keyboard.Key key) {
        // The drawable is loaded on every call, so each key gets its own instance with its own
        // state and bounds.
        Drawable bg = getContext().getResources().getDrawable(drawable);
        int[] current = key.getCurrentDrawableState();
        // Keys blanked to code 0 keep the drawable's default state and do not show press feedback.
        if(key.codes[0] != 0) {
            bg.setState(current);
        }
        // The background fills exactly the key's rectangle.
        bg.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        bg.draw(canvas);
    }

    private void drawKeyContent(Canvas canvas, Keyboard.Key key) {
        drawKeyLabelAndIcon(canvas, key, getContext().getResources().getColor(R.color.key_text_color));
    }

    private void drawKeyLabelAndIcon(Canvas canvas, Keyboard.Key key, int color) {
        //绘制文字
        if(key.label != null && key.label.toString().length() != 0 ) {
            Paint paint = new Paint();
            Rect bounds = new Rect();
            paint.setAntiAlias(true);
            paint.setTextSize(getLabelTextSize());
            paint.setTypeface(Typeface.DEFAULT);
            paint.setColor(color);
            paint.getTextBounds(key.label.toString(), 0, key.label.toString().length(), bounds);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // The label is centred horizontally by half its measured width. Adding (|ascent| -
            // descent) / 2 to the key's middle centres the glyphs vertically. With ascent -30 and
            // descent 8, the baseline sits 11 px below the middle.
            canvas.drawText(key.label.toString(), key.x + key.width / 2 -
                            paint.measureText(key.label.toString()) / 2,
                    key.y + key.height / 2 + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2,
                    paint);
        }

        //绘制图标
        if (key.icon != null) {
            Rect rect = key.icon.getBounds();
            // The icon keeps its current size and is moved so its centre matches the key's centre.
            key.icon.setBounds(key.x + key.width / 2 - rect.width() / 2, key.y
                    + key.height / 2 - rect.height() / 2, key.x + key.width / 2
                    + rect.width() / 2, key.y + key.height / 2 + rect.height() / 2);
            int[] current = key.getCurrentDrawableState();
            key.icon.setState(current);
            key.icon.draw(canvas);
        }
    }

    private void drawKeyPreview(Canvas canvas, Keyboard.Key key, int index) {
        if (mIsFloating) {
            drawFloatingPreview(canvas, key, index);
        } else {
            drawPopupPreview(canvas, key, index);
        }
    }

    private void drawPopupPreview(Canvas canvas, Keyboard.Key key, int index) {
        // height / 0.4 * 0.6 is 1.5 key heights and width / 0.5 is 2 key widths. With h = 100, the
        // bubble starts 150 px above the key and ends at its bottom.
        if (key.pressed) {
            // Position 1 puts the bubble from x to x + 2w. Position 10 puts it from x - w to x +
            // w. Any other position puts it from x - 0.5w to x + 1.5w, so the edge keys do not
            // spill off the view.
            if (index == 1) {
                Drawable bg = getContext().getResources().getDrawable(R.drawable.img_preview_left);
                bg.setBounds(key.x, key.y -(int)(key.height / 0.4 * 0.6 ) , key.x + (int)(key.width / 0.5),
                        key.y + key.height );
                bg.draw(canvas);
            } else if (index == 10) {
                Drawable bg = getContext().getResources().getDrawable(R.drawable.img_preview_right);
                bg.setBounds(key.x - (int)(key.width / 0.5 * 0.5), key.y - (int)(key.height / 0.4 * 0.6 ),
                        key.x + key.width,
                        key.y +key.height);
                bg.draw(canvas);
            } else {
                Drawable bg = getContext().getResources().getDrawable(R.drawable.img_preview_centre);
                bg.setBounds(key.x - (int)(key.width / 0.5 * 0.25), key.y - (int)(key.height / 0.4 * 0.6 ),
                        key.x + (int)(key.width / 0.5 * 0.75),
                        key.y +key.height);
                bg.draw(canvas);
            }

            if(key.label != null) {
                Paint paint = new Paint();
                Rect bounds = new Rect();
                paint.setAntiAlias(true);
                // Preview text is 1.6 times the key label size and is aligned on its centre.
                paint.setTextSize(getLabelTextSize() * 1.6f);
                paint.setTypeface(Typeface.DEFAULT);
                paint.setColor(getContext().getResources().getColor(R.color.key_text_color));
                paint.getTextBounds(key.label.toString(), 0, key.label.toString().length(), bounds);
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                paint.setTextAlign(Paint.Align.CENTER);
                if (index == 1) {
                    // The x positions match each bubble's centre: x + w for position 1, x for
                    // position 10 and x + w/2 otherwise. The baseline is 1.5h up and then 0.7h
                    // down, plus the half-glyph offset. For h = 100 that is about 80 px above the
                    // key top.
                    canvas.drawText(key.label.toString(),
                            key.x  + (int)(key.width / 0.5) / 2 ,
                            key.y - (float)(key.height / 0.4 * 0.6 ) + (float)(key.height / 0.4 * 0.28 )
                                    + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2,
                            paint);
                } else if (index == 10) {
                    canvas.drawText(key.label.toString(),
                            key.x  + key.width - (int)(key.width / 0.5) / 2 ,
                            key.y - (float)(key.height / 0.4 * 0.6 ) + (float)(key.height / 0.4 * 0.28 )
                                    + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2,
                            paint);
                } else {
                    canvas.drawText(key.label.toString(),
                            key.x  + key.width / 2 ,
                            key.y - (float)(key.height / 0.4 * 0.6 ) + (float)(key.height / 0.4 * 0.28 )
                                    + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2,
                            paint);
                }
            }
        }
    }

    private void drawFloatingPreview(Canvas canvas, Keyboard.Key key, int index) {
        if (key.pressed) {
            // The bubble is two keys tall from the key's top. The listed positions put it on the
            // left, from x - 2w to x - 0.5w. Every other position, including 1 to 8, puts it on
            // the right, from x + 1.5w to x + 3w.
            if (index <= 8) {
                Drawable bg = getContext().getResources().getDrawable(R.drawable.img_kbd_key_normal);
                bg.setBounds((int)(key.x + key.width * 1.5), key.y, key.x + key.width * 3,
                        key.y + key.height * 2);
                bg.draw(canvas);
            } else if ((index == 9) || (index == 10) || (index == 17) || (index == 18)
                    || (index == 19) || (index == 26) || (index == 27) || (index == 25)) {
                Drawable bg = getContext().getResources().getDrawable(R.drawable.img_kbd_key_normal);
                bg.setBounds(key.x - key.width * 2, key.y, key.x - (int)(key.width * 0.5),
                        key.y + key.height * 2);
                bg.draw(canvas);
            } else {
                Drawable bg = getContext().getResources().getDrawable(R.drawable.img_kbd_key_normal);
                bg.setBounds((int)(key.x + key.width * 1.5), key.y, key.x + key.width * 3,
                        key.y + key.height * 2);
                bg.draw(canvas);
            }

            if(key.label != null) {
                Paint paint = new Paint();
                Rect bounds = new Rect();
                paint.setAntiAlias(true);
                paint.setTextSize(getLabelTextSize() * 1.6f);
                paint.setTypeface(Typeface.DEFAULT);
                paint.setColor(getContext().getResources().getColor(R.color.key_text_color));
                paint.getTextBounds(key.label.toString(), 0, key.label.toString().length(), bounds);
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                paint.setTextAlign(Paint.Align.CENTER);
                // x + 2.2w and x - 1.2w sit near the right and left bubble centres, x + 2.25w and
                // x - 1.25w. A baseline at y + h plus the half-glyph offset centres the text in
                // the two-key-high bubble.
                if (index <= 8) {
                    canvas.drawText(key.label.toString(),
                            key.x  + (int)(key.width * 2.2) ,
                            key.y + key.height
                                    + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2,
                            paint);
                } else if ((index == 9) || (index == 10) || (index == 17) || (index == 18)
                        || (index == 19) || (index == 26) || (index == 27) || (index == 25)) {
                    canvas.drawText(key.label.toString(),
                            key.x  - (int)(key.width * 1.2) ,
                            key.y + key.height
                                    + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2,
                            paint);
                } else {
                    canvas.drawText(key.label.toString(),
                            key.x  + (int)(key.width * 2.2) ,
                            key.y + key.height
                                    + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2,
                            paint);
                }
            }
        }
    }

    /**
     * Reads the private mLabelTextSize field of KeyboardView by reflection. It returns 0 if the
     * field is missing or cannot be read.
     */
    private int getLabelTextSize() {

        int labelTextSize = 0;
        Field keyTextSizeField = null;
        try {
            keyTextSizeField = KeyboardView.class.getDeclaredField("mLabelTextSize");
            keyTextSizeField.setAccessible(true);
            labelTextSize = (int) keyTextSizeField.get(this);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return labelTextSize;
    }


    //long touch to delete number
    private deleteKeyLongTouchLister deleteListener;
    /**
     * longTouching means the press began on the delete key and has not left it. repeating controls
     * the background delete loop and stops a second loop from starting.
     */
    private boolean longTouching = false;
    private boolean repeating = false;
    /**
     * The handler is bound to the looper of the thread that built the view. Messages posted from
     * the repeat thread therefore call the listener on that thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 101 is the code the repeat thread uses for its messages, and each one deletes once
            // through the listener.
            if(msg.what == 101){
                deleteListener.deleteLongTouchAction(keyboard.getDeleteKey());
            }
            return false;
        }
    });

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        float x = me.getX();
        float y = me.getY();
        // The delete key's rectangle is rebuilt for every event from the keyboard's cached delete
        // key.
        Keyboard.Key deleteKey = keyboard.getDeleteKey();
        RectF rectF = new RectF(deleteKey.x,deleteKey.y,deleteKey.x+deleteKey.width
                ,deleteKey.y+deleteKey.height);
        switch (me.getAction()){
            case MotionEvent.ACTION_DOWN:
                if(rectF.contains(x,y)) {
                    if(deleteListener != null) {
                        longTouching = true;
                        // Only one repeat thread runs at a time. It checks repeating every 50 ms
                        // for up to 700 ms, so a release during that time ends it with no messages
                        // sent. A 1 s hold sends about three or four.
                        if(!repeating) {
                            repeating = true;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    int num = 0;
                                    while (num < 700 && repeating){
                                        try {
                                            Thread.sleep(50);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        num = num + 50;
                                    }
                                    // After the delay, a delete message is posted every 100 ms
                                    // until ACTION_UP, ACTION_CANCEL or a move off the key clears repeating.
                                    while (repeating) {
                                        Message msg = new Message();
                                        msg.what = 101;
                                        mHandler.sendMessage(msg);
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).start();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Leaving the key clears both flags. Moving back onto it does not restart
                // repeating, because longTouching is already false.
                if(longTouching) {
                    if (rectF.contains(x, y)){
                        repeating = true;
                    } else {
                        longTouching = false;
                        repeating = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                longTouching = false;
                repeating = false;
                break;
            default:break;
        }

        // The event always goes on to KeyboardView, so normal key presses, including a single
        // delete tap, still reach its listener.
        return super.onTouchEvent(me);
    }

    public interface deleteKeyLongTouchLister{
        void deleteLongTouchAction(Keyboard.Key key);
    }

    public void setDeleteKeyLongTouchLister(deleteKeyLongTouchLister listener){
        deleteListener = listener;
    }



}
