/*
 * Key codes that PEKeyboard and PEKeyboardView compare with each key's first code to find delete,
 * shift, switch, space and finish keys. The values fall in 101 to 113. releaseKeyboard blanks keys
 * whose codes are above 200, so these keys are never blanked.
 */
package com.melvitix.powerenter.view;

public class PEKeyCode {
    public final static int KEY_CODE_FINISH = 110;                            //确认按钮
    public final static int KEY_CODE_LETTER_SHIFT = 108;                      //字母切换
    public final static int KEY_CODE_NUMBER_SHIFT = 106;                      //数字切换
    public final static int KEY_CODE_LETTER_DELETE = 101;                     //字母键盘删除
    public final static int KEY_CODE_NUMBER_DELETE = 102;                     //数字键盘删除
    public final static int KEY_CODE_SYMBOL_SHIFT = 107;                      //符号切换
    public final static int KEY_CODE_NUMBER_SYMBOL = 112;                     //数字和符号切换
    public final static int KEY_CODE_CAPITAL_SHIFT = 105;                     //小写到大写切换
    public final static int KEY_CODE_LOWERCASE_SHIFT = 104;                   //大写到小写切换
    public final static int KEY_CODE_SYMBOL_DELETE = 103;                     //符号删除键
    public final static int KEY_CODE_SPACE = 109;                             //空格键
    public final static int KEY_CODE_ONE_OF_TWO = 113;                        //一拆二键盘切换
}
