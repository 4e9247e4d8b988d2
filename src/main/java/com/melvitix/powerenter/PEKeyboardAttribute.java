/*
 * Holds the settings that one keyboard instance reads, such as mask character, length limit,
 * starting layout, vibration, clearing, scrolling and auto-close switches. Three static fields are
 * shared by all instances: the anti-shake period, the last open time and the screen-capture
 * switch. The keyboard util copies maxLength and whenMaxCloseKbd at bind time and reads fields
 * such as maskchar, clearWhenOpenKbd and notScrollUp while it runs.
 */
package com.melvitix.powerenter;

import android.graphics.Color;
import android.view.View;

public class PEKeyboardAttribute {
	/**
	 * Same values as the type constants 0 to 3 in the keyboard util; only these four are accepted
	 * as a starting layout.
	 */
	public static final int KEYBOARD_TYPE_LETTER = 0;
	public static final int KEYBOARD_TYPE_PURE_NUMBER = 1;
	public static final int KEYBOARD_TYPE_NUMBER = 2;
	public static final int KEYBOARD_TYPE_SYMBOL = 3;

	/**
	 * Codes for encryptType, whose default 0 equals ENCRYPT_STANDARD.
	 */
	public static final int ENCRYPT_STANDARD= 0;
	public static final int ENCRYPT_TWICE_CRYPTO = 1;
	public static final int ENCRYPT_KEYOU = 2;
	public static final int ENCRYPT_PKCS11= 3;
	public static final int ENCRYPT_KEYOU_PKCS1= 4;
	public static final int ENCRYPT_KEYOU_OTHER_PKCS1= 5;
	/**支持的加密方式类型号	 */
	public static final int ENCRYPT_SM2_KEOU_OTHER= 6;
	public static final int ENCRYPT_STANDARD_PKCS1= 7;
	public static final int ENCRYPT_STANDARD_PKCS1_X98= 8;
	public static final int ENCRYPT_STANDARD_PKCS1_X98_ACCNO= 9;
	public static final int ENCRYPT_SM2_NO_PADDING = 10;
	public static final int ENCRYPT_SM2_KEOU_PKCS1 = 11;
	public static final int ENCRYPT_SM2_NCBANK = 12;
	public static final int ENCRYPT_KEYOU_ZERO_PADDING_SMALL_EXP = 13;
	public static final int ENCRYPT_KEYOU_PKCS1_SMALL_EXP= 14;
	public static final int ENCRYPT_STANDARD_PKCS1_WITH_PADDING = 15;
	public static final int ENCRYPT_GDHX_LOGIN_ENCRYPT = 16;
	public static final int ENCRYPT_GDHX_TRADE_ENCRYPT = 17;
	public static final int ENCRYPT_STANDARD_PKCS1_WITH_BASE64 = 18;
	public static final int ENCRYPT_STANDARD_SM2_NO_PADDING_X98_PIN = 19;
	public static final int ENCRYPT_STANDARD_PKCS1_NOLENGTH_X98 = 20;
	public static final int ENCRYPT_STANDARD_CCB = 21;
	public static final int ENCRYPT_GRCB_SM2_NO_PADDING = 22;
	public static final int ENCRYPT_STANDARD_PKCS1_WITH_HEX_PADDING = 23;
	public static final int ENCRYPT_STANDARD_SM2_NO_PADDING_X98_ACCNO_32 = 24;
	public static final int ENCRYPT_SM2_KEYOU_PIN_PADDING = 25;
	public static final int ENCRYPT_SM2_STANDARD_KEYOU_PIN_PADDING_C1C3C2 = 26;
	public static final int ENCRYPT_SM2_KEYOU_PIN_PADDING_16 = 27;
	public static final int ENCRYPT_SM2_STANDARD_NO_PADDING_C1C3C2 = 28;
	public static final int ENCRYPT_SM2_STANDARD_3DES_EX = 29;
	public static final int ENCRYPT_STANDARD_SM2_TEXT = 30;
	public static final int ENCRYPT_SM2_PIN_PADDING = 31;
	public static final int ENCRYPT_SM2_STANDARD = 32;
	public static final int ENCRYPT_SM2_STANDARD_TWICE_WITH_LENGTH = 33;
	public static final int ENCRYPT_SM2_CHAYANG_LOGIN = 34;
	public static final int ENCRYPT_SM2_CHAOYANG_TRADE = 35;
	/**按键按下时键盘不变换的模式  */
	public static final short SOFT_KBD_MODE_KDOWN_NOCHANGE = 1;
	/**按键按下后，键盘会变换 */
	public static final short SOFT_KBD_MODE_KDOWN_CHANGE = 0;
	/**
	 * Value 2 for keyboardMode, the mode where only key positions change.
	 */
	public static final short SOFT_KBD_MODE_KDOWN_CHANGE_ONLY_BUTTON = 2;


	public String name = "CSII-password";	// PasswordEdit的标记
	public int textColor = Color.BLACK;		// 输入框的字体颜色
	public char maskchar = '*';				// mask符号
	public String accept = "[:print:]+";	// 输入字符，可为正则表达式
	/**
	 * Compared with the cipher length after each key; with whenMaxCloseKbd on, reaching 12 closes
	 * the keyboard.
	 */
	public int maxLength = 12;				// 允许的最大输入字符长度
	public int minLength = 6;				// 允许的最小输入字符长度
	public int encryptType = 0;             // 加密方式，0为ENCRYPT_STANDARD
	public boolean kbdRandom = true;		// 键盘是否打乱
	public boolean kbdVibrator = false;		// 按键按下时是否震动
	public boolean clearWhenOpenKbd = true; // 每次打开键盘时是否清空原来的内容
	public boolean whenMaxCloseKbd = false;	// 当密码长度达到设置长度的上限时自动关闭键盘
	public boolean notScrollUp = false;		// 键盘弹出时是否禁止上滑内容
	public int kbdRandomType = 0;			// 随机键盘类型
	/**
	 * Checked at bind time; any value outside 0 to 3 is rewritten to letter.
	 */
	public int keyboardType = KEYBOARD_TYPE_LETTER;	//默认为全拼键盘
	public View dialogContentView;	//自定义展示弹框的视图
	
	//设置软键盘的模式，0：按键按下时键盘变换  1：按键按下后键盘不变换   2：随机键盘的只有按键的位置会变换，其他不变换
	public int keyboardMode =0;

	//全局配置项，针对所有的实例有效：
	//防抖动的时间阈值(ms)
	public static long anti_shake_period;	//设置键盘动画防抖动的时间间隔(ms)
	/**
	 * Static, so an open on any field starts the anti-shake window for every field; with
	 * anti_shake_period left at 0, elapsed time is never below it and no open is dropped.
	 */
	public static long timestamp = 0;	//记录前次开启键盘的时间戳
	/**
	 * Read only on the first attach of each util instance.
	 */
	public static boolean screenCapture = true;//是否使用录屏拦截
}
