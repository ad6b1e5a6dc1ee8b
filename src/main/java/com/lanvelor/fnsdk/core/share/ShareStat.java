/*
 * Reports share funnel events to the address in SsjjFNLang.URL_SHARE_STAT. A caller passes an item
 * and one of the STATUS_ constants; the item's user, role and target fields plus device, channel
 * and app details are packed into a parameter set, signed with an MD5 digest, and handed to a
 * ShareStatTask to send. The class keeps no per-call fields, so callers share only the singleton.
 */
package com.lanvelor.fnsdk.core.share;

import android.content.Context;
import android.os.Build;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

import java.util.List;

/**
 * Share 统计
 */
public class ShareStat {
	/**
	 * Eager creation means getInstance never returns null and needs no locking.
	 */
	private static ShareStat instance = new ShareStat();
	
	private ShareStat() {
	}
	
	public static ShareStat getInstance() {
		return instance;
	}
	
	/**
	 * 出错
	 */
	public static final int STATUS_FAIL = -9;
	
	/**
	 * 获取配置失败
	 */
	public static final int STATUS_GET_CONFIG_FAIL = -101;
	
	/**
	 * 分享完成返回无分享app
	 */
	public static final int STATUS_SHARE_OUT_CANCEL_NOT_INSTALL_APP = -102;
	
	/**
	 * 获取商品价格分享配置信息失败
	 */
	public static final int STATUS_GET_PRICE_CONFIG_FAIL = -103;
	
	/**
	 * 分享面板返回
	 */
	public static final int STATUS_SHARE_LIST_BACK = -1;
	
	/**
	 * 取消分享
	 */
	public static final int STATUS_SHARE_OUT_CANCEL = -2;
	
	/**
	 * 分享面板
	 */
	public static final int STATUS_SHARE_LIST = 1;
	
	/**
	 * 对外分享
	 */
	public static final int STATUS_SHARE_OUT = 2;
	
	/**
	 * 保存图片到本地
	 */
	public static final int STATUS_SAVE_IMAGE_TO_LOCAL = 3;
	
	/**
	 * 点击邀请好友按钮
	 */
	public static final int STATUS_CLICK_INVITE_FRIEND_BUTTON = 4;
	
	/**
	 * 点击复制分享链接按钮
	 */
	public static final int STATUS_CLICK_COPY_LINK = 5;
	
	/**
	 * 邀请好友通过浏览器打开app
	 */
	public static final int STATUS_OPEN_APP_FROM_BROSWER = 10;
	
	
	/**
	 * 分享成功
	 */
	public static final int STATUS_SUCC = 9;
	
	/**
	 * Records an event with an empty error message, for statuses that carry no failure text.
	 */
	public void shareStat(Context context, FNShareItem item, int status) {
		shareStat(context, item, status, "");
	}

	public void shareStat(final Context context, final FNShareItem item, int status, String err_msg) {
		// A null item is only logged; nothing is sent.
		if (item == null) {
			LogUtil.e("shareStat cancel, item is null!!");
			return;
		}
		
		String uid = item.uid;
		String roleId = item.roleId;
		String roleName = item.roleName;
		String serverId = item.serverId;
		
		LogUtil.i("shareStat, uid = " + uid 
				+ ", share " + item.shareType 
				+ " to " + item.shareTo 
				+ " in " + item.shareScene);
		
		final SsjjFNParameters paramSet = new SsjjFNParameters();

		// Any exception while filling parameters is swallowed, and the task still runs with
		// whatever entries were added before it.
		try {
			String fnpid = FNInfo.getFNPid();
			String gid = FNInfo.getFNGid();
			String sdid = SsjjFNLogManager.getInstance().getmDid();
			// Seconds rather than milliseconds, e.g. 3500 ms becomes "3".
			String happened_time = System.currentTimeMillis() / 1000 + "";
			
			paramSet.add("fnpid", fnpid);
			paramSet.add("fnpidraw", FNInfo.getRawFNPid());
			paramSet.add("game_id", gid);
			paramSet.add("uid", uid);
			paramSet.add("server_id", serverId);
			paramSet.add("role_id", roleId);
			paramSet.add("role_name", roleName);
			paramSet.add("share_to", item.shareTo + "");
			paramSet.add("share_type", item.shareType + "");
			paramSet.add("share_scene", item.shareScene + "");
			paramSet.add("share_action", item.action + "");
			paramSet.add("status", status + "");
			paramSet.add("happened_time", happened_time);
			paramSet.add("did", sdid);

			StringBuilder sb = new StringBuilder();
			// The signature covers a fixed subset of fields in a fixed order, with nulls appended
			// as "null"; role name, action and the item's extra keys are left out, so changing
			// this order or set changes every sign value.
			sb.append(gid).append(fnpid).append(serverId).append(sdid).append(uid).append(roleId).append(status).append(item.shareTo).append(item.shareType).append(item.shareScene).append(happened_time);
			String _sign = SsjjFNUtility.md5(sb.toString());
			paramSet.add("sign", _sign);
			
			// Extra key-value pairs on the item are added after the signed fields, each turned
			// into a string, so a null value becomes "null".
			List<String> keyset = item.keys();
			if (keyset != null && keyset.size() > 0) {
				for (String key : keyset) {
					paramSet.add("" + key, "" + item.get(key));
				}
			}
			
			paramSet.add("channel", FNInfo.getFNChannel());
			paramSet.add("channelSy", FNInfo.getSYChannel());
			SsjjFNLogManager.getInstance().fillParam(paramSet);
			paramSet.add("deviceType", "android");
			// err_msg and pkgName fall back to empty strings for a null message or context.
			paramSet.add("err_msg", err_msg == null? "":err_msg);
			paramSet.add("mno", SsjjFNLogManager.getInstance().getMno());
			paramSet.add("nm", SsjjFNLogManager.getInstance().getNm());
			paramSet.add("pkgName", context == null? "":context.getPackageName());
			paramSet.add("device", (Build.MODEL == null? "" : Build.MODEL));
			paramSet.add("appVersion", SsjjFNLogManager.getInstance().getAppVersion());
		} catch (Exception e) {
		}
		
		String host = SsjjFNLang.URL_SHARE_STAT;
		ShareStatTask statTask = new ShareStatTask(this, context, host, paramSet);
		
		statTask.execute();
	}
}
