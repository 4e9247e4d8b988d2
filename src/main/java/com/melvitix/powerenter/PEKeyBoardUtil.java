/*
 * Drives an in-app keyboard for one PEEditText. attach stores the activity, inflates the keyboard
 * container, configures the keyboard view and hooks focus, click and back-key listeners onto the
 * field. Showing adds the container to the activity's content frame, and hiding removes it. Key
 * codes flow from the view's action listener into PEJniLib, which keeps the cipher and returns its
 * length, while the field itself only receives mask characters. Show and hide also scroll the
 * content frame's first child so the field stays above the keyboard, and hides report a reason
 * code to the optional PEKeyboardState listener.
 */
package com.melvitix.powerenter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.melvitix.powerenter.listener.PEKeyboardState;
import com.melvitix.powerenter.view.PEKeyboard;
import com.melvitix.powerenter.view.PEKeyboardContainer;
import com.melvitix.powerenter.view.PEKeyboardView;

import java.lang.reflect.Method;

public class PEKeyBoardUtil {
	/**
	 * Current layout; replaced whenever a mode-switch key is pressed or showKeyboard picks the
	 * layout for keyboardType.
	 */
	private PEKeyboard keyboard;
	
	private Activity mActivity;
	
	private PEKeyboardView keyboardView;
	
	private PEKeyboardContainer keyboardContainer;
		
	private PEJniLib jniLib;
	
	private PEEditText editText;
	
	private PEKeyboardAttribute attribute;

	
	/**
	 * Copied from attribute.maxLength at bind time and compared with the cipher length returned
	 * after each accepted key.
	 */
	private int maxLength;
	

	public static final int KEYBOARD_TYPE_LETTER = 0;
	public static final int KEYBOARD_TYPE_PURE_NUMBER = 1;//原生数字小键盘
	public static final int KEYBOARD_TYPE_NUMBER = 2;//安全数字小键盘
	public static final int KEYBOARD_TYPE_SYMBOL = 3;//符号小键盘
	public static final int KEYBOARD_TYPE_NUMBER_SYMBOL = 4;//数字和符号
	public static final int KEYBOARD_TYPE_NUMBER_SYMBOL_2 = 5;//数字和符号2
	
	/**
	 * Layout used at show time. It is only taken from the attribute when bindEditText accepts the
	 * type, otherwise it keeps its earlier value, which starts as 0 (letter).
	 */
	private int keyboardType;
	
	/**
	 * Both are written by adjustScroll and read again by dismissKeyboard, so the reverse scroll
	 * uses the distance measured when the keyboard was shown.
	 */
	private int keyboardTop, editTextBottom;
	
	private FrameLayout contentLayout;

	private PEKeyboardState stateListener;

	public void setPeKeyboardStateListener(PEKeyboardState listener){
		stateListener = listener;
	}
	
