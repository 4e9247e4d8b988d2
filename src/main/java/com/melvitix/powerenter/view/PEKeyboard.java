package com.melvitix.powerenter.view;

import android.content.Context;
import android.inputmethodservice.Keyboard;

/**
 * A Keyboard that can find and remember its delete key, the key PEKeyboardView uses to repeat
 * deletes on a long press.
 */
public class PEKeyboard extends Keyboard {

    private Key deletekey;

    public PEKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    public PEKeyboard(Context context, int layoutTemplateResId, int modeId, int width, int height) {
        super(context, layoutTemplateResId, modeId, width, height);
    }

    public Key getDeleteKey(){
        // The result is cached only when a key is found. With no delete key, each call scans again
        // and returns null.
        if(deletekey == null){
            for (Key key : getKeys()){
                // Only the first code of each key is checked, against the number, symbol and
                // letter delete codes. The first match wins.
                if(key.codes[0] == PEKeyCode.KEY_CODE_NUMBER_DELETE
                        || key.codes[0] == PEKeyCode.KEY_CODE_SYMBOL_DELETE
                        || key.codes[0] == PEKeyCode.KEY_CODE_LETTER_DELETE){
                    deletekey = key;
                    break;
                }
            }
        }
        return deletekey;
    }

}
