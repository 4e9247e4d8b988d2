package com.melvitix.iap.bean;

import java.io.Serializable;

/**
 * 账户的一条收支明细(AccountInfo 的明细列表元素)
 */
public class IncomeExpendInfo implements Serializable {
}
