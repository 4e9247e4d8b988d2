/*
 * Serializable holder for an article list: a type string and a list of LeftIconBean items.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 文章列表
 * 
 */
public class ArticlesBean extends BaseBean implements Serializable{

	private String Type;
	private ArrayList<LeftIconBean> List;
	

	public String getType() {
		return Type;
	}

	/**
	 * Assigns without this. because the capitalised field name differs from the lowercase
	 * parameter.
	 */
	public void setType(String type) {
		Type = type;
	}

	public ArrayList<LeftIconBean> getList() {
		return List;
	}

	public void setList(ArrayList<LeftIconBean> list) {
		List = list;
	}

}
