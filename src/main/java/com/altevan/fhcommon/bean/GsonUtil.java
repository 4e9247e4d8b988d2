/*
 * Wraps Gson so callers get a fallback instead of an exception: each method builds a fresh Gson,
 * logs any caught exception through FHLog.addLog, and returns null, an empty string or a partial
 * list.
 */
package com.altevan.fhcommon.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GsonUtil implements Serializable {
    /**
     * Takes a Type so generic targets such as a parameterised list can be parsed; bad input
     * returns null.
     */
    public static <T> T getBean(String str, Type type) {
        T t = null;
        try {
            Gson gson = new Gson();
            t = gson.fromJson(str, type);
        } catch (Exception e) {
            FHLog.addLog("[业务逻辑] [error]" + e.toString());
        }
        return t;
    }

    public static <T> T getBean(String msg, Class<T> clz) {
        T t = null;
        try {
            Gson gson = new Gson();
            t = gson.fromJson(msg, clz);
        } catch (Exception e) {
            FHLog.addLog("[业务逻辑] [error]" + e.toString());
        }
        return t;
    }

    /**
     * Behaves the same as getBean with a Class argument.
     */
    public static <T> T fromJson(String json, Class<T> clz) {
        T t = null;
        try {
            Gson gson = new Gson();
            t = gson.fromJson(json, clz);
        } catch (Exception e) {
            FHLog.addLog("[业务逻辑] [error]" + e.toString());
        }
        return t;
    }

    public static String toJson(Object ob) {
        String json = "";
        try {
            Gson gson = new Gson();
            json = gson.toJson(ob);
        } catch (Exception e) {
            FHLog.addLog("[业务逻辑] [error]" + e.toString());
        }
        return json;
    }

    /**
     * type is the element type; each element is read back as text and parsed alone, so if element
     * 3 of 5 fails the list keeps the first 2, and non-array text gives an empty list.
     */
    public static <T> List<T> getList(String str, Type type) {
        List<T> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(str);
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                T t;
                t = gson.fromJson(array.getString(i), type);
                list.add(t);
            }
        } catch (Exception e) {
            FHLog.addLog("[业务逻辑] [error]" + e.toString());
        }
        return list;
    }
}
