/*
 * Exposes SDK and device information as strings looked up by case-insensitive name. init copies
 * each value into a shared static map, where one value can sit under several alias names. getValue
 * reads that map, and the key "all" yields toJson, a JSON object of primary names only. Most
 * getters require the log manager to be ready, so init must run after SDK initialisation or it
 * throws.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.platform.FNConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class FNInfo {
    private static Map<String, Entry> entries;

    /**
     * Throws RuntimeException while the log manager's ready flag is false, so every guarded
     * getter, and init through them, fails before SDK initialisation.
     */
    private static void checkInitialized() {
        if (!SsjjFNLogManager.getInstance().ready) {
            LogUtil.e("获取失败！您未调用蜂鸟初始化接口 SsjjFNSDK.getInstance().init(...)，请先初始化。");
            throw new RuntimeException("请先调用蜂鸟初始化接口 SsjjFNSDK.getInstance().init(...)");
        }
    }

    /**
     * Each Entry keeps the string current at this call, so later changes to ChannelEnv or config
     * fields are not seen until init runs again. A repeat call reuses the map and overwrites
     * entries by name. If a guarded getter throws, entries registered before it stay in place.
     */
    public static void init() {
        if (entries == null) {
            entries = new HashMap<String, Entry>();
        }

        register(getFNPid(), "fnpid");
        register(getRawFNPid(), "rawfnpid", "fnpidraw");
        
        register(getFNPTag(), "fnptag");
        register(getRawFNPTag(), "rawfnptag", "fnptagraw");
        
        // Four keys share this value: getValue("GameId") lowercases to "gameid" and returns it,
        // but toJson lists it only as "fngid".
        register(getFNGid(),"fngid", "gameid", "clientid", "client_id");
        register(getFNChannel(), "fnchannel", "channelfn");
        register(getSYChannel(), "sychannel", "channelsy");
        register(getDeviceType(), "deviceType");
        register(getDeviceName(), "deviceName");

        register(ChannelEnv.cid, "cid");
        register(ChannelEnv.oid, "oid");
        register(ChannelEnv.aid, "aid");
        register(ChannelEnv.ssrc, "ssrc");
        register(ChannelEnv.skwid,"skwid");
        register(ChannelEnv.projectId,"projectId");
        register(ChannelEnv.loginType,"loginType");
        register(ChannelEnv.fngtag,"fngtag");
        register(ChannelEnv.os, "os");
        register(ChannelEnv.deviceId, "deviceId", "did");
        register(ChannelEnv.screen, "screen");
        register(ChannelEnv.operatorName, "operatorName", "mno");
        register(ChannelEnv.networkName, "networkName", "nm");
        register(ChannelEnv.sdkVer, "sdkVer", "sdkVersion");
        register(ChannelEnv.osVer, "osVer", "osVersion", "androidVersion");
        register(ChannelEnv.appVer, "appVer", "appVersion");
        register(ChannelEnv.pkg, "pkg", "package", "packageName");
    }

    // Only the first name of each value is included in toJson(); the others are aliases.
    private static void register(String val, String... names) {
        // n counts names already handled, so only the name at index 0 is enabled.
        int n = 0;

        for (String name : names) {
            Entry entry = new Entry(val);

            if (n == 0) {
                entry.enabled = true;
            } else {
                entry.enabled = false;
            }

            // Locale.ROOT keeps keys independent of the device locale. A name registered twice
            // keeps the later value.
            entries.put(name.toLowerCase(Locale.ROOT), entry);
            n++;
        }
    }

    public static String getValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }

        key = key.toLowerCase(Locale.ROOT);

        // Checked before the null-map guard, so "all" gives "{}" even when init has not run.
        if ("all".equals(key)) {
            return toJson();
        }

        if (entries == null) {
            return "";
        }

        Entry entry = entries.get(key);
        return entry == null ? "" : entry.value;
    }

    public static String toJson() {
        if (entries != null) {
            JSONObject o = new JSONObject();
            // Keys come out in HashMap order and lowercased, e.g. "devicetype" rather than
            // "deviceType".
            for (String key : entries.keySet()) {
                try {
                    Entry entry = entries.get(key);
                    if (entry == null || !entry.enabled) {
                        continue;
                    }

                    // A null value is written as an empty string rather than left out.
                    o.put(key, entry.value == null ? "" : entry.value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return o.toString();
        }
        return "{}";
    }

    public static String getFNGid() {
        checkInitialized();
        return SsjjFNLogManager.fnGameId;
    }

    public static String getFNChannel() {
        checkInitialized();
        return SsjjFNLogManager.getInstance().getChannel();
    }

    public static String getSYChannel() {
        checkInitialized();
        return SsjjFNLogManager.getInstance().getSyChannel();
    }

    public static String getFNPid() {
        checkInitialized();
        return FNConfig.fn_platformId;
    }

    public static String getFNPTag() {
        checkInitialized();
        return FNConfig.fn_platformTag;
    }

    public static String getRawFNPid() {
        checkInitialized();
        return SsjjFNLogManager.fnPlatId;
    }
    public static String getRawFNPTag() {
        checkInitialized();
        return SsjjFNLogManager.fnPlatTag;
    }

    /**
     * This getter and getDeviceName skip the initialisation check.
     */
    public static String getDeviceType() {
        return "android";
    }
    public static String getDeviceName(){
        return android.os.Build.MODEL  == null ? "" :android.os.Build.MODEL;
    }
    /**
     * Read live from the Context and not stored in the map; the "deviceId" key comes from
     * ChannelEnv instead.
     */
    public static String getDeviceId(Context context) {
        return SsjjFNUtility.getDeviceId(context);
    }
    public static String getNetworkName(Context context){
        return SsjjFNUtility.getNM(context);
    }
    private static class Entry {
        String value;
        boolean enabled = false;

        public Entry(String value) {
            this.value = value;
        }
    }
}
