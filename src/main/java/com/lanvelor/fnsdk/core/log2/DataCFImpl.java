/*
 * Builds one JSON parameter object per game event and sends it as an asynchronous GET report
 * through FNHttp. Each public log method fills event-specific fields. RequestParamFiller then adds
 * the shared ChannelEnv fields, signs the payload and attaches query parameters, and
 * ResponseLogger only logs the reply. logLoginFinish stores the uid that logCustomEvent reports
 * later, so custom events sent before login carry a null uid.
 */
package com.lanvelor.fnsdk.core.log2;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.http.FNHttp;

import org.json.JSONException;
import org.json.JSONObject;

public class DataCFImpl {

    /**
     * The URL and the signing salt are computed once at class load; signSalt is package-private so
     * that RequestParamFiller can prefix it to the signed text.
     */
    private static final String endpoint = SsjjFNUtility.dd("");
    static final String signSalt = SsjjFNUtility.dd("");
    /**
     * Held for the object's lifetime and used by every send.
     */
    private Context context = null;
    /**
     * Set only by logLoginFinish; it is null before the first login.
     */
    private String loginUid;

    public DataCFImpl(Context context) {
        this.context = context;
    }

    /**
     * Each send creates a fresh filler and logger bound to this params object; the filler mutates
     * params just before the request goes out.
     */
    private void send(Context context, final String tid, final JSONObject params) {
        FNHttp.create().url(endpoint).method("GET")
                .beforeRequestAsync(new RequestParamFiller(this, params, tid))
                .afterRequestAsync(new ResponseLogger(this))
                .exec(context);
    }

    /**
     * Sends an empty event object, so the report holds only the shared fields that
     * RequestParamFiller adds.
     */
    public void logAppOpen() {
        JSONObject params = new JSONObject();
        send(context, "", params);
    }

    /**
     * Sends nothing, as do logEnterGame, logRoleLevel and logUserOnline.
     */
    public void logBeforeLogin() {
    }

    public void logCreateRole(final String strRoleName, String uid, String strServerName) {
        String strRoleId = SsjjFNLogManager.getInstance().getRoleId();
        // A missing role id becomes an empty string, while a missing or empty username becomes
        // "0".
        if (strRoleId == null) {
            strRoleId = "";
        }
        String username = SsjjFNLogManager.getInstance().getUsername();
        if (TextUtils.isEmpty(username)) {
            username = "0";
        }

        JSONObject params = new JSONObject();
        try {
            // Here "server" carries the server name argument; logCustomEvent puts the stored
            // server id under the same key.
            params.put("uid", uid)
            .put("username", username)
            .put("logintype", ChannelEnv.loginType)
            .put("utype", "0")
            .put("server", strServerName)
            .put("roleid", strRoleId)
            .put("rolename", strRoleName);
            // Sends only after every put succeeds; a JSONException drops the event silently.
            send(context, "", params);
        } catch (JSONException e) {
        }
    }

    public void logCustomEvent(String event, String eventname, String eventvalue) {
        String strRoleId = SsjjFNLogManager.getInstance().getRoleId();
        if (strRoleId == null) {
            strRoleId = "";
        }
        String strRoleName = SsjjFNLogManager.getInstance().getRoleName();
        if (strRoleName == null) {
            strRoleName = "";
        }
        String strServerId = SsjjFNLogManager.getInstance().getServerId();
        if (strServerId == null) {
            strServerId = "";
        }
        String username = SsjjFNLogManager.getInstance().getUsername();
        if (TextUtils.isEmpty(username)) {
            username = "0";
        }

        JSONObject params = new JSONObject();
        try {
            // Uses the uid cached at login rather than an argument.
            params.put("uid", loginUid)
            .put("username", username)
            .put("logintype", ChannelEnv.loginType)
            .put("utype", "0")
            .put("server", strServerId)
            .put("roleid", strRoleId)
            .put("rolename", strRoleName)
            .put("Event", event)
            .put("eventname", eventname)
            .put("eventvalue", eventvalue);
            send(context, "", params);
        } catch (JSONException e) {
        }
    }

    public void logEnterGame(String roleId, String roleName, String rolelevel, String uid, String strServerName) {
    }

    public void logLoginFinish(String uid) {
        // Cached for later custom events before anything is sent.
        this.loginUid = uid;

        String username = SsjjFNLogManager.getInstance().getUsername();
        if (TextUtils.isEmpty(username)) {
            username = "0";
        }

        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid)
            .put("username", username)
            .put("logintype", ChannelEnv.loginType)
            .put("utype", "0");
            send(context, "", params);
        } catch (JSONException e) {
        }
    }

    public void logRegister(String uid, String username) {
        JSONObject params = new JSONObject();
        try {
            // The caller's username is sent as given, with no "0" default.
            params.put("uid", uid).put("username", username)
            .put("logintype", ChannelEnv.loginType)
            .put("utype", "0");
            send(context, "", params);
        } catch (JSONException e) {
        }
    }

    public void logRoleLevel(String strRoleName, String level, String vipLevel) {
    }

    public void logSelectServer(String vipLevel, String uid, String roleName, String server) {
        JSONObject params = new JSONObject();
        try {
            String username = SsjjFNLogManager.getInstance().getUsername();
            if (TextUtils.isEmpty(username)) {
                username = "0";
            }
            // vipLevel is sent as "rolelevel" and roleName as "f3".
            params.put("uid", uid)
            .put("username", username)
            .put("logintype", ChannelEnv.loginType)
            .put("utype", "0")
            .put("server", server)
            .put("rolelevel", vipLevel)
            .put("f3", roleName);
            send(context, "", params);
        } catch (JSONException e) {
        }
    }

    public void logUserOnline(String time, String createtime2, String firsttime2) {
    }
}
