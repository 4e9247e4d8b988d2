package cn.miravex.loan.tecent;

/**
 * Mutable static fields shared process-wide; they stay null until assigned.
 */
public class Constrant {      //人员信息
    public static String tellerId;       //承贷机构行员ID
    public static String customerId;     //客户ID
    public static String applyNo;          //申请编号
}
