/*
 * Carries the body data of one card as 69 public String fields, covering product codes, limits,
 * rates, dates, application and payment numbers, status flags and customer details. Values arrive
 * in one of two ways: through the no-argument constructor followed by setters or direct field
 * writes, or through one long constructor that fills every field except allInfo. Getters and
 * setters only read and write their field. Nothing here parses, checks or relates the values, so
 * amounts, rates, dates and flags all stay as text. Two static string constants mark an old and a
 * new card type.
 */
package com.melvitix.iap.bean;

/**
 * Every field is public, so code may write a field directly or through its setter with the same
 * effect. Any logic added to a setter would not apply to direct writes.
 */
public class CardViewBodyBean {

    /**
     * Type markers are strings, so compare them with equals rather than ==. "-1" here and "-2"
     * below are distinct and are exposed again only by the two static getters.
     */
    public static final String CARD_TYPE_OLD = "-1";

    public static final String CARD_TYPE_NEW = "-2";


    /**
     * 产品代码
     */
    public String productCode;

    /**
     * 状态
     */
    public String status;

    /**
     * Amounts such as balance are kept as text, so any sum or comparison needs parsing first. The
     * caller must handle null or empty values because no default is ever set.
     */
    public String balance;

    /**
     * 审批额度
     */
    public String approvalAmount;

    /**
     * repayAmount sits beside CanRepay, and the two are never compared or synced here.
     */
    public String repayAmount;

    /**
     * 总额
     */
    public String totalLimit;

    /**
     * totalLimit, currentLimit, availableQuota and CanUse are independent fields. Nothing here
     * keeps one within another, so a reader picks whichever field its data fills.
     */
    public String currentLimit;

    /**
     * 年利率
     */
    public String yearRate;

    /**
     * 分期费率
     */
    public String installRate;

    /**
     * 下一还款日
     */
    public String nextPayDate;

    /**
     * faceSignAddress and faceSignNetCode are set independently; neither is derived from the
     * other.
     */
    public String faceSignAddress;

    /**
     * Flags like this one are strings, not booleans, and this class defines no allowed values for
     * them. Test them with equals against the expected code and allow for null.
     */
    public String isOverDue;

    /**
     * Stored as given; baseUrl is a separate field and nothing here joins the two.
     */
    public String transUrl;
    /**
     * 产品名称
     */
    public String productName;
    /**
     * 账号
     */
    public String account;

    /**
     * 预计额度
     */
    public String expectLimit;

    /**
     * decardOpenBank and openAcctBankName are separate fields with no link kept between them.
     */
    public String decardOpenBank;

    /**
     * applicationId, applyNo, applid and paymentApplyNo are four separate fields. The long
     * constructor assigns each from its own parameter, so setting one leaves the others untouched.
     */
    public String applicationId;

    public String faceSignNetCode;

    /**
     * limitStatus is text; any state check is a string comparison made by the caller.
     */
    public String limitStatus;

    /**
     * 可用额度
     */
    public String CanUse;

    /**
     * CanUse and CanRepay start with a capital. Their setters and the long constructor therefore
     * assign without this., since the lowercase parameters are different names.
     */
    public String CanRepay;

    /**
     * 额度有效期
     */
    public String amountValidDate;



    /**
     * productCode and prodCode coexist as separate fields with no link between them; the same
     * holds for expiDate and expiryDate further down.
     */
    public String prodCode;

    /**
     * prinBal, totalAmt and crdtAmt are amounts held as text, like balance above.
     */
    public String prinBal;

    public String totalAmt;



    public String crdtAmt;

    /**
     * 可用额度
     */
    public String availableQuota;

    /**
     * 还款日期
     */
    public String payDate;

    /**
     * 状态
     */
    public String loanStatus;

    /**
     * No format is checked; whatever string is set is returned unchanged by getRepayCard.
     */
    public String repayCard;

    /**
     * 开户行名称
     */
    public String openAcctBankName;

    /**
     * 申请编号
     */
    public String applyNo;


    /**
     * crdtStatus, loanStatus, limitStatus, status, trxnStatus and stepStatus are distinct status
     * fields; none is derived from another.
     */
    public String crdtStatus;

    /**
     * 到期时间
     */
    public String expiDate;


