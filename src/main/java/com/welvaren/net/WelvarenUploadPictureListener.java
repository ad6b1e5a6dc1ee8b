package com.welvaren.net;

/**
 * 上传文件回调
 */
public interface WelvarenUploadPictureListener {
	
	/**
	 * 上传数据时调用
	 */ 
	public void onStart();

	/**
	 * 上传数据时调用
	 * @param uploaded 已上传字节数
	 * @param total 总字节数
	 */
	public void onLoading(long uploaded, long total);

	/**
	 * 上传用户头像到服务器返回后回调，
	 * @param result 服务器返回结果
	 */
	public void onSuccess(String result);
	
	/**
	 * 上传用户头像错误调用，
	 * @param result
	 */
	public void onFailure(String result);

	/**
	 * 该操作取消时调用
	 */
	public void onCancelled();
}
