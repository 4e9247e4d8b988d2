package com.melvitix.iap.core.bean;

import java.io.Serializable;

/***
 * 客户端更新信息
 *
 */
public class UpdateInfo implements Serializable {
	private static final long serialVersionUID = 5528806731622367046L;
	private String ClientVersionId;
	private String ClientVersionName;
	private String ClientVersionURL;
	private String ForceUpdate;
	private String HintMessage;
	private String ClientUpdate;

	public void setClientVersionId(String clientVersionId) {
		ClientVersionId = clientVersionId;
	}

	public void setClientVersionName(String clientVersionName) {
		ClientVersionName = clientVersionName;
	}

	public void setClientVersionURL(String clientVersionURL) {
		ClientVersionURL = clientVersionURL;
	}

	public void setForceUpdate(String forceUpdate) {
		ForceUpdate = forceUpdate;
	}

	public void setHintMessage(String hintMessage) {
		HintMessage = hintMessage;
	}

	public void setClientUpdate(String clientUpdate) {
		ClientUpdate = clientUpdate;
	}
}