    /**
     * Rates such as intRate, yearRate and installRate are text with no unit or scale defined here;
     * parsing is left to the caller.
     */
    public String intRate;

    /**
     * trialAmt, like the other amount fields, stays null until it is set, since no default is
     * assigned.
     */
    public String trialAmt;

    /**
     * exemptFlag is a string flag. Test it with equals against the expected code, and treat null
     * as unset.
     */
    public String exemptFlag;

    /**
     * cardData is stored and returned as one string, with no parsing here.
     */
    public String cardData;


    /**
     * groupType and currentOperator are plain strings with no allowed values listed in this class.
     */
    public String groupType;

    public String currentOperator;

    /**
     * supportSpoApply is a string flag like the others and carries no default.
     */
    public String supportSpoApply;

    /**
     * 二维码图片
     */
    public String qrCodeImage;

    /**
     * 支付状态
     */
    public String paymentStatus;

    /**
     * 取消结果
     */
    public String cancelResult;

    public String paymentApplyNo;

    /**
     * clapplyDate holds date text with no format check, so date parsing and its failure handling
     * belong to the caller.
     */
    public String clapplyDate;

    public String withdraAm;

    /**
     * 到期时间
     */
    public String expiryDate;

    /**
     * desc4 and desc5 are plain text fields with no rule attached here.
     */
    public String desc4;

    public String desc5;

    /**
     * baseUrl
     */
    public String baseUrl;


    /**
     * rsrrIsShow, like the other yes/no style fields, is a string whose accepted values this class
     * does not define.
     */
    public String rsrrIsShow;

    public String lastCustType;

    /**
     * 是否二次营销
     */
    public String isSecMarket;

    /**
     *  是否已签约电子合同
     */
    public String isSignEContract;

    /**
     * 是否上传合同文件
     */
    public String isUploadContractFile;

    /**
     * isExistcomReplamt, like isSecMarket, isSignEContract and isUploadContractFile, is a string
     * rather than a boolean.
     */
    public String isExistcomReplamt;

    public String applid;

    /**
     * 证件号
     */
    public String idNo;

    /**
     * name, mobile and idNo hold personal details in public fields. The class does not override
     * toString, so printing an instance shows the class name and hash code rather than these
     * values.
     */
    public String name;

    public String mobile;

    /**
     * 渠道代码
     */
    public String ownChannelCode;

    public String trxnStatus;

    /**
     * approvalStep and stepStatus are separate fields; changing one does not change the other.
     */
    public String approvalStep;

    /**
     * 申请时间
     */
    public String applyTime;

    public String stepStatus;

    public String faceTypeAuto;


    /**
     * allInfo is the only field the long constructor skips. It stays null until setAllInfo is
     * called or the field is written directly.
     */
    public String allInfo;


    /**
     * Leaves all 69 fields null; use this form when filling the bean step by step.
     */
    public CardViewBodyBean() {


    }

