/*
 * Stores SDK runtime events and uploads them as signed log requests. recordEvent appends each
 * event to an in-memory cache mirrored as a JSON array in SharedPreferences. sendAllEvent merges
 * that store with the batch left by an earlier send, moves the result to the second key, clears
 * the first and sends it, while sendEvent sends one event at once without storing it. Both paths
 * build the request in sendEventInternal and run StatEventTask through execAsyncTask. init must
 * run first to set the context that getSPUid and saveSPUid use.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.platform.FNConfig;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stat sdk运行数据
 */
public class StatManager {

	private static StatManager instance = null;

	private Context context;

	/**
	 * Fixed pool of five threads; init shuts it down and replaces it.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(5);
	
	/**
	 * Lazily loaded copy of the stored events; null or empty makes the next recordEvent reload it
	 * from preferences.
	 */
	private ArrayList<JSONObject> eventCache = null;
	static String eventLogFile = "event_log_file";
	private static String eventFieldKey = "event_field";
	/**
	 * eventFieldKey holds newly recorded events, and eventField2Key holds the batch handed to the
	 * last sendAllEvent.
	 */
	static String eventField2Key = "event_field2";
	
	/**
	 * Returns "" for a null or empty list, which sendEventInternal treats as nothing to send.
	 */
	private static String toJsonString(ArrayList<JSONObject> events) {
        if (events != null && events.size() != 0) {
            JSONArray arr = new JSONArray();
            for (int ind = 0; ind < events.size(); ind++) {
                arr.put(events.get(ind));
            }
            return arr.toString();
        } else {
            return "";
        }
    }
	
