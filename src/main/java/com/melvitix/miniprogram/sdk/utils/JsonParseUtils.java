/*
 * Static helpers that parse a JSON object text with fastjson and read one top-level key as a
 * string, comma-split array, int, long, string list, nested object or boolean. Each call parses
 * the whole text again, so reading several keys parses it several times. Missing keys give a
 * per-type default instead of an exception: empty string, empty array, -1, 0, empty list, empty
 * object or false.
 */
package com.melvitix.miniprogram.sdk.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonParseUtils {
    /**
     * 解析Str
     * @param key
     * @param jsonData
     * @return
     */
    public static String parseJsonToStr(String key,String jsonData){
        String result="";
        // Texts of two characters or fewer, such as "{}", are skipped without parsing, so they
        // give "" just like a missing key.
        if(jsonData!=null&&!jsonData.isEmpty()&&jsonData.length()>2){
            JSONObject reqObj = JSON.parseObject(jsonData);
            if(reqObj.containsKey(key))
                result = reqObj.getString(key);
        }
        return result;
    }
    /**
     * 数组格式解析
     * @param key
     * @param jsonData
     * @return
     */
    public static String[] parseJsonToArrays(String key, String jsonData){
        if(jsonData!=null&&!jsonData.isEmpty()&&jsonData.length()>2){
            JSONObject reqObj = JSON.parseObject(jsonData);
            // Example: {"ids":"a,b,c"} with key "ids" gives ["a","b","c"]; the value is read as
            // one string and split on commas, not read as a JSON array.
            String[] keys= new String[0];
            if(reqObj.containsKey(key)){
                String list=reqObj.getString(key);
                // An empty value yields an empty array. Null is
                // returned only when jsonData itself is too short.
                if(!list.isEmpty())
                    keys = list.split(",");
            }
            return keys;
        }
        return null;
    }
    /**
     * 解析Integer
     * @param key
     * @param jsonData
     * @return
     */
    public static int parseJsonToInt(String key,String jsonData){
        // -1 is the missing-key default, so a stored -1 can't be told apart from an absent key.
        int result=-1;
        if(jsonData!=null&&!jsonData.isEmpty()&&jsonData.length()>2){
            JSONObject reqObj = JSON.parseObject(jsonData);
            if(reqObj.containsKey(key))
                result = reqObj.getInteger(key);
        }
        return result;
    }


    /**
     * 解析Long
     * @param key
     * @param jsonData
     * @return
     */
    public static long parseJsonToLong(String key,String jsonData){
        // A missing key or a text too short to parse gives 0.
        long result=0;
        if(jsonData!=null&&!jsonData.isEmpty()&&jsonData.length()>2){
            JSONObject reqObj = JSON.parseObject(jsonData);
            if(reqObj.containsKey(key))
                result = reqObj.getLong(key);
        }
        return result;
    }


    /**
     * 解析Array
     * @param key
     * @param jsonData
     * @return
     */
    public static List<String> parseJsonToArray(String key,String jsonData){
        List<String> result=new ArrayList<>();
        if(jsonData!=null&&!jsonData.isEmpty()&&jsonData.length()>2){
            JSONObject reqObj = JSON.parseObject(jsonData);
            if(reqObj.containsKey(key))
                for (Object str : reqObj.getJSONArray(key)) {
                    result.add((String) str);
                }
        }
        return result;
    }
    /**
     * 解析Object
     * @param key
     * @param jsonData
     * @return
     */
    public static JSONObject parseJsonToObj(String key, String jsonData){
        // Unlike the methods above there is no length check; a null parse result or a missing key
        // gives a new empty JSONObject.
        JSONObject reqObj = JSON.parseObject(jsonData);
        JSONObject result=new JSONObject();
        if(reqObj!=null&&reqObj.containsKey(key))
            result = reqObj.getJSONObject(key);
        return result;
    }
    
    public static boolean parseJsonToBoolean(String key, String jsonData){
        // A missing key or a null parse result gives false.
        JSONObject reqObj = JSON.parseObject(jsonData);
        if(reqObj!=null&&reqObj.containsKey(key)){
            return  reqObj.getBoolean(key);
        }
        return  false;

    }


}
