/*
 * Wraps one private SharedPreferences file for typed key-value reads and writes, shared through a
 * lazily built singleton. open() loads the file once from the stored context. close() drops both
 * the singleton and the loaded preferences; afterwards the getters return fallbacks and the save
 * methods do nothing. Every write uses commit(), which writes synchronously on the calling thread.
 */
package com.altevan.bank.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPreUtil {


	private static SharedPreUtil instance;

	public static final String LAST_UPDATE_TIME = "last_update_time"; // 上次更新时间
	public static final String IS_AUTO_LOGIN = "is_auto_login"; // 是否自动登录

	/**
	 * Name of the preferences file; getInstance also uses this string as its lock object.
	 */
	private static final String PREF_NAME = "com.demo.bank";
	
	private SharedPreferences sharedPreferences = null;
	private SharedPreferences.Editor editor = null;
	private Context context;

	public SharedPreUtil(Context context) {
		this.context = context;
		open();
	}


	public static SharedPreUtil getInstance(Context context) {

		if(instance == null){
			// String literals are interned, so any other code that synchronizes on an equal
			// literal shares this lock.
			synchronized(PREF_NAME){
				if(instance == null){
					// Only the first context passed is kept; later getInstance calls ignore
					// theirs.
					instance = new SharedPreUtil(context);
					// This second open() returns at once, because the constructor has already
					// loaded the preferences.
					instance.open();
				}
			}
		}
		return instance;
	}

	public void open() {
		if (sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		}
	}

	/**
	 * The next getInstance builds a new object, but existing references to this one stay without
	 * preferences unless open() is called again.
	 */
	public void close() {
		instance = null;
		sharedPreferences = null;
	}
	
    public Map<String, ?> getAllKeyValue(){
    	// Needs an open instance; after close() this dereferences null and throws
    	// NullPointerException.
    	return sharedPreferences.getAll();
    }
    
    public boolean getKeyBooleanValue(String key, boolean defaultValue){
    	// When closed, this returns false whatever defaultValue is, unlike the float, long and int
    	// getters, which return defaultValue.
    	boolean value = false;
    	if(sharedPreferences != null)
    		value = sharedPreferences.getBoolean(key, defaultValue);
		return value;
    } 

	public void saveKeyBooleanValue(String key, boolean value) {
		if (sharedPreferences != null) {
			// commit() blocks until the value is written, and its boolean success result is not
			// checked.
			editor = sharedPreferences.edit();
			editor.putBoolean(key, value);
			editor.commit();
		}
	}
    
    
    public void saveKeyStringValue(String key, String value){
    	if(sharedPreferences != null){
    		editor = sharedPreferences.edit();  
    		editor.putString(key, value);  
        	editor.commit();
    	}
    } 

    public void saveKeyFloatValue(String key, float value){
    	if(sharedPreferences != null){
    		editor = sharedPreferences.edit();  
    		editor.putFloat(key, value);  
        	editor.commit();
    	}
    }

    public void saveKeyLongValue(String key, long value){
    	if(sharedPreferences != null){
    		editor = sharedPreferences.edit();  
    		editor.putLong(key, value);  
        	editor.commit();
    	}
    }
    
    public void saveKeyIntValue(String key, int value){
    	if(sharedPreferences != null){
    		editor = sharedPreferences.edit();  
    		editor.putInt(key, value);  
        	editor.commit();
    	}
    } 
    

    
    public String getKeyStringValue(String key,String defaultValue){
    	// When closed, this returns null rather than defaultValue.
    	String value = null;
    	if(sharedPreferences != null)
    		value = sharedPreferences.getString(key, defaultValue);
		return value;
    } 

    public float getKeyFloatValue(String key, float defaultValue){
		if(sharedPreferences != null){
			return sharedPreferences.getFloat(key, defaultValue);
		}
		return defaultValue;
    } 
    
    
    public long getKeyLongValue(String key, long defaultValue){
		if(sharedPreferences != null){
			return sharedPreferences.getLong(key, defaultValue);
		}
		return defaultValue;
    }
    
    
    public int getKeyIntValue(String key, int defaultValue){
    	if(sharedPreferences != null){
    		return sharedPreferences.getInt(key, defaultValue);
    	}
    	return defaultValue;
    } 

    
    public void removeKeyValue(String key){
    	// Has no null check, so calling it after close() throws NullPointerException.
    	editor = sharedPreferences.edit();
		editor.remove(key);
		editor.commit(); 	
    }

    public void clear() {
	    if(sharedPreferences != null) {
	        SharedPreferences.Editor edit = sharedPreferences.edit();
	        edit.clear();
	        edit.commit();
        }

    }
}