	/**
	 * Appends to the given list without clearing it. A parse error or a non-object element stops
	 * loading at that point, keeping the elements already added.
	 */
	private static void loadEventsFromJson(ArrayList<JSONObject> events, String json) {
        final boolean empty = TextUtils.isEmpty(json);
        try {
            if (!empty) {
                JSONArray tmp = new JSONArray(json);
                for (int ind = 0; ind < tmp.length(); ind++) {
                    events.add((JSONObject) tmp.get(ind));
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
	
	public static StatManager getInstance(){
		if(instance == null){
			synchronized (StatManager.class) {
				if(instance == null){
					instance = new StatManager();
				}
			}
		}
		return instance;
	}
	
	public String getSPUid(){
		// Returns "" until init has stored a context.
		return context != null ? context.getSharedPreferences("fncacha03", Context.MODE_PRIVATE).getString("time01", "") : "";
	}
	
	public void saveSPUid(String uid){
		if(context != null)
			context.getSharedPreferences("fncacha03", Context.MODE_PRIVATE).edit().putString("time01", uid).commit();
	}
	
	/**
	 * From API 11 tasks run on this manager's pool, so up to five run at once. If
	 * executeOnExecutor throws, for example because the pool was shut down, the task falls back to
	 * AsyncTask's default executor.
	 */
	public <Params, Progress, Result> void execAsyncTask(AsyncTask<Params, Progress, Result> task, Params... params) {
		if(android.os.Build.VERSION.SDK_INT > 10){
			try {
				task.executeOnExecutor(executor, params);
			} catch (Throwable e) {
				task.execute(params);
			}
		}else{
			task.execute(params);
		}
    }


	public void init(final Context appContext) {
		this.context = appContext;
		if(!executor.isShutdown()){
			// shutdown lets tasks already on the old pool finish while new tasks go to the
			// replacement.
			executor.shutdown();
		}
		executor = Executors.newFixedThreadPool(5);
	}

	public void recordEvent(final Context context, final String platformId, final String eventName, final String eventValue) {
		if (context == null) {
			return;
		}

		SharedPreferences localPrefs = context.getSharedPreferences(eventLogFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = localPrefs.edit();
		// Reloading only when the cache is empty means a non-empty in-memory cache is trusted over
		// the stored copy.
		if (null == eventCache || eventCache.size() == 0) {
			eventCache = new ArrayList<JSONObject>();
			String field = localPrefs.getString(eventFieldKey, "");
            loadEventsFromJson(eventCache, field);
		}

		JSONObject ev = new JSONObject();
        // Without a platformId the event object stays empty but is still stored.
        if (!TextUtils.isEmpty(platformId)) {
            try {
                ev.put("id", platformId);
                ev.put("n", eventName);
                ev.put("v", eventValue);
                ev.put("t", "" + (System.currentTimeMillis() / 1000));
            } catch (final JSONException e1) {
                e1.printStackTrace();
            }
        }

        // At 2001 entries the oldest is dropped before the new one is added, so the cache never
        // exceeds 2001.
        if (eventCache.size() > 2000) {
            eventCache.remove(0);
        }
        LogUtil.i("record event:" + platformId + ", " + eventName + ", " + eventValue);

        eventCache.add(ev);
        JSONArray eventJsonArr = new JSONArray();
        for (int ind = 0; ind < eventCache.size(); ind++) {
            eventJsonArr.put(eventCache.get(ind));
        }
        // The whole array is rewritten and committed synchronously on every call.
        final String cachedEvents = toJsonString(eventCache);
        e.putString(eventFieldKey, cachedEvents);
        e.commit();
	}

	public void sendEvent(Context context, String eventId, String eventValue) {
		// The log manager's platform tag serves as platformId.
		sendEvent(context, SsjjFNLogManager.fnPlatTag, eventId, eventValue);
	}

	public void sendEvent(Context context, String platformId, String eventName, String eventValue) {
		JSONObject ev = new JSONObject();

		if (platformId != null && platformId.trim().length() > 0) {
			try {
				ev.put("id", platformId);
				ev.put("n", eventName);
				ev.put("v", eventValue);
				ev.put("t", "" + (System.currentTimeMillis() / 1000));
			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}
		final JSONArray jarray = new JSONArray();
		jarray.put(ev);

		final String eventjson = jarray.toString();

		// With inParam false the uid comes from the log manager, not from the saved value.
		sendEventInternal(context, eventjson, false);
	}
	
	public void sendAllEvent(final Context context) {
        if (context == null) {
            return;
        }
        final String local = context.getSharedPreferences(eventLogFile, Context.MODE_PRIVATE).getString(eventFieldKey, "");
        final String local2 = context.getSharedPreferences(eventLogFile, Context.MODE_PRIVATE).getString(eventField2Key, "");
        ArrayList<JSONObject> tempList = new ArrayList<JSONObject>();
        loadEventsFromJson(tempList, local2);
        // The pending batch is loaded first, so older events stay at the front.
        loadEventsFromJson(tempList, local);

        if (tempList.size() == 0) {
            return;
        }

        // Keeps the newest 3000; with 3500 events, the first 500 are removed.
        int expired = tempList.size() - 3000;
        while (expired > 0) {
            expired--;
            tempList.remove(0);
        }

        String all = toJsonString(tempList);

        // The merged batch goes under the second key and the first key is cleared before sending.
        // Events recorded during the request therefore land in the first key and are merged on the
        // next call, and resetting eventCache makes recordEvent reload from the cleared store.
        context.getSharedPreferences(eventLogFile, Context.MODE_PRIVATE).edit().putString(eventField2Key, all).commit();
        context.getSharedPreferences(eventLogFile, Context.MODE_PRIVATE).edit().putString(eventFieldKey, "").commit();
        eventCache = null;
        sendEventInternal(context, all, true);
    }
	
	private void sendEventInternal(final Context context, String eventjson, boolean inParam) {
		if (eventjson == null || eventjson.trim().length() == 0){
			return;
		}
		// With a blank log URL the event is only written to the log, never sent.
		if (SsjjFNLang.URL_LOG == null || SsjjFNLang.URL_LOG.trim().length() == 0) {
			LogUtil.i("sendEvent hw cancel " + eventjson);
			return;
		}

		// One seconds timestamp, cut to int, is used as eventTime, as the time parameter and
		// inside the flag.
		String timeStr = String.valueOf((int) (System.currentTimeMillis() / 1000));
		JSONObject json = new JSONObject();

		// A JSONException stops filling at that key; the partly filled object is still sent.
		try {
            json.put("eventId", "" + SsjjFNLogManager.fnPlatTag);
            json.put("ip", "0");
            json.put("did", SsjjFNLogManager.getInstance().getmDid());
            json.put("appVersion", SsjjFNLogManager.getInstance().getAppVersion());
            json.put("sdkVersion", SsjjFNLogManager.getInstance().getSDKVersion());
			
			json.put("platformId", SsjjFNLogManager.fnPlatId);
			
			json.put("uid", inParam ? getSPUid() : ""+SsjjFNLogManager.getInstance().getUid());
			json.put("nickname", "");
			json.put("gameId", SsjjFNLogManager.fnGameId);
			json.put("areaId", "1");
			json.put("serverId", ""+SsjjFNLogManager.getInstance().getServerId());
			
			json.put("os", "android");
			json.put("osVersion", android.os.Build.VERSION.RELEASE == null ? "" : android.os.Build.VERSION.RELEASE);
			json.put("device", android.os.Build.MODEL == null ? "" : android.os.Build.MODEL);
			json.put("deviceType", "android");
			json.put("screen", SsjjFNLogManager.getInstance().getScreen());
			json.put("mno", SsjjFNLogManager.getInstance().getMno());
			json.put("nm", SsjjFNLogManager.getInstance().getNm());
			
			json.put("eventTime", timeStr);
			json.put("roleLevel", "0");
			json.put("event", eventjson);
			
			// Keys written after fillJson overwrite any same-named keys it added.
			SsjjFNLogManager.getInstance().fillJson(json);

            json.put("pkg", context == null ? "" : context.getPackageName());
            json.put("fnpid", FNConfig.fn_platformId);
            json.put("fnpidraw", SsjjFNLogManager.fnPlatId);
            json.put("channelId", SsjjFNLogManager.getInstance().getChannel());
            json.put("channelOld", SsjjFNLogManager.getInstance().getOldChannel());
            json.put("channelSy", SsjjFNLogManager.getInstance().getSyChannel());
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		String data = json.toString();

		// flag is SsjjFNUtility.md5, lowercased, over the data JSON followed by timeStr and a
		// constant suffix.
		String flag = new StringBuffer(data).append(timeStr).append("STAT_SIGN_KEY_PLACEHOLDER")
				.toString();
		flag = SsjjFNUtility.md5(flag).toLowerCase();

		// 请求参数
		SsjjFNParameters params = new SsjjFNParameters();
		params.add("time", timeStr);
		params.add("flag", flag);
		params.add("data", data);

		// StatEventTask also receives the raw eventjson and inParam.
		execAsyncTask(new StatEventTask(StatManager.this, context, params, eventjson, inParam), new String[0]);

	}
}