    /**
     * Takes 68 String arguments in field declaration order, from productCode to faceTypeAuto,
     * skipping allInfo. All arguments share one type, so the compiler cannot catch two swapped
     * arguments. For example, passing the 21st and 22nd out of order silently swaps the values of
     * CanUse and CanRepay.
     */
    public CardViewBodyBean(String productCode, String status, String balance, String approvalAmount, String repayAmount, String totalLimit, String currentLimit, String yearRate, String installRate, String nextPayDate, String faceSignAddress, String isOverDue, String transUrl, String productName, String account, String expectLimit, String decardOpenBank, String applicationId, String faceSignNetCode, String limitStatus, String canUse, String canRepay, String amountValidDate, String prodCode, String prinBal, String totalAmt, String crdtAmt, String availableQuota, String payDate, String loanStatus, String repayCard, String openAcctBankName, String applyNo, String crdtStatus, String expiDate, String intRate, String trialAmt, String exemptFlag, String cardData, String groupType, String currentOperator, String supportSpoApply, String qrCodeImage, String paymentStatus, String cancelResult, String paymentApplyNo, String clapplyDate, String withdraAm, String expiryDate, String desc4, String desc5, String baseUrl, String rsrrIsShow, String lastCustType, String isSecMarket, String isSignEContract, String isUploadContractFile, String isExistcomReplamt, String applid, String idNo, String name, String mobile, String ownChannelCode, String trxnStatus, String approvalStep, String applyTime, String stepStatus, String faceTypeAuto) {
        this.productCode = productCode;
        this.status = status;
        this.balance = balance;
        this.approvalAmount = approvalAmount;
        this.repayAmount = repayAmount;
        this.totalLimit = totalLimit;
        this.currentLimit = currentLimit;
        this.yearRate = yearRate;
        this.installRate = installRate;
        this.nextPayDate = nextPayDate;
        this.faceSignAddress = faceSignAddress;
        this.isOverDue = isOverDue;
        this.transUrl = transUrl;
        this.productName = productName;
        this.account = account;
        this.expectLimit = expectLimit;
        this.decardOpenBank = decardOpenBank;
        this.applicationId = applicationId;
        this.faceSignNetCode = faceSignNetCode;
        this.limitStatus = limitStatus;
        CanUse = canUse;
        CanRepay = canRepay;
        this.amountValidDate = amountValidDate;
        this.prodCode = prodCode;
        this.prinBal = prinBal;
        this.totalAmt = totalAmt;
        this.crdtAmt = crdtAmt;
        this.availableQuota = availableQuota;
        this.payDate = payDate;
        this.loanStatus = loanStatus;
        this.repayCard = repayCard;
        this.openAcctBankName = openAcctBankName;
        this.applyNo = applyNo;
        this.crdtStatus = crdtStatus;
        this.expiDate = expiDate;
        this.intRate = intRate;
        this.trialAmt = trialAmt;
        this.exemptFlag = exemptFlag;
        this.cardData = cardData;
        this.groupType = groupType;
        this.currentOperator = currentOperator;
        this.supportSpoApply = supportSpoApply;
        this.qrCodeImage = qrCodeImage;
        this.paymentStatus = paymentStatus;
        this.cancelResult = cancelResult;
        this.paymentApplyNo = paymentApplyNo;
        this.clapplyDate = clapplyDate;
        this.withdraAm = withdraAm;
        this.expiryDate = expiryDate;
        this.desc4 = desc4;
        this.desc5 = desc5;
        this.baseUrl = baseUrl;
        this.rsrrIsShow = rsrrIsShow;
        this.lastCustType = lastCustType;
        this.isSecMarket = isSecMarket;
        this.isSignEContract = isSignEContract;
        this.isUploadContractFile = isUploadContractFile;
        this.isExistcomReplamt = isExistcomReplamt;
        this.applid = applid;
        this.idNo = idNo;
        this.name = name;
        this.mobile = mobile;
        this.ownChannelCode = ownChannelCode;
        this.trxnStatus = trxnStatus;
        this.approvalStep = approvalStep;
        this.applyTime = applyTime;
        this.stepStatus = stepStatus;
        this.faceTypeAuto = faceTypeAuto;
    }

    /**
     * Each getter below returns its field as stored, and each setter overwrites it with no
     * trimming or null default.
     */
    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getApprovalAmount() {
        return approvalAmount;
    }

    public void setApprovalAmount(String approvalAmount) {
        this.approvalAmount = approvalAmount;
    }

    public String getRepayAmount() {
        return repayAmount;
    }

    public void setRepayAmount(String repayAmount) {
        this.repayAmount = repayAmount;
    }

    public String getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(String totalLimit) {
        this.totalLimit = totalLimit;
    }

    public String getCurrentLimit() {
        return currentLimit;
    }

    public void setCurrentLimit(String currentLimit) {
        this.currentLimit = currentLimit;
    }

    public String getYearRate() {
        return yearRate;
    }

    public void setYearRate(String yearRate) {
        this.yearRate = yearRate;
    }

    public String getInstallRate() {
        return installRate;
    }

    public void setInstallRate(String installRate) {
        this.installRate = installRate;
    }

    public String getNextPayDate() {
        return nextPayDate;
    }

    public void setNextPayDate(String nextPayDate) {
        this.nextPayDate = nextPayDate;
    }

    public String getFaceSignAddress() {
        return faceSignAddress;
    }

    public void setFaceSignAddress(String faceSignAddress) {
        this.faceSignAddress = faceSignAddress;
    }

    public String getIsOverDue() {
        return isOverDue;
    }

