package com.welvaren.net;

import android.os.Bundle;

/**
 * 普通接口请求回调
 */
public interface WelvarenDialogListener
{
	/**
	 * Request outcomes: values on success, DialogError for an API error, WelvarenException for a
	 * network error, or cancel.
	 */
	public void onComplete(Bundle values);

	public void onError(DialogError error);

	public void onWelvarenException(WelvarenException e);

	public void onCancel();
}
