/*
 * Static helpers for digit checks, dp/px conversion, money and rate string formatting, creating
 * media files in app storage and looking up a product name from product data kept in shared
 * preferences.
 */
package com.melvitix.iap.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.LogU;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class AndroidUtil {
	private static final String TAG = "AndroidUtil";

	/**
	 * An empty string also matches, since the pattern allows zero digits.
	 */
	public static boolean stringOfInteger(String str) {
	    Pattern pattern = Pattern.compile("^[0-9]*$");
	    return pattern.matcher(str).matches();
	}

	public static int px2dip(Context context, float pxValue) {
	    float scale = context.getResources().getDisplayMetrics().density;
	    // Rounds to the nearest int by adding 0.5 before truncation. Example: 100px at density 3
	    // gives 33.33 + 0.5, which truncates to 33.
	    return (int) (pxValue / scale + 0.5f);
	}

	public static int dp2px(Context context, float dpVal) {
	    float scale = context.getResources().getDisplayMetrics().density;
	    // Example: 16dp at density 2.75 gives 44 + 0.5, which truncates to 44.
	    return (int) (dpVal * scale + 0.5f);
	}

	public static String financialStr(String d) {
		// Accepts only digits and dots, so a sign or comma sends the input to the "- -"
		// placeholder.
		if(!TextUtils.isEmpty(d) && !"null".equals(d) && d.matches("([0-9]|\\.)+")){
			String decimals = "00";
			if (d.contains(".")) {
				if(d.indexOf(".") == 0) {
					d = "0"+d;
				}
				if(d.indexOf(".") == d.length()-1) {
					d = d.substring(0,d.indexOf("."));
				}else{
					decimals = d.substring(d.indexOf(".")+1,d.length());
					if(decimals.length() == 1){
						decimals = decimals + "0";
					}else if(decimals.length() == 2){

					}else if(decimals.length() > 2){
						decimals= decimals.substring(0,2);
					}
					d = d.substring(0,d.indexOf("."));
				}
			}
			DecimalFormat df = new DecimalFormat(",###");
			
			// The integer part is grouped and the decimals are cut to two places, never rounded.
			// Examples: "1234567.891" gives "1,234,567.89", ".5" gives "0.50" and "12." gives
			// "12.00".
			return df.format(new Double(Double.parseDouble(d)))+"."+decimals;
		}else{
			return "- -";
		}
	}

	public static String financialStr2(String d) {
		if(!TextUtils.isEmpty(d) && !"null".equals(d) && d.matches("([0-9]|\\.)+")){
			DecimalFormat df = new DecimalFormat(",###");
			
			// The pattern keeps no fraction digits, so the value is rounded with DecimalFormat's
			// default half-even mode. Example: "1234.56" gives "1,235".
			return df.format(new Double(Double.parseDouble(d)));
		}else{
			return "--";
		}
	}

	public static String financialStr3(String d) {
		if(!TextUtils.isEmpty(d) && !"null".equals(d) && d.matches("([0-9]|\\.)+")){
			// Passes the string through unchanged when it holds only digits and dots.
			return d;
		}else{
			return "--";
		}
	}
	
	public static String formatIntRate(String param) {
		String ret = "";
		try {
			// Rounds half up to three places. Example: "3.14159" gives "3.142". Any parse failure,
			// including null input, leaves the empty string.
			ret = new BigDecimal(param).setScale(3, BigDecimal.ROUND_HALF_UP).toString();
		} catch (Exception e) {
		}
		return ret;
	}


	/** Create a File for saving an image or video */
	public static File getOutputMediaFile(Context mContext, int type){

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File mediaFile = null;
		String imageFileName = null;
		File mediaStorageDir = null;
		String suffix = null;
		// Type 1 makes a .jpg in the app's external pictures directory and type 3 makes a .mp4 in
		// its movies directory; any other type returns null.
		if (type == 1){
			imageFileName = "JPEG_" + timeStamp + "_";
			suffix = ".jpg";
			mediaStorageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		} else if(type == 3) {
			imageFileName = "MP4_" + timeStamp + "_";
			suffix = ".mp4";
			mediaStorageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
		} else {
			return null;
		}

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				LogU.d(TAG, "failed to create directory");
				return null;
			}
		}

		try {
			// createTempFile inserts generated characters between the prefix and suffix, so two
			// calls in the same second still get distinct files. An IOException leaves null as the
			// result.
			mediaFile = File.createTempFile(
					imageFileName,  /* prefix */
					suffix,         /* suffix */
					mediaStorageDir      /* directory */
			);

			LogU.d(TAG, "getOutputMediaFile: absolutePath==" + mediaFile.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mediaFile;
	}

	public static String getProdName(Context mContext, String code) {
		APSharedPreferences spm = SharedPreferencesManager.getInstance(mContext, "PRODUCT_INFO");
		JSONArray prodArray = (JSONArray) JSON.parse(spm.getString("ProdList", ""));
		// Searches the cached ProdList array in order and returns the prodName of the first entry
		// whose prodCode equals code. A missing or empty array, or no match, returns "".
		if (prodArray != null && prodArray.size() > 0) {
			for (int i = 0; i < prodArray.size(); i++) {
				JSONObject o = prodArray.getJSONObject(i);
				if (o.getString("prodCode").equals(code)) {
					return o.getString("prodName");
				}
			}
		}
		return "";
	}
}
