/*
 * Shared constants for the update flow: the result codes the download task sends to its listener,
 * the keys of the values it attaches, and the update type values.
 */
package com.lanvelor.fnsdk.core.update;

public class UpdateConfig
{	
	/**
	 * 下载进度变化
	 */
	public static final int CODE_DOWNLOADING        = 4;
	/**
	 * 下载取消
	 */
	public static final int CODE_DOWNLOAD_CANCEL    = 5;
	/**
	 * 下载成功
	 */
	public static final int CODE_DOWNLOAD_SUCCESS   = 6;
	/**
	 * 下载失败
	 */
	public static final int CODE_DOWNLOAD_FAILURE   = 7;
	
	/**
	 * Keys of the SsjjFNParams attached to download callbacks; the download URL key appears in
	 * progress, success and failure events.
	 */
	public static final String PARAM_KEY_DWONLOAD_URL = "downurl";
	public static final String PARAM_KEY_DWONLOAD_FILE = "tempfile";
	public static final String PARAM_KEY_PROGRESS	 = "progress";
	public static final String PARAM_KEY_CURSIZE	 = "cursize";
	public static final String PARAM_KEY_TOTALSIZE	 = "totalsize";
	public static final String PARAM_KEY_UPDATE_TYPE	 = "updatetype";
	
	/**
	 * Update type values, sent as text under PARAM_KEY_UPDATE_TYPE.
	 */
	public static final int		TYPE_NORMAL = 0;			//正常类型
	public static final int		TYPE_CHECK_MD5_ERR = 1;		//md5校验出错
	public static final int		TYPE_NET_ERR = 2;			//网络失败
	public static final int		TYPE_RENAME_ERR = 3;		//重命名失败
}
