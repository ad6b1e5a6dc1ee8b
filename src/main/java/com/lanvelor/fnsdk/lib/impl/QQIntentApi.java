/*
 * Opens another app through custom-scheme URIs: joining a group by key, opening a one-to-one chat
 * and opening a group chat by number. Each method checks one required string parameter, builds the
 * URI and starts an implicit intent from the caller's activity. It reports through the optional
 * callback. Any exception, such as no app handling the scheme, is caught and reported as FAIL with
 * the same not-installed message. The boolean result is true only when startActivity returned and
 * the success callback ran without throwing.
 */
package com.lanvelor.fnsdk.lib.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.lib.core.ApiClass;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

public class QQIntentApi extends ApiClass {
	public boolean joinQQGroupNative(FNParam param, FNBack callback) {
		boolean result = false;

		try {
			if (param == null) {
				if (callback != null) {
					callback.onBack(FNCode.FAIL, "参数不能为null", null);
				}
			} else {
				String key = param.get("key");

				// Blank means null or only whitespace, e.g. "  ". Such a key is rejected before
				// any activity lookup or intent is built.
				if (key == null || key.trim().length() == 0) {
					if (callback != null) {
						callback.onBack(FNCode.FAIL, "param.put(\"key\", \"[值]\") 的值为空", null);
					}
				} else {
					Activity activity = FNSDK.getActivity(param);
					Intent i = new Intent();
					// The key is appended as is, with no further encoding, to the end of a fixed
					// URL whose embedded query is already percent-encoded.
					String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key;
					LogUtil.log("joinQQGroup: " + url);
					i.setData(Uri.parse(url));
					// When nothing handles the scheme this throws ActivityNotFoundException. That
					// exception, and any other thrown here (including one from a null activity),
					// ends in the catch below.
					activity.startActivity(i);

					if (callback != null) {
						callback.onBack(FNCode.SUCC, "succ", null);
					}

					// Set only after the intent and the success callback, so any exception before
					// this point leaves the result false.
					result = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

			if (callback != null) {
				callback.onBack(FNCode.FAIL, "未安装手Q或安装的版本不支持", null);
			}
		}

		return result;
	}

	public boolean openQQContacterNative(FNParam param, FNBack callback) {
		boolean result = false;

		try {
			if (param == null) {
				if (callback != null) {
					callback.onBack(FNCode.FAIL, "参数不能为null", null);
				}
			} else {
				String qqNumber = param.get("qqNumber");

				if (qqNumber == null || qqNumber.trim().length() == 0) {
					if (callback != null) {
						callback.onBack(FNCode.FAIL, "param.put(\"qqNumber\", \"[值]\") 的值为空", null);
					}
				} else {
					Activity activity = FNSDK.getActivity(param);
					Intent i = new Intent();
					String url = "mqqwpa://im/chat?chat_type=wpa&uin=replaceNumber&version=1";
					url = url.replace("replaceNumber", qqNumber);
					LogUtil.log("openQQContacter: " + url);
					i.setData(Uri.parse(url));
					activity.startActivity(i);

					if (callback != null) {
						callback.onBack(FNCode.SUCC, "succ", null);
					}
					result = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

			if (callback != null) {
				callback.onBack(FNCode.FAIL, "未安装手Q或安装的版本不支持", null);
			}
		}

		return result;

	}

	public boolean openQQGroupNative(FNParam param, FNBack callback) {

		boolean result = false;
		try {
			if (param == null) {
				if (callback != null) {
					callback.onBack(FNCode.FAIL, "参数不能为null", null);
				}
			} else {
				String groupNumber = param.get("groupNumber");
				if (groupNumber == null || groupNumber.trim().length() == 0) {
					if (callback != null) {
						callback.onBack(FNCode.FAIL, "param.put(\"groupNumber\", \"[值]\") 的值为空", null);
					}
				} else {
					Activity activity = FNSDK.getActivity(param);
					Intent i = new Intent();
					String url = "mqqwpa://im/chat?chat_type=group&uin=replaceNumber&version=1";
					// Same placeholder substitution as the one-to-one chat URI, but with
					// chat_type=group, so the number is passed as a group number.
					url = url.replace("replaceNumber", groupNumber);
					LogUtil.log("openQQGroup: " + url);
					i.setData(Uri.parse(url));
					activity.startActivity(i);

					if (callback != null) {
						callback.onBack(FNCode.SUCC, "succ", null);
					}
					result = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

			if (callback != null) {
				callback.onBack(FNCode.FAIL, "未安装手Q或安装的版本不支持", null);
			}
		}
		return result;

	}

}
