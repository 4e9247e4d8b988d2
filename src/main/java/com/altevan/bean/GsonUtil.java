/*
 * Static wrappers around Gson that turn JSON text into objects and objects into JSON text. Any
 * exception is logged through FHLog and never thrown. On failure, the single-object readers return
 * null, toJson returns an empty string and getList returns whatever it had built so far, so
 * callers must check for these. Each call builds a new Gson instance.
 */
package com.altevan.bean;

import com.altevan.fhcommon.bean.FHLog;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GsonUtil {

	/***
	 * (生成对象)/Type为泛型类型
	 * */
	public static <T> T getBean(String jsonString, Type type) {
		Gson gson = null;
		T t = null;
		try {
			gson = new Gson();
			t = gson.fromJson(jsonString, type);
		} catch (Exception e) {
			FHLog.addLog("[业务逻辑] [error]"+e.toString());
		}

		return t;
	}

	/****
	 * (生成对象)/clazz 是类的反射 类( class ) 直接传类名.class//这种类型
	 */
	public static <T> T getBean(String jsonString, Class<T> clazz) {
		Gson gson = null;
		T t = null;
		try {
			gson = new Gson();
			t = gson.fromJson(jsonString, clazz);
		} catch (Exception e) {
			FHLog.addLog("[业务逻辑] [error]"+e.toString());
		}
		return t;
	}

	/**
	 *  同样是生成单个对象
	 */
	public static <T> T fromJson(String jsonString, Class<T> cls) {

		Gson gson = null;
		T t = null;
		try {
			gson = new Gson();
			t = gson.fromJson(jsonString, cls);
		} catch (Exception e) {
			FHLog.addLog("[业务逻辑] [error]"+e.toString());
		}

		return t;
	}

	/** 这个函数是对象变成String串//不管是什么类型 全部都接收/然后统一转成jsonString返回 **/
	public static String toJson(Object t) {
		Gson gson = null;
		// Starts as an empty string, so a failed conversion returns "" rather than null. Gson
		// itself turns a null argument into the text null.
		String jsonString = "";
		try {
			gson = new Gson();
			jsonString = gson.toJson(t);
		} catch (Exception e) {
			FHLog.addLog("[业务逻辑] [error]"+e.toString());
		}
		return jsonString;
	}

	/****
	 * 获取一个List&lt;T&gt;
	 */
	public static <T> List<T> getList(String jsonString, Type type) {
		List<T> list = new ArrayList<>();

		try {
			// The text is parsed by org.json first. Each element is then turned back into JSON
			// text with getString and read by Gson as the given type. For [{"a":1},{"a":2}] the
			// loop runs twice and adds two objects, while null or non-array text throws here and
			// returns an empty list.
			JSONArray jarray = new JSONArray(jsonString);
			Gson gson = new Gson();
			for (int x = 0; x < jarray.length(); x++) {
				list.add(gson.fromJson(jarray.getString(x), type));
			}
		} catch (Exception e) {
			com.altevan.fhcommon.bean.FHLog.addLog("[业务逻辑] [error]"+e.toString());
		}
		return list;
	}
}
