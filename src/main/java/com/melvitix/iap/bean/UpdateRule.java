/*
 * Holds one update rule: the target system, the start and end of the version range as strings, and
 * the isUpdate flag.
 */
package com.melvitix.iap.bean;

/**
 * 版本更新规则：适用的系统(all/android/ios)、适用的当前版本区间及是否强制更新
 */
public class UpdateRule {
	private String system;
	private String startVersion;
	private String endVersion;
	/**
	 * A primitive boolean that defaults to false, so a rule whose flag was never set reports false
	 * from isUpdate.
	 */
	private boolean isUpdate;

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public String getStartVersion() {
		return startVersion;
	}

	public void setStartVersion(String startVersion) {
		this.startVersion = startVersion;
	}

	public String getEndVersion() {
		return endVersion;
	}

	public void setEndVersion(String endVersion) {
		this.endVersion = endVersion;
	}

	public boolean isUpdate() {
		return isUpdate;
	}

	/**
	 * Writes the isUpdate field, which the isUpdate getter reads back.
	 */
	public void setUpdate(boolean update) {
		isUpdate = update;
	}
}
