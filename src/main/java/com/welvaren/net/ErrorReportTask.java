/*
 * Builds a JSON error report from device, app and channel details plus the given error text. It
 * URL-encodes the report, signs it with an MD5 over the data and the timestamp, and posts it
 * through NetworkUtils.postRequest as the fields time, flag and data. As a TimerTask, it does this
 * work when a Timer runs it.
 */
package com.welvaren.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.URLEncoder;
import java.util.TimerTask;

import org.json.JSONObject;

 final class ErrorReportTask extends TimerTask
{
	final Context context;
	/**
	 * The error text placed in the report's errorInfo field; run shadows this name with its JSON
	 * object.
	 */
	final String errorInfo;

	ErrorReportTask(Context ctx, String info)
	{
		context = ctx;
		errorInfo = info;
	}

	@Override
	public void run()
	{
		JSONObject errorInfo = new JSONObject();
		// Seconds since the epoch, truncated: 5999 ms gives 5.
		String eventTime = String.valueOf((int) (System.currentTimeMillis() / 1000L));// 时间戳，到整数

		try
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = null;
			try {
				deviceId = tm.getDeviceId();
			} catch (SecurityException e) {
				SdkErrorLog.logException(e);
			}
			// A fixed fallback id is used when the device id is null or reading it is not
			// permitted.
			String did = deviceId == null ? "0000000000000" : deviceId; // 设备唯一标识设备Imei
			String appVersion;// 应用版本号
			try
			{
				appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
				SdkErrorLog.logException(e);
				appVersion = "";
			}
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Width then height, e.g. 1080*1920.
			String screen = dm.widthPixels + "*" + dm.heightPixels; // 分辨率

			errorInfo.put("eventId", "0");
			errorInfo.put("ip", "0");
			errorInfo.put("did", did);
			errorInfo.put("appVersion", appVersion);
			errorInfo.put("sdkVersion", "3.7.14.2");
			errorInfo.put("uid", "");
			errorInfo.put("nickname", "");
			// The channel prefix is stripped, so channel_123 becomes 123.
			errorInfo.put("channelId", NetworkUtils.getChannelId(context).replace("channel_", "")); // 渠道号
			errorInfo.put("gameId", Welvaren.clientId);
			errorInfo.put("areaId", "1"); // 大区ID默认值 1
			errorInfo.put("serverId", "");
			errorInfo.put("os", "android"); // 操作系统固定值android
			errorInfo.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
			errorInfo.put("device", Build.MODEL == null ? "" : Build.MODEL);
			errorInfo.put("deviceType", "android");
			errorInfo.put("screen", screen);
			errorInfo.put("mno", NetworkUtils.getSimOperatorName(context)); // 运营商
			errorInfo.put("nm", NetworkUtils.getDeviceInfo(context)); // 网络制式
			errorInfo.put("eventTime", eventTime);
			errorInfo.put("roleLevel", "0"); // 角色等级
			errorInfo.put("errorInfo", this.errorInfo);
		}
		catch (Exception e)
		{
			// Any failure while filling the object is logged, and the partly filled report is
			// still encoded and sent below.
			e.printStackTrace();
			SdkErrorLog.logException(e);
		}
		String data = URLEncoder.encode(errorInfo.toString());
		// 签名规则
        //// {flag}=md5( URLENCODE （ {data} ）+{ time}+通信密钥 )
		String appSign = NetworkUtils.md5(new StringBuffer(data).append(eventTime).append("YOUR_SIGN_KEY").toString()).toLowerCase();
		Bundle params = new Bundle();
		params.putString("time", eventTime);
		params.putString("flag", appSign);
		params.putString("data", data);
		NetworkUtils.postRequest(context, "http://report.example/front_error.php", params);
	}
}
