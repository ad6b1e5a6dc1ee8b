package com.tendcloud.tenddata.game;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The analytics core behind GameApi. Each call after init becomes one JSON event, named after the
 * core method, appended to the file "tdga_events" in the app's files dir. A background thread then
 * posts all stored events to collectUrl and drops them once the collector answers 200, so unsent
 * events survive a restart and go out with the next upload.
 */
public class SdkCore {
    /** Collector address, built from UrlConfig; assign it to point uploads elsewhere. */
    public static String collectUrl = UrlConfig.GV_PROTOCOL + UrlConfig.SCHEME_SEPARATOR + UrlConfig.GV_HOST + UrlConfig.GV_PATH;

    private final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            // A daemon: an exit with uploads pending leaves them in the store for the next run.
            Thread t = new Thread(r, "tdga-upload");
            t.setDaemon(true);
            return t;
        }
    });
    private final Map<String, Object> globalKVs = new ConcurrentHashMap<String, Object>();
    private long resumeTime;

    public void initSdk(Context context, GameType type) {
        initSdkWithKeys(context, AppInfo.appId, AppInfo.partnerId, type);
    }

    public void initSdkWithKeys(Context context, String appId, String partnerId, GameType type) {
        if (TextUtils.isEmpty(appId)) {
            DeveloperLogger.eForDeveloper("init failed: appId is empty");
            return;
        }
        AppInfo.context = context.getApplicationContext();
        AppInfo.appId = appId;
        AppInfo.partnerId = partnerId;
        SdkFactory.initialized = true;
        record("init", "versionCode", DeviceInfo.getVersionCode(context));
    }

    public void initActivity(Activity activity, String appId, String partnerId, GameType type) {
        initSdkWithKeys(activity, appId, partnerId, type);
        onResume(activity, type);
    }

    public String getDeviceId(Context context, GameType type) {
        return GameStorage.getDeviceId();
    }

    public String getDeviceIdLegacy(Context context) {
        return GameStorage.getDeviceId();
    }

    public Context getContext() {
        return AppInfo.context;
    }

    public void onResume(Activity activity, GameType type) {
        resumeTime = System.currentTimeMillis();
        record("onResume", "page", activity.getClass().getName());
    }

    public void onPause(Activity activity, GameType type) {
        record("onPause", "page", activity.getClass().getName(), "duration", System.currentTimeMillis() - resumeTime);
        if (SdkFactory.initialized && TDGAAccount.currentAccount != null) TDGAAccount.currentAccount.updateGameDuration();
    }

    public void onKill(GameType type) {
        record("onKill");
    }

    public void setGlobalKV(String key, Object value) {
        globalKVs.put(key, value);
    }

    public void removeGlobalKV(String key) {
        globalKVs.remove(key);
    }

    public void onEventFull(Context context, String eventId, String label, Map kvs, GameType type) {
        record("onEvent", "eventId", eventId, "label", label, "params", kvs);
    }

    public void createAccount(TDGAAccount account, GameType type) {
        record("createAccount", "account", account(account));
    }

    public void loginAccount(TDGAAccount account, GameType type) {
        record("loginAccount", "account", account(account));
    }

    public void logoutAccount(TDGAAccount account, GameType type) {
        record("logoutAccount", "account", account(account));
    }

    public void removeAccount(TDGAAccount account, GameType type) {
        record("removeAccount", "account", account(account));
    }

    public void updateAccount(TDGAAccount.AccountChange change, GameType type) {
        record("updateAccount", "lastAccount", account(change.lastAccount), "newAccount", account(change.newAccount));
    }

    public void reportAccountEvent(TDGAAccount account, int levelBefore, int levelAfter, String missionId, long duration, GameType type) {
        record("reportAccountEvent", "account", account(account), "levelBefore", levelBefore, "levelAfter", levelAfter,
                "missionId", missionId, "duration", duration);
    }

    public void reportMissionProgress(String missionId, String cause, TDGAAccount account, TDGAMission.MissionStatus status, long duration, GameType type) {
        record("reportMissionProgress", "missionId", missionId, "cause", cause, "account", account(account),
                "status", status.name(), "duration", duration);
    }

    public void reportCounter(String item, int count, double price, GameType type) {
        record("reportCounter", "item", item, "count", count, "price", price);
    }

    public void reportCount(String item, int count, GameType type) {
        record("reportCount", "item", item, "count", count);
    }

    public void reportCharge(String orderId, String iapId, double currencyAmount, String currencyType, double virtualCurrencyAmount,
                             String paymentType, TDGAVirtualCurrency.ChargeStage stage, GameType type) {
        record("reportCharge", "orderId", orderId, "iapId", iapId, "currencyAmount", currencyAmount, "currencyType", currencyType,
                "virtualCurrencyAmount", virtualCurrencyAmount, "paymentType", paymentType, "stage", stage.name());
    }

    public void reportReward(double virtualCurrencyAmount, String reason, GameType type) {
        record("reportReward", "virtualCurrencyAmount", virtualCurrencyAmount, "reason", reason);
    }

    public void setUserId(String userId, GameType type) {
        record("setUserId", "userId", userId);
    }

    public void clearUser(String userId, GameType type) {
        record("clearUser", "userId", userId);
    }

    public void setAccount(String accountId, TDGAAccount.AccountType accountType, String accountName, GameType type) {
        record("setAccount", "accountId", accountId, "accountType", String.valueOf(accountType), "accountName", accountName);
    }

    public void setAccountProfile(String accountId, TDGAAccount.AccountType accountType, String accountName, GameType type) {
        record("setAccountProfile", "accountId", accountId, "accountType", String.valueOf(accountType), "accountName", accountName);
    }

    public void setLevel(String level, GameType type) {
        record("setLevel", "level", level);
    }

    public void setAccountMeta(String metas, GameType type) {
        record("setAccountMeta", "metas", metas);
    }

    public void reportTask(String level, String task, int position, String kind, String reason, GameType type) {
        record("reportTask", "level", level, "task", task, "position", position, "kind", kind, "reason", reason);
    }

    public void reportItemEvent(String event, String key, int value, String meta, String label, GameType type) {
        record("reportItemEvent", "event", event, "key", key, "value", value, "meta", meta, "label", label);
    }

    public void reportDataEvent(String level, String task, EventData data, GameType type) {
        record("reportDataEvent", "level", level, "task", task, "data", data);
    }

    public void reportDataEventDetailed(String level, String task, int position, String reason, String kind, EventData data, GameType type) {
        record("reportDataEventDetailed", "level", level, "task", task, "position", position, "reason", reason, "kind", kind, "data", data);
    }

    public void reportLevelEvent(String event, String map, int duration, String kind, String key, String value, int reason, GameType type) {
        record("reportLevelEvent", "event", event, "map", map, "duration", duration, "kind", kind, "key", key, "value", value, "reason", reason);
    }

    public void reportSimpleEvent(String basis, EventData data, GameType type) {
        record("reportSimpleEvent", "basis", basis, "data", data);
    }

    public void reportAchievement(String map, String key, String metas, int duration, int reason, GameType type) {
        record("reportAchievement", "map", map, "key", key, "metas", metas, "duration", duration, "reason", reason);
    }

    public void reportScore(String map, String score, String metas, int duration, GameType type) {
        record("reportScore", "map", map, "score", score, "metas", metas, "duration", duration);
    }

    public void reportPayload(Payload payload, GameType type) {
        record("reportPayload", "payload", payload);
    }

    private static JSONObject account(TDGAAccount a) {
        if (a == null) return null;
        Map<String, Object> m = new java.util.LinkedHashMap<String, Object>();
        m.put("accountId", a.getAccountId());
        m.put("accountType", String.valueOf(a.getAccountType()));
        m.put("accountName", a.getAccountName());
        m.put("level", a.getLevel());
        m.put("gender", String.valueOf(a.getGender()));
        m.put("age", a.getAge());
        m.put("gameServer", a.getGameServer());
        return new JSONObject(m);
    }

    private static File store() {
        return new File(AppInfo.context.getFilesDir(), "tdga_events");
    }

    /** Stores one event (key/value pairs after its type) and schedules an upload. */
    private void record(String type, Object... kv) {
        if (!SdkFactory.initialized) {
            DeveloperLogger.eForDeveloper(type + "#SDK not initialized. ");
            return;
        }
        try {
            JSONObject e = new JSONObject().put("type", type).put("time", System.currentTimeMillis());
            for (int i = 0; i < kv.length; i += 2) {
                Object v = JSONObject.wrap(kv[i + 1]);
                e.put((String) kv[i], v == null ? String.valueOf(kv[i + 1]) : v);
            }
            if (!globalKVs.isEmpty()) e.put("global", JSONObject.wrap(globalKVs));
            synchronized (SdkCore.class) {
                Writer w = new FileWriter(store(), true);
                w.write(e.toString() + "\n");
                w.close();
            }
        } catch (Exception ex) {
            DeveloperLogger.eForInternal("record " + type + " failed: " + ex);
        }
        sender.execute(new Runnable() {
            public void run() {
                upload();
            }
        });
    }

    private static List<String> readStore() throws Exception {
        List<String> lines = new ArrayList<String>();
        if (!store().exists()) return lines;
        BufferedReader r = new BufferedReader(new FileReader(store()));
        for (String l; (l = r.readLine()) != null; ) if (l.length() > 0) lines.add(l);
        r.close();
        return lines;
    }

    /** Posts every stored event in one JSON body; the sent ones are dropped after a 200 answer. */
    private void upload() {
        try {
            List<String> lines;
            synchronized (SdkCore.class) {
                lines = readStore();
            }
            if (lines.isEmpty()) return;
            JSONArray events = new JSONArray();
            for (String l : lines) {
                try {
                    events.put(new JSONObject(l));
                } catch (Exception ex) {
                    DeveloperLogger.eForInternal("skip stored event: " + ex);
                }
            }
            JSONObject body = new JSONObject().put("appId", AppInfo.appId).put("partnerId", AppInfo.partnerId)
                    .put("deviceId", GameStorage.getDeviceId()).put("platform", TalkingDataGA.sPlatformType).put("events", events);
            HttpURLConnection c = (HttpURLConnection) new URL(collectUrl).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream os = c.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.close();
            int code = c.getResponseCode();
            c.disconnect();
            if (code != 200) {
                DeveloperLogger.eForInternal("upload answered " + code);
                return;
            }
            synchronized (SdkCore.class) {
                List<String> all = readStore();
                Writer w = new FileWriter(store(), false);
                for (String l : all.subList(Math.min(lines.size(), all.size()), all.size())) w.write(l + "\n");
                w.close();
            }
        } catch (Exception e) {
            DeveloperLogger.eForInternal("upload failed: " + e);
        }
    }
}
