/*
 * Runs before each log2 request is sent. It stamps a time, merges the shared ChannelEnv fields
 * into the event JSON, and lets SsjjFNLogManager add its own fields. It then signs the serialised
 * JSON and attaches projectid, tid, t, sign and data as request parameters. The signature covers
 * the salt, t and the exact data string, so data must not change after signing.
 */
package com.lanvelor.fnsdk.core.log2;

import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.http.FNHttpBeforeRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpRequest;

import org.json.JSONObject;

class RequestParamFiller implements FNHttpBeforeRequestListener {

    private final String tid;
    private final JSONObject params;

    final DataCFImpl owner;

    RequestParamFiller(DataCFImpl owner, JSONObject params, String tid) {
        this.owner = owner;
        this.params = params;
        this.tid = tid;
    }

    @Override
    public void beforeRequest(FNHttpRequest request) {
        try {
            // A server time of 12345 gives t and rectime both "12345"; a value of 0 or a
            // non-number puts local epoch seconds in t and "TIMELACK" in rectime.
            String rectime = "" + SsjjFNLogManager.getInstance().getServerTime();
            String t = rectime;
            long value;
            try{
                value = Long.parseLong(t);
            } catch (Exception e){
                value = 0;
            }
            if(value <= 0){
                LogUtil.i("Get server time fail, use system time");
                // fall back to local time for signing, mark the record time as missing
                t = "" + (System.currentTimeMillis() / 1000);
                rectime = "TIMELACK";
            }
            String did = ChannelEnv.deviceId;
            // These puts overwrite any same-named keys the event already set.
            this.params.put("rectime", rectime).put("did", did).put("adtype", "0").put("regtype", "0").put("pt", ChannelEnv.fnpid)
                    .put("gameid", ChannelEnv.fngid)
                    .put("os", ChannelEnv.os).put("osver", ChannelEnv.osVer).put("appver", ChannelEnv.appVer).put("sdkver", ChannelEnv.sdkVer)
                    .put("screen", ChannelEnv.screen)
                    .put("mno", ChannelEnv.operatorName).put("nm", ChannelEnv.networkName).put("dev", ChannelEnv.deviceName).put("devtype", "android").put("ip", "0")
                    .put("osid", "2")
                    .put("cid", ChannelEnv.cid).put("oid", ChannelEnv.oid).put("aid", ChannelEnv.aid)
                    .put("fnchannel", ChannelEnv.fnchannel);
            // Runs after the shared fields, so it can override them, and before serialisation, so
            // its fields are signed.
            SsjjFNLogManager.getInstance().fillJson(this.params);
            SsjjFNLogManager.getInstance().fillSS(this.params);
            String data = this.params.toString();
            // Signed text is the salt, then t, then data, joined with no separator.
            String sign = SsjjFNUtility.md5(DataCFImpl.signSalt + t + data);
            String projectid = ChannelEnv.projectId;
            // Covers both an unset projectId and the "0" fallback from readMetaData.
            if (TextUtils.isEmpty(projectid) || projectid.equalsIgnoreCase("0")) {
                LogUtil.i("User default projectId");
                projectid = "YOUR_PROJECT_ID";
            }
            request.addParam("projectid", projectid).addParam("tid", tid).addParam("t", t).addParam("sign", sign)
                    .addParam("data", data);
        } catch (Exception e) {
            // A failure before addParam means this filler attaches none of its parameters.
            e.printStackTrace();
        }
    }
}
