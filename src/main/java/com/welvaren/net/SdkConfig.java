/*
 * Mutable holder for app identity and credential strings plus an enabled flag. Access goes through
 * protected accessors, so only this package and subclasses read or change it. enabled starts false
 * and remark starts as "". The other fields stay null until set. token can be set but has no
 * getter here.
 */
package com.welvaren.net;

public class SdkConfig {
	private String appName;
	private boolean enabled = false;
	
	private String appKey;
	private String uid;
	private String secret;
	private String channel;
	private String packageName;
	private String openId;
	private String token;
	/**
	 * Starts as "" rather than null, so reading it before setRemark gives an empty string.
	 */
	private String remark = "";
	
	protected String getAppName() {
		return appName;
	}

	protected void setAppName(String appName) {
		this.appName = appName;
	}

	protected void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	protected String getAppKey() {
		return appKey;
	}

	protected void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	protected String getUid() {
		return uid;
	}

	protected void setUid(String uid) {
		this.uid = uid;
	}

	protected String getSecret() {
		return secret;
	}

	protected void setSecret(String secret) {
		this.secret = secret;
	}

	protected String getChannel() {
		return channel;
	}

	protected void setChannel(String channel) {
		this.channel = channel;
	}

	protected String getPackageName() {
		return packageName;
	}

	protected void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	protected String getOpenId() {
		return openId;
	}

	protected void setOpenId(String openId) {
		this.openId = openId;
	}
	
	protected void setToken(String token) {
		this.token = token;
	}

	protected boolean isEnabled() {
		return enabled;
	}

	protected String getRemark() {
		return remark;
	}

	protected void setRemark(String remark) {
		this.remark = remark;
	}
}
