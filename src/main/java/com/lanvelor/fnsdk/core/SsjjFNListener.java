package com.lanvelor.fnsdk.core;

/**
 * SsjjFNConfig passes 1 or 0 with an empty msg and a null result.
 */
public interface SsjjFNListener {

	/**
	 * 结果回调
	 * @param resultCode 结果码
	 */
	public void onCallback(int resultCode, String msg, SsjjFNParams result);
	
}
