/*
 * Callbacks for each version-check and update outcome, from errors and missing storage through
 * having no new version and user cancels to the start of a download.
 */
package com.welvaren.net;

/**
 * 版本更新回调
 */
public interface WelvarenVersionUpdateListener
{
	public void onWelvarenException(WelvarenException e);

	/**
	 * SDCard不存在
	 */
	public void onNotSDCard();

	/**
	 * 网络错误，通常由网络链接失败引起
	 */
	public void onNetWorkError();

	/**
	 * 版本检查响应错误
	 */
	public void onCheckVersionFailure();

	/**
	 * 该条件下不存在新版游戏
	 */
	public void onNotNewVersion();

	/**
	 * 正常升级弹层时用户取消升级
	 */
	public void onCancelNormalUpdate();

	/**
	 * 强制升级弹层时用户取消升级
	 */
	public void onCancelForceUpdate();

	/**
	 * 正常升级SDK收到下载请求
	 */
	public void onNormalUpdateLoading();

	/**
	 * 强制升级SDK收到下载请求
	 */
	public void onForceUpdateLoading();
}
