/*
 * Exposes sharing through the core FNShare singleton: single-target share, multi-target share with
 * an optional chooser dialog, share statistics, and lifecycle init and release. Each share path
 * first runs checkShareParams. It rejects a null param or blank shareType and fills blank uid,
 * roleId, roleName and serverId from the log manager into the caller's own param. On rejection the
 * callback gets FAIL with a copy of the param. Otherwise results arrive asynchronously through
 * ShareCallback, ShareListCallback or ShareDialogCallback.
 */
package com.lanvelor.fnsdk.lib.impl;

import android.app.Activity;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.share.FNShare;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.ShareStat;
import com.lanvelor.fnsdk.lib.core.ApiClass;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import java.util.List;

public class ShareApi extends ApiClass {

	public List<String> getShareToSupportList(FNParam param, FNBack callback) {
		List<String> list = FNShare.getInstance().getSurportList();

		// The ternary logs 0 for a null list, so size is called only on a non-null list.
		LogUtil.i("getShareToSupportList -> " + (list == null ? 0 : list.size()));

		if (callback != null) {
			// An empty FNParam is passed, not the list; the list reaches the caller only as the
			// return value.
			callback.onBack(FNCode.SUCC, "succ", new FNParam());
		}

		return list;
	}

	public void init(FNParam param, FNBack callback) {
		Activity activity = FNSDK.getActivity(param);
		FNShare.getInstance().init(activity);
	}

	public void release(FNParam param, FNBack callback) {
		Activity activity = FNSDK.getActivity(param);
		FNShare.getInstance().release(activity);
	}

	public void shareStat(FNParam param, FNBack callback) {
		String error = checkShareParams(param);
		if (!isBlank(error)) {
			if (callback != null) {
				FNParam data = new FNParam();

				// The failure data is a new FNParam filled from the param's JSON, so the caller
				// sees the input that was rejected.
				if (param != null) {
					data.fromJson(param.toJson());
				}

				callback.onBack(FNCode.FAIL, "分享失败 " + error, data);
			}
		} else {
			Activity activity = FNSDK.getActivity(param);

			FNShareItem item = new FNShareItem();
			item.fromJson(param.toJson());
			// status defaults to 0 when absent and is passed to the statistics call unchanged.
			int status = param.get("status", 0);

			ShareStat.getInstance().shareStat(activity, item, status);

			if (callback != null) {
				callback.onBack(FNCode.SUCC, "succ", null);
			}
		}
	}

	public void shareTo(FNParam param, FNBack callback) {
		String error = checkShareParams(param);
		if (!isBlank(error)) {
			if (callback != null) {
				FNParam data = new FNParam();

				if (param != null) {
					data.fromJson(param.toJson());
				}

				callback.onBack(FNCode.FAIL, "分享失败 " + error, data);
			}
		} else {
			@SuppressWarnings("unchecked")
			List<String> list = null;
			// With useNewShare false, "shareToList" is read first and "list" only as a fallback.
			boolean useNewShare = false;

			if (!useNewShare) {
				try {
					// The unchecked cast plus the swallowing catch mean a missing entry, or a
					// non-List value, just leaves list null.
					list = (List<String>) param.getObj("shareToList");
				} catch (Throwable e) {
				}
			}

			try {
				list = list == null ? (List<String>) param.getObj("list") : list;
			} catch (Throwable e) {
			}

			// Finding any list sends the call to shareToList, which validates again and reads the
			// list itself. Otherwise "shareTo" names a single target.
			if (list != null) {
				shareToList(param, callback);
			} else {
				ShareCallback c = new ShareCallback(this, callback);
				String shareTo = param.get("shareTo");

				Activity activity = FNSDK.getActivity(param);

				FNShareItem item = new FNShareItem();
				item.fromJson(param.toJson());
				FNShare.getInstance().share(activity, shareTo, item, c);
			}
		}
	}

	public void shareToList(FNParam param, FNBack callback) {
		String error = checkShareParams(param);
		if (!isBlank(error)) {
			if (callback != null) {
				FNParam data = new FNParam();

				if (param != null) {
					data.fromJson(param.toJson());
				}

				callback.onBack(FNCode.FAIL, "分享失败 " + error, data);
			}
		} else {
			ShareListCallback shareListCallback = new ShareListCallback(this, callback);
			// Dialog events are on by default; passing false uses the share overload without a
			// dialog listener.
			boolean enableShareDialogCallback = param.get("enableShareDialogCallback", true);
			ShareDialogCallback shareDialogCallback = null;

			if (enableShareDialogCallback) {
				shareDialogCallback = new ShareDialogCallback(this, callback);
			}
			Activity activity = FNSDK.getActivity(param);

			FNShareItem item = new FNShareItem();
			item.fromJson(param.toJson());

			@SuppressWarnings("unchecked")
			List<String> list = null;

			// Lookup order is "shareToList", then "shareTo", then "list", then FNShare's supported
			// list. If "shareTo" holds a plain String, the cast throws, the exception is caught
			// and the search moves on to "list".
			if (list == null) {
				try {
					list = (List<String>) param.getObj("shareToList");
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

			if (list == null) {
				try {
					list = (List<String>) param.getObj("shareTo");
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			if (list == null) {
				try {
					list = (List<String>) param.getObj("list");
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

			if (list == null) {
				list = FNShare.getInstance().getSurportList();
			}

			// Dialog events and share results go to the same FNBack, told apart by the codes each
			// callback class uses.
			if (shareDialogCallback != null) {
				FNShare.getInstance().share(activity, list, item, shareDialogCallback, shareListCallback);
			} else {
				FNShare.getInstance().share(activity, list, item, shareListCallback);
			}
		}
	}

	/**
	 * Returns null when the param passes, otherwise a message. Rejection happens before any
	 * defaults are filled, so a rejected param is left unchanged.
	 */
	private String checkShareParams(FNParam param) {
		String error = null;
		if (param == null) {
			error = "参数不能为null";
		} else if (isBlank(param.get("shareType"))) {
			error = "shareType不能为空";
		} else {
			if (isBlank(param.get("uid"))) {
				param.put("uid", SsjjFNLogManager.getInstance().getUid());
			}
			if (isBlank(param.get("roleId"))) {
				param.put("roleId", SsjjFNLogManager.getInstance().getRoleId());
			}
			if (isBlank(param.get("roleName"))) {
				param.put("roleName", SsjjFNLogManager.getInstance().getRoleName());
			}
			if (isBlank(param.get("serverId"))) {
				param.put("serverId", SsjjFNLogManager.getInstance().getServerId());
			}
		}

		return error;
	}

	private boolean isBlank(String str) {
		// Whitespace-only strings count as blank, so "  " fails the same way as null.
		return str == null || str.trim().length() == 0;
	}
}
