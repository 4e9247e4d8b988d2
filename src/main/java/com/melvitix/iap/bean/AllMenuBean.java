/*
 * Presents two JSON menu lists as one flat indexed sequence, with used menus first and then all
 * menus. size() gives the combined length, getType tells which list an index falls in, and getData
 * returns the entry at that index. A null list counts as empty. The lists are stored by reference,
 * so changes made through the getters or setters show up in later calls.
 */
package com.melvitix.iap.bean;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 全部菜单  和  历史菜单
 *
 */

public class AllMenuBean {

    /**
     * 类型
     */
    public enum Type {Type_used_menu, Type_all_menu, Type_null}

    private List<JSONObject> usedMenuList;

    private List<JSONObject> allMenuList;
    private int size;


    public AllMenuBean(List<JSONObject> usedMenuList, List<JSONObject> allMenuList) {
        super();
        this.usedMenuList = usedMenuList;
        this.allMenuList = allMenuList;
    }


    /**
     * Get历史菜单
     */
    public List<JSONObject> getUsedMenuList() {
        return usedMenuList;
    }

    /**
     * 全部菜单
     */
    public List<JSONObject> getAllMenuList() {
        return allMenuList;
    }


    public int size() {
        // Recomputed on every call, so the count follows any change made to the lists since the
        // last call.
        size = 0;
        if (usedMenuList != null) {
            size += usedMenuList.size();
        }
        if (allMenuList != null) {
            size += allMenuList.size();
        }
        return size;
    }

    /**
     * 获取类型
     */
    public Type getType(int index) {


        // Indices run through the used list first. With 2 used and 3 all entries, index 1 gives
        // Type_used_menu, 3 gives Type_all_menu and 5 gives Type_null.
        if (usedMenuList != null) {
            if (index < usedMenuList.size()) {
                return Type.Type_used_menu;
            } else if (allMenuList != null && index < usedMenuList.size() + allMenuList.size()) {
                return Type.Type_all_menu;
            } else {
                return Type.Type_null;
            }
        }

        //如果历史菜单为空
        if (allMenuList != null) {
            if (index < allMenuList.size()) {
                return Type.Type_all_menu;
            } else {
                return Type.Type_null;
            }
        }
        return Type.Type_null;
    }

    public JSONObject getData(int index) {

        if (usedMenuList != null) {
            if (index < usedMenuList.size()) {
                return usedMenuList.get(index);
            } else if (allMenuList != null) {
                // Shifts the index past the used list: with 2 used entries, index 3 reads
                // allMenuList.get(1). This branch has no upper-bound check, so callers keep the
                // index below size().
                return allMenuList.get(index - usedMenuList.size());
            } else {
                return null;
            }
        }

        //如果历史菜单为空
        if (allMenuList != null) {
            if (index < allMenuList.size()) {
                return allMenuList.get(index);
            } else {
                return null;
            }
        }

        return null;
    }

    public void setUsedMenuList(List<JSONObject> usedMenuList) {
        this.usedMenuList = usedMenuList;
    }

    public void setAllMenuList(List<JSONObject> allMenuList) {
        this.allMenuList = allMenuList;
    }
}