	/**
	 * Reports reason 1, the same code used by the in-keyboard hide key 110.
	 */
	private View.OnClickListener keyboardHideClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dismissKeyboard();
			if(stateListener!=null){
				stateListener.onKeyboardHided(1, jniLib.getCipherLength());
			}
		}
	};
	
	private View.OnClickListener editTextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A null parent means the container is not in the content frame, so clicks while the
			// keyboard is open do nothing.
			if(keyboardContainer.getParent() == null){
				disableSoftInput(editText);
				editText.setSelection(editText.getText().length());
				showKeyboard();
			}
		}

	};

	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

		@Override
		//焦点变化触发的动作，会通过回调函数将键盘状态通知上层
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {//获得焦点时打开键盘
				// The cursor goes to the end so later appends and deletes of mask characters act
				// on the tail of the text.
				editText.setSelection(editText
						.getText().length());
				disableSoftInput(editText);
				//if the keyboard is not shown, show it.
				if (keyboardContainer.getParent() == null) {
					showKeyboard();
				}
			} else {//失去焦点时关闭键盘
				if (keyboardContainer.getParent() != null) {
					dismissKeyboard();
					if(stateListener!=null){
						// Reason 0 means focus loss; it is only reported when the keyboard was
						// actually showing.
						stateListener.onKeyboardHided(0, jniLib.getCipherLength());
					}
				}
			}
		}
	};
	
	private View.OnKeyListener backKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View arg0, int keyCode, KeyEvent event) {
			// Only the release of the back key while the keyboard is attached is consumed; the
			// down event and other keys return false and pass on.
			if (event.getKeyCode()==KeyEvent.KEYCODE_BACK
					&& keyboardContainer.getParent() != null
					&& event.getAction() == KeyEvent.ACTION_UP) {
				//dismiss the keyboard;
				dismissKeyboard();
				if(stateListener!=null){
					stateListener.onKeyboardHided(2, jniLib.getCipherLength());
				}

				Log.i("PEKeyboardUtil",
						"KEYCODE_BACK event has been consumed by PEEditText "+attribute.name+".");
				return true;
			}
			return false;
		}

	};
	private PEKeyboardView.deleteKeyLongTouchLister deleteLongTouchListener
		=new PEKeyboardView.deleteKeyLongTouchLister(){

		@Override
		public void deleteLongTouchAction(Keyboard.Key key) {
			// 101、102、103 为删除键
			if (key.codes[0] == 102||
					key.codes[0] == 101||
					key.codes[0] == 103) {
				// keyboardDelete returns the new cipher length, and the field loses a mask
				// character only when that is zero or more, e.g. cipher length 3 with "***"
				// returns 2 and leaves "**".
				int cipherLength = jniLib.keyboardDelete();
				if (cipherLength >= 0) {
					// Moving the cursor to the end makes delete(start - 1, start) remove the last
					// mask character; the start != 0 check skips an empty field.
					editText.setSelection(editText.getText()
							.length());
					Editable editable = editText.getText();
					int start = editText.getSelectionStart();
					if (start != 0)
						editable.delete(start - 1, start);
					if(stateListener!=null){
						stateListener.onTextChanged(cipherLength);
					}
				}
			}
		}
		
	};
	private KeyboardView.OnKeyboardActionListener keyboardActionListener
		=new KeyboardView.OnKeyboardActionListener(){
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			// 101、102、103 为删除键
			if ((primaryCode == 102||
					primaryCode == 101||
					primaryCode == 103) && editText!=null) {
				// Same delete path as the long-press listener, but also guarded against a null
				// editText.
				int cipherLength = jniLib.keyboardDelete();
				if (cipherLength >= 0) {
					editText.setSelection(editText.getText()
							.length());
					Editable editable = editText.getText();
					int start = editText.getSelectionStart();
					if (start != 0)
						editable.delete(start - 1, start);
					if(stateListener!=null){
						stateListener.onTextChanged(cipherLength);
					}
				}

			}
			//负的返回值为不输入
			else if(primaryCode>=200&&editText!=null){
				// Codes 200 and up are character keys; the native side appends the character and
				// returns the new length, and only a positive result adds one maskchar to the
				// field.
				int cipherLength = jniLib.keyboardInput(primaryCode);
				if(cipherLength>0){
					editText.setSelection(editText.getText()
							.length());
					 editText.getText().append(attribute.maskchar + "");
					if(stateListener!=null){
						stateListener.onTextChanged(cipherLength);
					}
				}
				//长度达到上限时，关闭键盘
				if((cipherLength==maxLength||cipherLength==-1)&&closeKbdWhenMax) {
					dismissKeyboard();
					if(stateListener!=null){
						stateListener.onKeyboardHided(3, jniLib.getCipherLength());
					}
				}
			}else if(primaryCode==110){
				// Code 110 is the hide key on the keyboard itself.
				dismissKeyboard();
				if(stateListener!=null){
					stateListener.onKeyboardHided(1, jniLib.getCipherLength());
				}
			}else if (primaryCode == 104){
				// Codes 104 to 113 only swap layouts: 104 capitals, 105 and 108 lowercase letters,
				// 112 and 113 the two number-symbol pages, 107 symbols, 106 numbers.
				keyboard = new PEKeyboard(mActivity,
						R.xml.qwerty_capital);
				keyboardView.setPEKeyboard(keyboard,
						PEKeyBoardUtil.KEYBOARD_TYPE_LETTER);
			} else if (primaryCode == 105){
				keyboard = new PEKeyboard(mActivity,
						R.xml.qwerty);
				keyboardView.setPEKeyboard(keyboard,
						PEKeyBoardUtil.KEYBOARD_TYPE_LETTER);
			} else if (primaryCode == 108){
				keyboard = new PEKeyboard(mActivity,
						R.xml.qwerty);
				keyboardView.setPEKeyboard(keyboard,
						PEKeyBoardUtil.KEYBOARD_TYPE_LETTER);
			} else if (primaryCode == 112){
				keyboard = new PEKeyboard(mActivity,
						R.xml.number_symbol);
				keyboardView.setPEKeyboard(keyboard,
						PEKeyBoardUtil.KEYBOARD_TYPE_NUMBER_SYMBOL);
			} else if (primaryCode == 113){
				keyboard = new PEKeyboard(mActivity,
						R.xml.number_symbol_2);
				keyboardView.setPEKeyboard(keyboard,
						PEKeyBoardUtil.KEYBOARD_TYPE_NUMBER_SYMBOL_2);
			} else if (primaryCode == 107){
				keyboard = new PEKeyboard(mActivity,
						R.xml.symbol);
				keyboardView.setPEKeyboard(keyboard,
						PEKeyBoardUtil.KEYBOARD_TYPE_SYMBOL);
			} else if (primaryCode == 106) {
				keyboard = new PEKeyboard(mActivity,
						R.xml.number);
				keyboardView.setPEKeyboard(keyboard,
						PEKeyBoardUtil.KEYBOARD_TYPE_NUMBER);
			}
		}

		@Override
		public void onPress(int primaryCode) {
			// Each press vibrates for 50 ms when kbdVibrator is on.
			if (attribute.kbdVibrator) {
				Vibrator vibrator = (Vibrator) mActivity
						.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(50);
			}
		}
		
		
		@Override
		public void onRelease(int primaryCode) {
			
		}

		@Override
		public void onText(CharSequence text) {
			
		}

		@Override
		public void swipeDown() {
			
		}

		@Override
		public void swipeLeft() {
			
		}

		@Override
		public void swipeRight() {
			
		}

		@Override
		public void swipeUp() {
			
		}
		
	};

	private PEKeyboardView.keyboardHeightListener heightChangeListener =
		new PEKeyboardView.keyboardHeightListener(){

			@Override
			public void keyboardHeightHasChanged(int height) {
				// The view height may not be known when showKeyboard first calls adjustScroll, so
				// the first reported height triggers one more adjustment; nothing in this class
				// resets scrolled, so this runs once per instance.
				if(!scrolled){
					if(!attribute.notScrollUp)adjustScroll();
					scrolled = true;
				}
			}

	};
	/**
	 * 属性区
	 */
	//设置键盘弹出时动画是否开启
	private boolean animationEnabled = true;

	//设置键盘是否已经滚动
	private boolean scrolled = false;
	// 设置键盘在长度达到上限时是否自动关闭：
	private boolean closeKbdWhenMax=false;
	
	public PEKeyBoardUtil( ) {
		
	}
	
	/**
	 * 将键盘绑定到Activity上，并关联密码输入框。
	 * @param activity
	 * @param editText 密码输入框
	 * @param attribute 键盘属性
	 * @return 总是返回true
	 */
	public boolean attach(Activity activity, PEEditText editText, PEKeyboardAttribute attribute) {
		//检查所有成员是否已经初始化
		if(mActivity==null) {
			// Only the first attach sets the activity and the window flag; later calls keep using
			// that first activity.
			mActivity = activity;
			//拦截屏幕录屏
			if(PEKeyboardAttribute.screenCapture){
				// FLAG_SECURE stops screenshots and screen recording of the whole window; the
				// switch is static, so it is the same for every instance.
				mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
				mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,  
						WindowManager.LayoutParams.FLAG_SECURE);
			}
		}

		if(keyboardContainer==null){
			contentLayout = (FrameLayout) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
			// The content frame is passed only for layout params (attachToRoot false);
			// showKeyboard adds the container later.
			keyboardContainer = (PEKeyboardContainer)LayoutInflater.from(mActivity)
					.inflate(R.layout.include_pekeyboardview, contentLayout, false);
		}
		
		if (keyboard == null) {
			keyboard = new PEKeyboard(mActivity, R.xml.qwerty);
		}
		// The view is configured once, so later attach calls keep the first attribute's mode, text
		// color and initial layout.
		if (keyboardView == null) {
			keyboardView = (PEKeyboardView) keyboardContainer
					.findViewById(R.id.pekeyboardview);
			//create jnilib
			keyboardView.initialisePeJnilib(attribute.name);
			//init keyboardview
			keyboardView.setPEKeyboard(keyboard, attribute.keyboardType);
			keyboardView.setFloating(false);
			keyboardView.setEnabled(true);
			keyboardView.setPreviewEnabled(false);
			keyboardView.setVisibility(View.VISIBLE);
			keyboardView.setOnKeyboardActionListener(keyboardActionListener);
			keyboardView.setDeleteKeyLongTouchLister(deleteLongTouchListener);
			keyboardView.setKeyboardHeightListener(heightChangeListener);
			keyboardView.setKeyboardMode(attribute.keyboardMode);
			keyboardView.setTextColor(attribute.textColor);

		}
		// Unlike the view members, the native wrapper is created again on every attach from the
		// attribute's name.
		jniLib = new PEJniLib(attribute.name);

		this.attribute = attribute;
		bindEditText(editText, attribute);
		return true;
	}

	
	private void bindEditText(PEEditText edittext, PEKeyboardAttribute attribute) {
		editText = edittext;
		disableSoftInput(this.editText);
		editText.setOnFocusChangeListener(focusChangeListener);
		editText.setOnClickListener(editTextClickListener);
		editText.setOnKeyListener(backKeyListener);
		maxLength = attribute.maxLength;
		//设置是否在密码长度达到上限时关闭键盘；
		closeKbdWhenMax = attribute.whenMaxCloseKbd;

		//键盘类型不合法时改为字母键盘
		if (attribute.keyboardType!= PEKeyBoardUtil.KEYBOARD_TYPE_LETTER&&
				attribute.keyboardType!= PEKeyBoardUtil.KEYBOARD_TYPE_PURE_NUMBER&&
				attribute.keyboardType!= PEKeyBoardUtil.KEYBOARD_TYPE_NUMBER&&
				attribute.keyboardType!= PEKeyBoardUtil.KEYBOARD_TYPE_SYMBOL){
			// Only types 0 to 3 are accepted as a starting layout; any other value, including 4
			// and 5, is written back to the attribute as letter.
			attribute.keyboardType= PEKeyBoardUtil.KEYBOARD_TYPE_LETTER;
		} else {
			keyboardType = attribute.keyboardType;
		}
	}
	
	private void showKeyboard() {
		// Already visible: no reload, no timestamp update and no listener call.
		if (keyboardContainer.isShown())
			return;
		//抖动过滤，根据环境变量的设定，在一定的时间内忽略键盘开启请求。
		long nowtime = System.currentTimeMillis();
        // The timestamp is static and shared by all instances, e.g. with a period of 300 ms and
        // the last open at t=1000, a request at t=1200 is dropped because 200 < 300.
        if ((nowtime - PEKeyboardAttribute.timestamp)<PEKeyboardAttribute.anti_shake_period)return;
        PEKeyboardAttribute.timestamp =nowtime;
        
		// Any type outside number, pure number and symbol falls back to qwerty and resets
		// keyboardType to letter.
		if (keyboardType == KEYBOARD_TYPE_NUMBER) {
			keyboard = new PEKeyboard(mActivity,
					R.xml.number);
		} else if (keyboardType == KEYBOARD_TYPE_PURE_NUMBER) {
			keyboard = new PEKeyboard(mActivity,
					R.xml.number_pure);
		} else if (keyboardType == KEYBOARD_TYPE_SYMBOL) {
			keyboard = new PEKeyboard(mActivity,
					R.xml.symbol);
		} else {
			keyboard = new PEKeyboard(mActivity,
					R.xml.qwerty);
			keyboardType = KEYBOARD_TYPE_LETTER;
		}

		keyboardView.setPEKeyboard(keyboard,
				keyboardType);
		((FrameLayout) mActivity.getWindow().getDecorView()  
		  .findViewById(android.R.id.content)).addView(keyboardContainer);
		// Tells the native side the keyboard is open; dismissKeyboard sets it back to false.
		jniLib.setKeyboardState(true);
		// clean before openning keyboard (if the funciton is turned on).
		if (attribute.clearWhenOpenKbd)editText.clear();
		// Runs right after addView, before the view may have a measured height;
		// heightChangeListener adjusts once more when the height is known.
		if(!attribute.notScrollUp)adjustScroll();
		//显示键盘时，为了避免密码框被键盘遮挡，当需要上移时，主动调用上移接口
		if (animationEnabled) {
				keyboardContainer.setAnimation(AnimationUtils.loadAnimation(mActivity,
						R.anim.keyboard_up));
		}
		if(stateListener!=null){
			stateListener.onKeyboardShowed();
		}

	}

	private void adjustScroll(){
		//判断是否在密码框的最下方｀
		int[] location = new int[2];
		contentLayout.getLocationInWindow(location);
		int[] loca= new int[2];
		editText.getLocationOnScreen(loca);
		editTextBottom = loca[1] + editText.getHeight();
		// E.g. content at y=50 with height 1800 and keyboard height 600 gives keyboardTop 1250, so
		// a field bottom of 1400 scrolls up by 150.
		keyboardTop = location[1] + contentLayout.getHeight() - keyboardView.getHeight()-0;
		if (editTextBottom > keyboardTop) 
			//滚上去
				if(animationEnabled){
					animateScroll(0,editTextBottom-keyboardTop);
				}else{
					// Without animation the first child jumps straight to the offset.
					contentLayout.getChildAt(0).scrollTo(0, editTextBottom-keyboardTop);
				}
	}
	private void dismissKeyboard() {
		if (keyboardContainer != null&&keyboardContainer.getParent() != null) {
			if (animationEnabled) {
					keyboardContainer.setAnimation(AnimationUtils.loadAnimation(
							mActivity, R.anim.keyboard_down));
					//取消动画的同时把滚动回去
					if (editTextBottom > keyboardTop) {
						// Scrolls back from the offset measured at show time to 0.
						int scrolltop= editTextBottom-keyboardTop;
							animateScroll(scrolltop,0);
					}
			} else {
				//没有动画就直接滚到0
				if (editTextBottom> keyboardTop) 
					contentLayout.getChildAt(0).scrollTo(0, 0);
			}
			//根容器键盘优雅退场
			((ViewGroup)keyboardContainer.getParent()).removeView(keyboardContainer);
			// Clears the open state on the native side, then lets the view release its keyboard.
			jniLib.setKeyboardState(false);
			keyboardView.releaseKeyboard(); 
		}

	}
	//实现同一个view的不同布局的过渡动画
	private void animateScroll(int from, int to){
		// A 500 ms linear animation scrolls the content frame's first child to each intermediate
		// value.
		ValueAnimator va = ValueAnimator.ofInt(from, to).setDuration(500);
		va.setInterpolator(new LinearInterpolator());
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	          
	        @Override
	        public void onAnimationUpdate(ValueAnimator animation) {
	            
	            Integer value = (Integer) animation.getAnimatedValue();
	            contentLayout.getChildAt(0).scrollTo(0,value);
	        }  
	    });
		va.start();
	}
	//禁止系统软键盘弹出
	private void disableSoftInput(EditText et){
		// On API 11 and up the system keyboard is suppressed through reflection, and exceptions
		// are printed and ignored; older versions clear the input type instead.
		if (Build.VERSION.SDK_INT >= 11) {
			try {
				Method method = EditText.class.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				method.setAccessible(true);
				method.invoke(et, false);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {e.printStackTrace();
			} catch (Exception e) {e.printStackTrace();}
		} else
			et.setInputType(InputType.TYPE_NULL);
		// In both cases any system keyboard already open for the field's window is hidden.
		final InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}
	/*
	 * public method
	 */
	public void setAnimationSwitch(boolean bool){
		animationEnabled = bool;
	}
	/**
	 * showKeyboard notifies the listener, and only when it does show the keyboard.
	 */
	public void openKeyboard(){
		// Goes through the same visibility check and anti-shake filter as a focus-driven open.
		showKeyboard();
	}
	public void hideKeyboard(){
		// Reason 4 is reported even when the keyboard was not showing, because dismissKeyboard
		// then does nothing but the listener is still called.
		dismissKeyboard();
		if(stateListener!=null){
			stateListener.onKeyboardHided(4,jniLib.getCipherLength());
		}

	}


}
