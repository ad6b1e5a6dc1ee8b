/*
 * Fetches the share configuration by GET off the main thread and, on the main thread, rebuilds the
 * manager's action list from the reply's data array. The manager is marked as having loaded its
 * config before parsing starts, whatever the outcome. A failure is sent to ShareStat with the
 * caller's uid, role and server ids and passed to the listener as code 1; success gives code 0.
 * The params handed to the listener are always empty.
 */
package com.lanvelor.fnsdk.core.share.process;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.share.FNShareFactory;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.ShareStat;

import org.json.JSONArray;
import org.json.JSONObject;

class ShareConfigLoadTask extends AsyncTask<String, Integer, String> {

    final ShareManager manager;

    private final Context context;
    private final String url;
    private final SsjjFNParameters parameters;
    private final String uid;
    private final String roleId;
    private final String roleName;
    private final String serverId;
    private final SsjjFNListener listener;

    ShareConfigLoadTask(
            final ShareManager manager,
            final Context context,
            final String url,
            final SsjjFNParameters parameters,
            final String uid,
            final String roleId,
            final String roleName,
            final String serverId,
            final SsjjFNListener listener) {
        this.manager = manager;
        this.context = context;
        this.url = url;
        this.parameters = parameters;
        this.uid = uid;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.listener = listener;
    }

    protected String requestConfig(final String... strings) {
        String result = null;
        try {
            // A thrown request error is printed and yields null, which onConfigResponse reports as
            // an empty reply.
            result = SsjjFNUtility.openUrl(context, url, "GET", parameters);
        } catch (final SsjjFNException e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void onConfigResponse(final String result) {
        // Set first, so it holds even when the reply is empty or malformed.
        manager.configLoaded = true;

        SsjjFNParams params = new SsjjFNParams();
        String msg = "获取失败";
        boolean success;

        if (result == null || result.trim().length() == 0) {
            success = false;
            msg = "返回值为空";
        } else {
            try {
                JSONObject json = new JSONObject(result);
                // getInt throws when code is missing or not numeric, which lands in the catch and
                // counts as failure.
                int code = json.getInt("code");
                if (json.has("msg")) {
                    msg = json.getString("msg");
                }
                if (code == 1) {
                    // success is set before data is read, but a missing or non-array data throws
                    // and the catch resets it to false.
                    success = true;

                    JSONArray array = json.getJSONArray("data");
                    ActionData actionData;
                    String log = "";
                    // The list is cleared only after code 1 and a present "data" array. An
                    // element that fails to parse is skipped.
                    manager.actionList.clear();
                    for (int i = 0; i < array.length(); i++) {
                        // getJSONObject throws on an element that is not an object; by then the
                        // list has been cleared and partly refilled, and the whole load is
                        // reported as failed.
                        actionData = manager.parseActionData(array.getJSONObject(i));
                        if (actionData == null) {
                            continue;
                        }
                        manager.actionList.add(actionData);

                        // One log line per kept action, e.g. action "a" with keys k1 and k2 gives
                        // "action = a, key = k1/k2/".
                        log = "action = " + actionData.action + ", key = ";
                        if (actionData.list != null) {
                            for (final CfgItem item : actionData.list) {
                                log += item.key + "/";
                            }
                        }
                        LogUtil.i(log + "");
                    }
                } else {
                    success = false;
                    // A reply {"code":0,"msg":"x"} gives the message "(0) x".
                    msg = "(" + code + ") " + msg;
                }
            } catch (Exception e) {
                success = false;
                // The message joins the exception text and the raw reply, and both the stat and
                // the callback receive it.
                msg = e.getMessage() + ":\n" + result;
                LogUtil.e("get share img cfg err: " + msg);
            }
        }

        if (!success) {
            // The stat needs an item, so an empty text item with a blank shareType carries the
            // identity fields.
            FNShareItem item = FNShareFactory.createText("");
            item.shareType = "";
            item.uid = uid;
            item.roleId = roleId;
            item.roleName = roleName;
            item.serverId = serverId;
            ShareStat.getInstance().shareStat(context, item, ShareStat.STATUS_GET_CONFIG_FAIL, msg + "");

            if (listener != null) {
                listener.onCallback(1, msg + "", params);
            }
        } else {
            if (listener != null) {
                listener.onCallback(0, msg + "", params);
            }
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        return requestConfig(strings);
    }

    @Override
    protected void onPostExecute(String result) {
        onConfigResponse(result);
    }
}