    public void setIsOverDue(String isOverDue) {
        this.isOverDue = isOverDue;
    }

    public String getTransUrl() {
        return transUrl;
    }

    public void setTransUrl(String transUrl) {
        this.transUrl = transUrl;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getExpectLimit() {
        return expectLimit;
    }

    public void setExpectLimit(String expectLimit) {
        this.expectLimit = expectLimit;
    }

    public String getDecardOpenBank() {
        return decardOpenBank;
    }

    public void setDecardOpenBank(String decardOpenBank) {
        this.decardOpenBank = decardOpenBank;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getFaceSignNetCode() {
        return faceSignNetCode;
    }

    public void setFaceSignNetCode(String faceSignNetCode) {
        this.faceSignNetCode = faceSignNetCode;
    }

    public String getLimitStatus() {
        return limitStatus;
    }

    public void setLimitStatus(String limitStatus) {
        this.limitStatus = limitStatus;
    }

    public String getCanUse() {
        return CanUse;
    }

    /**
     * Writes CanUse, the same field the getter reads and the long constructor's canUse argument
     * fills.
     */
    public void setCanUse(String canUse) {
        CanUse = canUse;
    }

    public String getCanRepay() {
        return CanRepay;
    }

    public void setCanRepay(String canRepay) {
        CanRepay = canRepay;
    }

    public String getAmountValidDate() {
        return amountValidDate;
    }

    public void setAmountValidDate(String amountValidDate) {
        this.amountValidDate = amountValidDate;
    }

    /**
     * getProdCode and getProductCode read different fields; choose the one whose field the data
     * was loaded into.
     */
    public String getProdCode() {
        return prodCode;
    }

    public void setProdCode(String prodCode) {
        this.prodCode = prodCode;
    }

    public String getPrinBal() {
        return prinBal;
    }

    public void setPrinBal(String prinBal) {
        this.prinBal = prinBal;
    }

    public String getTotalAmt() {
        return totalAmt;
    }

    public void setTotalAmt(String totalAmt) {
        this.totalAmt = totalAmt;
    }

    public String getCrdtAmt() {
        return crdtAmt;
    }

    public void setCrdtAmt(String crdtAmt) {
        this.crdtAmt = crdtAmt;
    }

    public String getAvailableQuota() {
        return availableQuota;
    }

    public void setAvailableQuota(String availableQuota) {
        this.availableQuota = availableQuota;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public String getLoanStatus() {
        return loanStatus;
    }

    public void setLoanStatus(String loanStatus) {
        this.loanStatus = loanStatus;
    }

    public String getRepayCard() {
        return repayCard;
    }

    public void setRepayCard(String repayCard) {
        this.repayCard = repayCard;
    }

    public String getOpenAcctBankName() {
        return openAcctBankName;
    }

    public void setOpenAcctBankName(String openAcctBankName) {
        this.openAcctBankName = openAcctBankName;
    }

    public String getApplyNo() {
        return applyNo;
    }

    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
    }

    public String getCrdtStatus() {
        return crdtStatus;
    }

    public void setCrdtStatus(String crdtStatus) {
        this.crdtStatus = crdtStatus;
    }

    /**
     * getExpiDate and getExpiryDate below read two separate fields that may differ or be null
     * independently.
     */
    public String getExpiDate() {
        return expiDate;
    }

    public void setExpiDate(String expiDate) {
        this.expiDate = expiDate;
    }

    public String getIntRate() {
        return intRate;
    }

    public void setIntRate(String intRate) {
        this.intRate = intRate;
    }

    public String getTrialAmt() {
        return trialAmt;
    }

    public void setTrialAmt(String trialAmt) {
        this.trialAmt = trialAmt;
    }

    public String getExemptFlag() {
        return exemptFlag;
    }

    public void setExemptFlag(String exemptFlag) {
        this.exemptFlag = exemptFlag;
    }

    public String getCardData() {
        return cardData;
    }

    public void setCardData(String cardData) {
        this.cardData = cardData;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getCurrentOperator() {
        return currentOperator;
    }

    public void setCurrentOperator(String currentOperator) {
        this.currentOperator = currentOperator;
    }

    public String getSupportSpoApply() {
        return supportSpoApply;
    }

    public void setSupportSpoApply(String supportSpoApply) {
        this.supportSpoApply = supportSpoApply;
    }

    /**
     * Returns the stored string as is; nothing here decodes it into an image.
     */
    public String getQrCodeImage() {
        return qrCodeImage;
    }

    public void setQrCodeImage(String qrCodeImage) {
        this.qrCodeImage = qrCodeImage;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getCancelResult() {
        return cancelResult;
    }

    public void setCancelResult(String cancelResult) {
        this.cancelResult = cancelResult;
    }

    public String getPaymentApplyNo() {
        return paymentApplyNo;
    }

    public void setPaymentApplyNo(String paymentApplyNo) {
        this.paymentApplyNo = paymentApplyNo;
    }

    public String getClapplyDate() {
        return clapplyDate;
    }

    public void setClapplyDate(String clapplyDate) {
        this.clapplyDate = clapplyDate;
    }

    public String getWithdraAm() {
        return withdraAm;
    }

    public void setWithdraAm(String withdraAm) {
        this.withdraAm = withdraAm;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getDesc4() {
        return desc4;
    }

    public void setDesc4(String desc4) {
        this.desc4 = desc4;
    }

    public String getDesc5() {
        return desc5;
    }

    public void setDesc5(String desc5) {
        this.desc5 = desc5;
    }

    /**
     * This bean keeps its own baseUrl field; setting it here does not touch CardViewBean's field
     * of the same name.
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getRsrrIsShow() {
        return rsrrIsShow;
    }

    public void setRsrrIsShow(String rsrrIsShow) {
        this.rsrrIsShow = rsrrIsShow;
    }

    public String getLastCustType() {
        return lastCustType;
    }

    public void setLastCustType(String lastCustType) {
        this.lastCustType = lastCustType;
    }

    public String getIsSecMarket() {
        return isSecMarket;
    }

    public void setIsSecMarket(String isSecMarket) {
        this.isSecMarket = isSecMarket;
    }

    public String getIsSignEContract() {
        return isSignEContract;
    }

    public void setIsSignEContract(String isSignEContract) {
        this.isSignEContract = isSignEContract;
    }

    public String getIsUploadContractFile() {
        return isUploadContractFile;
    }

    public void setIsUploadContractFile(String isUploadContractFile) {
        this.isUploadContractFile = isUploadContractFile;
    }

    public String getIsExistcomReplamt() {
        return isExistcomReplamt;
    }

    public void setIsExistcomReplamt(String isExistcomReplamt) {
        this.isExistcomReplamt = isExistcomReplamt;
    }

    /**
     * applid differs from applicationId and applyNo; each getter returns only its own field.
     */
    public String getApplid() {
        return applid;
    }

    public void setApplid(String applid) {
        this.applid = applid;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Stored as given, unmasked.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOwnChannelCode() {
        return ownChannelCode;
    }

    public void setOwnChannelCode(String ownChannelCode) {
        this.ownChannelCode = ownChannelCode;
    }

    public String getTrxnStatus() {
        return trxnStatus;
    }

    public void setTrxnStatus(String trxnStatus) {
        this.trxnStatus = trxnStatus;
    }

    public String getApprovalStep() {
        return approvalStep;
    }

    public void setApprovalStep(String approvalStep) {
        this.approvalStep = approvalStep;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getStepStatus() {
        return stepStatus;
    }

    public void setStepStatus(String stepStatus) {
        this.stepStatus = stepStatus;
    }

    public String getFaceTypeAuto() {
        return faceTypeAuto;
    }

    public void setFaceTypeAuto(String faceTypeAuto) {
        this.faceTypeAuto = faceTypeAuto;
    }

    /**
     * Returns null unless allInfo was set after construction, since no constructor assigns it.
     */
    public String getAllInfo() {
        return allInfo;
    }

    public void setAllInfo(String allInfo) {
        this.allInfo = allInfo;
    }

    /**
     * Static accessor for the constant, so callers can use either the constant or this getter; it
     * yields "-2".
     */
    public static String getCardTypeNew() {
        return CARD_TYPE_NEW;
    }

    /**
     * Returns "-1", the old-type marker.
     */
    public static String getCardTypeOld() {
        return CARD_TYPE_OLD;
    }
}
