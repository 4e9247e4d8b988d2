/*
 * Plain record of one call-log entry with public fields for number, time, type, contact name and
 * duration.
 */
package com.melvitix.iap.bean;

public class CallLogInfo {

	//联系人号码
	public String number;
	//通话时间
	public long dateTime;
	//通话类型
	public String type;
	//联系人姓名
	public String name;
	//通话时长
	public long callDuration;

	public CallLogInfo(String number, long dateTime, String type, String name, long callDuration){
		this.number = number;
		this.dateTime = dateTime;
		this.type = type;
		this.name = name;
		this.callDuration = callDuration;
	}
	
	/**
	 * Leaves the strings null and both longs at 0.
	 */
	public CallLogInfo(){
		
	}
	
}
