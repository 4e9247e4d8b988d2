/*
 * Holds the business details that go with a call to the teller; it exposes only setters, so
 * callers fill it before passing it on.
 */
package cn.miravex.loan.tecent.bean;

/**
 * 呼叫坐席时带给坐席端的业务信息（扩展数据）：申请编号、客户、指定坐席、用户名。
 */
public class CallExtData {
    private String applyNo;
    private String customerId;
    private String tellerId;
    private String userName;

    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setTellerId(String tellerId) {
        this.tellerId = tellerId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
