/*
 * Resolves the channel identifiers (aid, oid, cid, ssrc, skwid, loginType, projectId) and the
 * device fields into ChannelEnv. initStart must run first to store the Activity, because init
 * reads device data from it and restoreChannelEnv uses it for SharedPreferences and manifest
 * meta-data. restoreChannelEnv layers its sources: APK ext data first, then stored preferences
 * override it, then meta-data fills any field still blank, and valid results are written back.
 * onGetChannelInMetaInf can later overwrite the same fields in memory from a JSON string whose
 * keys use the prefixes that onGetChannelInMetaInfPrefix returns.
 */
package com.lanvelor.fnsdk.core.log2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.util.DensityUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelGetter {

	/**
	 * Eager singleton created when the class loads; every caller shares this one instance and its
	 * activity field.
	 */
	private static ChannelGetter instance = new ChannelGetter();

	private ChannelGetter() {}

	/**
	 * Returns "0" for a blank key, for a missing app or meta-data bundle, for an absent or empty
	 * entry, and on any exception; otherwise it returns the entry's toString, so an integer entry
	 * 123 becomes "123". "0" is not blank, so later isBlank checks treat it as filled, while
	 * isValidValue refuses to persist it.
	 */
	private String readMetaData(ApplicationInfo app, String key) {
		String value = "0";
		try {
			if (isBlank(key)) { return value; }
			if (app == null || app.metaData == null) { return value; }
			Object obj = app.metaData.get(key);
			if (obj != null) {
				value = obj.toString();
				if (isBlank(value)) {
					value = "0";
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Falls back to oldValue when the object is null, the key is absent or getString throws, so a
	 * bad entry leaves the ChannelEnv field unchanged.
	 */
	private String getJsonString(JSONObject json, String key, String oldValue) {
		if (json != null && json.has(key)) {
			try {
				return json.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return oldValue;
	}

	private String getJsonStringStripped(JSONObject json, String prefix, String key, String oldValue) {
		String value = getJsonString(json, key, oldValue);
		// Strips the prefix from the value, not the key: key "fnweb_aid_x" with value
		// "fnweb_aid_123" gives "123", and a value of "456" stays "456".
		return value.replace(prefix, "");
	}

	/*
	 *
	 * 恢复 cid oid aid ssrc skwid logintype projectid
	 */
	private void restoreChannelEnv() {

		// 先读渠道打的extdata(内部)
		readApkExtData();

		// This file name and these keys (note "loginType" but "projectid") must match the writes
		// below, or stored values will never be read back.
		SharedPreferences sp = activity.getSharedPreferences("_fnlog2_chl_", Context.MODE_PRIVATE);
		// 从sp中读出
		ChannelEnv.aid = sp.getString("aid", ChannelEnv.aid);
		ChannelEnv.oid = sp.getString("oid", ChannelEnv.oid);
		ChannelEnv.cid = sp.getString("cid", ChannelEnv.cid);
		ChannelEnv.ssrc = sp.getString("ssrc", ChannelEnv.ssrc);
		ChannelEnv.skwid = sp.getString("skwid", ChannelEnv.skwid);
		ChannelEnv.loginType = sp.getString("loginType", ChannelEnv.loginType);
		ChannelEnv.projectId = sp.getString("projectid", ChannelEnv.projectId);

		// app stays null if the lookup fails, and readMetaData then yields "0" for every blank
		// field.
		ApplicationInfo app = null;
		try {
			app = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);

		} catch (Exception e) {}

		// 读meta里aid
		if (isBlank(ChannelEnv.aid))
			ChannelEnv.aid = readMetaData(app, "fnweb_aid");

		// 读meta里oid
		if (isBlank(ChannelEnv.oid))
			ChannelEnv.oid = readMetaData(app, "fnweb_oid");

		// 读meta里cid
		if (isBlank(ChannelEnv.cid))
			ChannelEnv.cid = readMetaData(app, "fnweb_cid");

		// 读meta里ssrc
		if (isBlank(ChannelEnv.ssrc))
			ChannelEnv.ssrc = readMetaData(app, "fnweb_ssrc");

		// 读meta里skwid
		if (isBlank(ChannelEnv.skwid))
			ChannelEnv.skwid = readMetaData(app, "fnweb_skwid");

		// 读meta里logintype
		if (isBlank(ChannelEnv.loginType))
			ChannelEnv.loginType = readMetaData(app, "fnweb_logintype");

		// 读meta里projectid
		if (isBlank(ChannelEnv.projectId))
			ChannelEnv.projectId = readMetaData(app, "fnweb_projectid");

		// 最后再写sp
		SharedPreferences.Editor editor = sp.edit();
		// Values that are null, empty or "0" are skipped rather than removed, so an entry stored
		// earlier stays in preferences and wins again on the next restore.
		if (isValidValue(ChannelEnv.aid)) {
			editor.putString("aid", ChannelEnv.aid);
		}
		if (isValidValue(ChannelEnv.oid)) {
			editor.putString("oid", ChannelEnv.oid);
		}
		if (isValidValue(ChannelEnv.cid)) {
			editor.putString("cid", ChannelEnv.cid);
		}
		if (isValidValue(ChannelEnv.ssrc)) {
			editor.putString("ssrc", ChannelEnv.ssrc);
		}
		if (isValidValue(ChannelEnv.skwid)) {
			editor.putString("skwid", ChannelEnv.skwid);
		}
		if (isValidValue(ChannelEnv.loginType)) {
			editor.putString("loginType", ChannelEnv.loginType);
		}
		if (isValidValue(ChannelEnv.projectId)) {
			editor.putString("projectid", ChannelEnv.projectId);
		}
		// commit writes synchronously, so this call blocks until the preferences reach disk.
		editor.commit();
	}

	/*
	 *
	 * 解析JSON
	 */
	private void parseMetaInfChannel(String channelInMetaInf) {
		// Blank input leaves every ChannelEnv field unchanged.
		if (isBlank(channelInMetaInf)) { return; }
		try {
			// Malformed JSON throws here and is caught below; keys handled before a failure keep
			// their new values.
			JSONObject json = new JSONObject(channelInMetaInf);
			Iterator<?> iter = json.keys();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				if (isBlank(key)) {
					continue;
				}
				// Matching is by key prefix, so if several keys share a prefix, the one iterated
				// last wins.
				if (key.startsWith("fnweb_aid_")) {
					ChannelEnv.aid = getJsonStringStripped(json, "fnweb_aid_", key, ChannelEnv.aid);
				}
				if (key.startsWith("fnweb_cid_")) {
					ChannelEnv.cid = getJsonStringStripped(json, "fnweb_cid_", key, ChannelEnv.cid);
				}
				if (key.startsWith("fnweb_oid_")) {
					ChannelEnv.oid = getJsonStringStripped(json, "fnweb_oid_", key, ChannelEnv.oid);
				}
				if (key.startsWith("fnweb_ssrc_")) {
					ChannelEnv.ssrc = getJsonStringStripped(json, "fnweb_ssrc_", key, ChannelEnv.ssrc);
				}
				if (key.startsWith("fnweb_skwid_")) {
					ChannelEnv.skwid = getJsonStringStripped(json, "fnweb_skwid_", key, ChannelEnv.skwid);
				}
				if (key.startsWith("fnweb_logintype_")) {
					ChannelEnv.loginType = getJsonStringStripped(json, "fnweb_logintype_", key, ChannelEnv.loginType);
				}
				if (key.startsWith("fnweb_projectid_")) {
					ChannelEnv.projectId = getJsonStringStripped(json, "fnweb_projectid_", key, ChannelEnv.projectId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set only by initStart; it stays null until then, and init and restoreChannelEnv dereference
	 * it.
	 */
	Activity activity = null;

	public static ChannelGetter getInstance() {
		return instance;
	}

	public void initStart(Context context) {
		// The cast requires an Activity; any other Context throws ClassCastException here.
		this.activity = (Activity) context;
		try {
			// If the resource lookup or getString throws, the error is swallowed and fngtag keeps
			// its previous value.
			ChannelEnv.fngtag = context.getString(DensityUtil.getId(context, "fngtag", "string"));
		} catch (Throwable t) {}
	}

	/**
	 * Fills the device and SDK fields, then restores the channel fields; it must be called after
	 * initStart.
	 */
	public void init() {

		ChannelEnv.deviceId = FNInfo.getDeviceId(activity);
		ChannelEnv.deviceName = FNInfo.getDeviceName();
		ChannelEnv.networkName = FNInfo.getNetworkName(activity);
		ChannelEnv.operatorName = SsjjFNLogManager.getInstance().getMno();
		ChannelEnv.appVer = SsjjFNLogManager.getInstance().getAppVersion();
		ChannelEnv.sdkVer = "3.1.6.6";
		ChannelEnv.os = "android";
		// Guards against a null RELEASE so osVer is never null.
		ChannelEnv.osVer = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
		ChannelEnv.pkg = activity == null ? "" : activity.getPackageName();
		ChannelEnv.screen = SsjjFNLogManager.getInstance().getScreen();

		ChannelEnv.fngid = FNInfo.getFNGid();

		ChannelEnv.fnpid = FNInfo.getFNPid();
		ChannelEnv.fnptag = FNInfo.getFNPTag();
		ChannelEnv.fnchannel = FNInfo.getFNChannel();

		// Runs last and needs activity, because it reads preferences and meta-data through it.
		restoreChannelEnv();
	}

	public void initEnd(Context context) {
	}

	/**
	 * Overwrites ChannelEnv fields in memory only; unlike restoreChannelEnv, it writes nothing to
	 * preferences.
	 */
	public void onGetChannelInMetaInf(String jsonStr) {
		if (LogUtil.isLog()) LogUtil.i("onGetChannelInMetaInf " + jsonStr);
		parseMetaInfChannel(jsonStr);
		if (LogUtil.isLog()) LogUtil.i("onGetChannelInMetaInf end " + ChannelEnv.aid + " " + ChannelEnv.cid + " " + ChannelEnv.oid);
	}

	/**
	 * Built on first request and cached, so every call returns the same list object.
	 */
	private List<String> prefixes = null;

	/**
	 * These prefixes must stay in step with the startsWith checks in parseMetaInfChannel.
	 */
	public List<String> onGetChannelInMetaInfPrefix() {
		LogUtil.i("onGetChannelInMetaInfPrefix");
		if (prefixes == null) {
			prefixes = new ArrayList<String>();
			prefixes.add("fnweb_aid_");
			prefixes.add("fnweb_cid_");
			prefixes.add("fnweb_oid_");
			prefixes.add("fnweb_ssrc_");
			prefixes.add("fnweb_skwid_");
			prefixes.add("fnweb_logintype_");
			prefixes.add("fnweb_projectid_");
		}
		return prefixes;
	}

	/*
	 *
	 * 读APK包中自定义的数据
	 */
	private void readApkExtData() {
		// A blank string means there is no ext data, and the fields keep their current values.
		String apkExtData = SsjjFNLogManager.getInstance().getApkExtDataStr();
		if (isBlank(apkExtData)) { return; }
		try {
			JSONObject json = new JSONObject(apkExtData);

			Iterator<?> iter = json.keys();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				if (isBlank(key)) {
					continue;
				}

				// A bare key in any case also matches, so {"AID":"55"} sets aid to "55"; prefix
				// stripping still applies to the value.
				if (key.startsWith("fnweb_aid_") || key.equalsIgnoreCase("aid")) {
					ChannelEnv.aid = getJsonStringStripped(json, "fnweb_aid_", key, ChannelEnv.aid);
				}

				if (key.startsWith("fnweb_cid_") || key.equalsIgnoreCase("cid")) {
					ChannelEnv.cid = getJsonStringStripped(json, "fnweb_cid_", key, ChannelEnv.cid);
				}

				if (key.startsWith("fnweb_oid_") || key.equalsIgnoreCase("oid")) {
					ChannelEnv.oid = getJsonStringStripped(json, "fnweb_oid_", key, ChannelEnv.oid);
				}

				if (key.startsWith("fnweb_ssrc_") || key.equalsIgnoreCase("ssrc")) {
					ChannelEnv.ssrc = getJsonStringStripped(json, "fnweb_ssrc_", key, ChannelEnv.ssrc);
				}

				if (key.startsWith("fnweb_skwid_") || key.equalsIgnoreCase("skwid")) {
					ChannelEnv.skwid = getJsonStringStripped(json, "fnweb_skwid_", key, ChannelEnv.skwid);
				}

				if (key.startsWith("fnweb_logintype_") || key.equalsIgnoreCase("logintype")) {
					ChannelEnv.loginType = getJsonStringStripped(json, "fnweb_logintype_", key, ChannelEnv.loginType);
				}

				if (key.startsWith("fnweb_projectid_") || key.equalsIgnoreCase("projectid")) {
					ChannelEnv.projectId = getJsonStringStripped(json, "fnweb_projectid_", key, ChannelEnv.projectId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean isBlank(String s) {
		// Only null or empty counts as blank; a string of spaces does not.
		return s == null || s.isEmpty() ? true : false;
	}

	private static boolean isValidValue(String s) {
		// Rejects null, empty and the "0" fallback that readMetaData produces.
		return s == null || s.isEmpty() || "0".equals(s) ? false : true;
	}
}
