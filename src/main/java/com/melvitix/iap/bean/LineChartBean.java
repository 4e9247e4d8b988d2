package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;

/**线图中的数据
 */
public class LineChartBean extends BaseBean implements Serializable {
	
}
