/*
 * Holds one bank account's type code, its account number and a list of IncomeExpendInfo entries.
 * toString turns the type code into display text and renders the account as "label: account
 * number".
 */
package com.melvitix.iap.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class AccountInfo implements Serializable {
	private String bankACType;
	private String acNo;
	private List<IncomeExpendInfo> incomeExpendlist;

	public String getBankACType() {
		return bankACType;
	}

	public void setBankACType(String bankACType) {
		this.bankACType = bankACType;
	}

	public String getAcNo() {
		return acNo;
	}

	public void setAcNo(String acNo) {
		this.acNo = acNo;
	}

	public List<IncomeExpendInfo> getIncomeExpendlist() {
		return incomeExpendlist;
	}

	public void setIncomeExpendlist(List<IncomeExpendInfo> incomeExpendlist) {
		this.incomeExpendlist = incomeExpendlist;
	}

	@Override
	public String toString() {
		return convertAcType(bankACType)
				+ ": " + acNo;
	}
	
	/**
	 * Matching is exact and case-sensitive: "PDBC" gives "借记卡", "PCRC" gives "公务卡", and null, "",
	 * "pdbc" or any other code give "未知卡类型".
	 */
	private String convertAcType(String tp) {
		if (TextUtils.isEmpty(tp)) {
			return "未知卡类型";
		}
		
		String sType = "";
		if ("PDBC".equals(tp)) {
			sType = "借记卡";
		} else if ("PCRC".equals(tp)) {
			sType = "公务卡";
		} else {
			sType = "未知卡类型";
		} 
		
		return sType;
	}
}
