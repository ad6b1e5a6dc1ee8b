/*
 * Dialog button handler that passes the stored context and APK path to SsjjFNUtility.install when
 * clicked.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.content.DialogInterface;

class InstallClickListener implements DialogInterface.OnClickListener
{
	private final String apkPath;
	private final Context context;

	InstallClickListener(Context context, String apkPath)
	{
		this.context = context;
		this.apkPath = apkPath;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		SsjjFNUtility.install(context, apkPath);
	}

}
