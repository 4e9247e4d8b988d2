/*
 * Carries one loan's repayment summary as strings: bank and card details, loan number, product,
 * amounts due, due date, status, credit limits, an overdue count and a raw data string. Unlike the
 * sibling beans it does not extend BaseBean. Some getters replace a null or empty value with a
 * default through TextUtils.isEmpty, while the rest return the stored value unchanged, so a caller
 * must know which kind it is reading.
 */
package com.melvitix.iap.bean;

import android.text.TextUtils;

public class SubRepaymentBean {

	/**
	 * The getters for bankId, bankName, blockCode, isPayProcessing, loanNo, mobile, productCode,
	 * repayCardNo, debtRest, dcSuc and allData return the field as stored, so they can yield null.
	 */
	private String bankId;
	private String bankName;
	private String blockCode;
	/**
	 * A flag held as text, not a boolean; callers compare its string value.
	 */
	private String isPayProcessing;// 是否有在途业务
	private String lastLoanDate;
	private String loanNo;
	private String mobile;
	private String productCode;// 产品代码
	private String productName;// 产品名称
	private String repayAmt;// 月应还款金额
	private String repayCardNo;// 还款卡号
	private String repayDate;// 还款日
	private String status;// 贷款状态
	private String bussType;// 事项类型
	private String duePrinc;// 本期应还款本金
	private String returnAmt;// 本期应还款息费
	private String freeAmount;// 闲置额度
	private String usedAmount;// 已用额度
	private String overdue365Days;// 365天逾期次数
	private String allData;// 全部数据（还款页面数据）
	private String debtRest;// 贷款余额
	private String dcSuc;// 卡签约状态
	
	public String getDcSuc() {
		return dcSuc;
	}

	public void setDcSuc(String dcSuc) {
		this.dcSuc = dcSuc;
	}

	public String getDebtRest() {
		return debtRest;
	}

	public void setDebtRest(String debtRest) {
		this.debtRest = debtRest;
	}

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBlockCode() {
		return blockCode;
	}

	public void setBlockCode(String blockCode) {
		this.blockCode = blockCode;
	}

	public String getIsPayProcessing() {
		return isPayProcessing;
	}

	public void setIsPayProcessing(String isPayProcessing) {
		this.isPayProcessing = isPayProcessing;
	}

	public String getLastLoanDate() {
		// TextUtils.isEmpty is true for null and for a zero-length string, so both come back as an
		// empty string; a string of spaces is returned as is.
		return TextUtils.isEmpty(lastLoanDate) ? "" : lastLoanDate;
	}

	public void setLastLoanDate(String lastLoanDate) {
		this.lastLoanDate = lastLoanDate;
	}

	public String getLoanNo() {
		return loanNo;
	}

	public void setLoanNo(String loanNo) {
		this.loanNo = loanNo;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductName() {
		return TextUtils.isEmpty(productName) ? "" : productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getRepayAmt() {
		// For example, after setRepayAmt(null) or setRepayAmt("") this returns "", while "1200.50"
		// is returned unchanged; the amount stays text and is never parsed here.
		return TextUtils.isEmpty(repayAmt) ? "" : repayAmt;
	}

	public void setRepayAmt(String repayAmt) {
		this.repayAmt = repayAmt;
	}

	public String getRepayCardNo() {
		return repayCardNo;
	}

	public void setRepayCardNo(String repayCardNo) {
		this.repayCardNo = repayCardNo;
	}

	public String getRepayDate() {
		return TextUtils.isEmpty(repayDate) ? "" : repayDate;
	}

	public void setRepayDate(String repayDate) {
		this.repayDate = repayDate;
	}

	public String getStatus() {
		return TextUtils.isEmpty(status) ? "" : status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getBussType() {
		return TextUtils.isEmpty(bussType) ? "" : bussType;
	}

	public void setBussType(String bussType) {
		this.bussType = bussType;
	}

	public String getDuePrinc() {
		return TextUtils.isEmpty(duePrinc) ? "" : duePrinc;
	}

	public void setDuePrinc(String duePrinc) {
		this.duePrinc = duePrinc;
	}

	public String getReturnAmt() {
		return TextUtils.isEmpty(returnAmt) ? "" : returnAmt;
	}

	public void setReturnAmt(String returnAmt) {
		this.returnAmt = returnAmt;
	}

	/**
	 * 闲置额度
	 */
	public String getFreeAmount() {
		// Falls back to "0" rather than "", as getUsedAmount does, so a caller that parses the
		// result as a number gets zero for a missing value instead of a NumberFormatException.
		return TextUtils.isEmpty(freeAmount) ? "0" : freeAmount;
	}

	public void setFreeAmount(String freeAmount) {
		this.freeAmount = freeAmount;
	}

	/**
	 * 已用额度
	 */
	public String getUsedAmount() {
		return TextUtils.isEmpty(usedAmount) ? "0" : usedAmount;
	}

	public void setUsedAmount(String usedAmount) {
		this.usedAmount = usedAmount;
	}

	/**
	 * 365天逾期次数
	 */
	public String getOverdue365Days() {
		return TextUtils.isEmpty(overdue365Days) ? "" : overdue365Days;
	}

	public void setOverdue365Days(String overdue365Days) {
		this.overdue365Days = overdue365Days;
	}

	/**
	 * 全部数据 （还款页面数据）
	 */
	public String getAllData() {
		return allData;
	}

	public void setAllData(String allData) {
		this.allData = allData;
	}

}
