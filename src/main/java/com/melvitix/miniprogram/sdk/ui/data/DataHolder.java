/*
 * Holds one shared static list of image strings that setData replaces and preview fragments read
 * by position.
 */
package com.melvitix.miniprogram.sdk.ui.data;

import java.util.ArrayList;
import java.util.List;

public class DataHolder{
    private static List<String> urls = new ArrayList<>();

    public static void setData(List<String> urls){
        DataHolder.urls = urls;
    }
    public static List<String> getData(){
        return urls;
    }
}
