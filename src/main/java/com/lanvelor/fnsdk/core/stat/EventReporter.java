/*
 * Sends one event log string to the log server as a signed POST and supplies the device, user,
 * game and channel fields of its body. sendEvent checks the log and the base URL. It then gives
 * FNHttp an EventBeforeRequest, which builds the body, and an EventAfterRequest, which reports the
 * result. One lazily created instance is shared.
 */
package com.lanvelor.fnsdk.core.stat;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.platform.FNConfig;

import org.json.JSONException;
import org.json.JSONObject;

class EventReporter {

    private EventReporter() {
    }

    private static EventReporter instance;
    /**
     * Creates the instance on the first call under a class lock; later calls return that same
     * object.
     */
    public static EventReporter getInstance() {
        if(instance == null) {
            synchronized(EventReporter.class) {
                if(instance == null)
                    instance = new EventReporter();
            }
        }

        return instance;
    }

    /**
     * Adds the common fields to obj in place, mostly read from SsjjFNLogManager. Some values are
     * fixed: ip "0", areaId "1", roleLevel "0" and an empty nickname. A JSONException from put
     * reaches the caller, and EventBeforeRequest catches it.
     */
    final void fillCommonParams(Context context, JSONObject obj)
        throws JSONException
    {
    	 //----------------------系统标识--------------------//
        obj.put("eventId", ""+SsjjFNLogManager.fnPlatTag);
        obj.put("ip", "0");
        obj.put("did", SsjjFNLogManager.getInstance().getmDid());
        obj.put("appVersion", SsjjFNLogManager.getInstance().getAppVersion());
        obj.put("sdkVersion", SsjjFNLogManager.getInstance().getSDKVersion());
        //----------------------用户登陆标识----------------//
        obj.put("platformId", SsjjFNLogManager.fnPlatId);
        obj.put("uid", SsjjFNLogManager.getInstance().getUid());
        obj.put("nickname", "");
        //----------------------游戏标识--------------------//
        obj.put("gameId", SsjjFNLogManager.fnGameId);
        obj.put("areaId","1");
        obj.put("serverId", ""+SsjjFNLogManager.getInstance().getServerId());
        //----------------------用户数据--------------------//
        obj.put("os", "android");
        // A null release or model becomes "", so these keys are always present.
        obj.put("osVersion", Build.VERSION.RELEASE==null?"":Build.VERSION.RELEASE);
        obj.put("device", Build.MODEL==null?"":Build.MODEL);
        obj.put("deviceType", "android");
        obj.put("screen", SsjjFNLogManager.getInstance().getScreen());
        obj.put("mno", SsjjFNLogManager.getInstance().getMno());
        obj.put("nm", SsjjFNLogManager.getInstance().getNm());
        obj.put("roleLevel", "0");
        obj.put("pkg", context==null?"":context.getPackageName());
        obj.put("fnpid", FNConfig.fn_platformId);
        obj.put("fnpidraw", SsjjFNLogManager.fnPlatId);
        obj.put("channelId", SsjjFNLogManager.getInstance().getChannel());
        obj.put("channelOld", SsjjFNLogManager.getInstance().getOldChannel());
        obj.put("channelSy", SsjjFNLogManager.getInstance().getSyChannel());
        // Runs last, so any key it puts under a name used above replaces that value.
        SsjjFNLogManager.getInstance().fillJson(obj);
    }

    /**
     * 发送事件日志
     * @param context
     * @param eventLog
     * @param resultListener
     */
    public void sendEvent(Context context, String eventLog, SendResultListener resultListener) {
        // Neither early return calls resultListener. An empty log is logged as an error; a blank
        // URL_LOG gets only an info line.
        if (TextUtils.isEmpty(eventLog)) {
            LogUtil.e("Send event error, eventLog can not be empty");
            return;
        }

        if (SsjjFNLang.URL_LOG == null || SsjjFNLang.URL_LOG.trim().length() == 0) {
            LogUtil.i("Cancel send event to hw: " + eventLog);
            return;
        }
        // Plain concatenation: a base of "a/" gives "a/event.php".
        String url = SsjjFNLang.URL_LOG + "event.php";
        
        FNHttp.create()
            .url(url)
            .method("POST")
            .beforeRequestAsync(
                new EventBeforeRequest(this, eventLog, context))
            .afterRequestAsync(new EventAfterRequest(this, resultListener))
            .exec(context);
    }
}
