/*
 * Combines one platform adapter with a list of plugin adapters that are loaded by reflection. Most
 * SDK calls, lifecycle callbacks and log calls go first to the platform adapter and then to each
 * plugin in list order. init loads the plugins, starts the platform init with a timing listener,
 * then initializes each plugin once. logLoginFinish records the uid and marks login as finished;
 * login clears that mark, and the role log calls only warn when they run before it. pay runs
 * maintenance, temp-manager, uid and price checks and maps the product id, then goes through a
 * switch-check function or straight to the platform before also passing the call to the plugins.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanvelor.fnsdk.core.djpay.SsjjFNDjPayManager;
import com.lanvelor.fnsdk.core.entity.LoginData;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListenerImpl;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListenerImpl;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListenerImpl;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListenerImpl;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListenerImpl;
import com.lanvelor.fnsdk.core.share.FNShare;
import com.lanvelor.fnsdk.core.share.process.ShareManager;
import com.lanvelor.fnsdk.core.update.FNUpdateManager;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared state is the login flag, uid, last login data and saved activity; invoke and
 * isSurportFunc stop at the first adapter that answers true.
 */
class FNCompositeAdapter extends SsjjFNAdapter {
    /**
     * Wrapper built by setUserListener and given to every adapter. getUserListener falls back to
     * it only when the platform adapter returns null.
     */
    SsjjFNUserListener userListener = null;

    /**
     * Set through setSsjjFNAdapter. Only init, logEnterGame and isSurportFunc check it for null,
     * so it must be set before the other calls run.
     */
    SsjjFNAdapter platformAdapter = null;

    /**
     * Cleared and refilled on each init, in the order the names appear in the tool list. That
     * order is also the order of every fan-out loop below.
     */
    final List<SsjjFNAdapter> pluginAdapters = new ArrayList<SsjjFNAdapter>();

    /**
     * Stops initPlugins from initializing the same plugin list twice. loadPluginTools resets it
     * whenever the list is rebuilt.
     */
    private boolean pluginsInitialized = false;

    /**
     * Saved by init and used by logEnterGame and onNewIntent for share links. It stays null until
     * init runs.
     */
    private Activity activity;

    /**
     * Set only by logLoginFinish and cleared by login. The role log calls read it to warn about
     * call order.
     */
    private boolean loginFinished = false;

    /**
     * Empty until logLoginFinish runs, and stored even when the caller passes null. It is copied
     * into loginData on each logEnterGame.
     */
    private String uid = "";

    /**
     * Rebuilt on every logEnterGame. onNewIntent passes the latest value, or null before the first
     * enter-game, to ShareManager.postLink.
     */
    private LoginData loginData = null;

    /**
     * The switch-check path is taken only when both the check function and the pay function are
     * supported; the product and listener then travel to PayResultListener. Without both, the
     * order goes straight to the platform adapter.
     */
    private void payAfterSwitchCheck(Activity activity,
                                     SsjjFNProduct productInfo, SsjjFNPayListener listener) {
        if (SsjjFNSDK.getInstance().isSurportFunc("fncz_cz_checkSwitch")
                && SsjjFNSDK.getInstance().isSurportFunc("fncz_cz")) {
            SsjjFNSDK.getInstance().invoke(
                    activity,
                    "fncz_cz_checkSwitch",
                    null,
                    new PayResultListener(this, activity, productInfo,
                            listener));

        } else {
            payWithPlatform(activity, productInfo, listener);
        }
    }

    /**
     * Sends a pay_disable event, then shows a hint on the UI thread; the pay listener is passed on
     * to the hint runnable.
     */
    private void showPayClosed(Activity activity, SsjjFNPayListener listener) {
        StatManager.getInstance().sendEvent(activity, SsjjFNLogManager.fnPlatId, "pay_disable", "");

        String msg = "亲，系统维护，充值暂时关闭哦~~";
        // A configured message that is null or only whitespace keeps the default text. For example
        // "  " trims to length 0, so the default is shown.
        if (SsjjFNConfig.getInstance().payItem.msg != null &&
                SsjjFNConfig.getInstance().payItem.msg.trim().length() > 0) {
            msg = SsjjFNConfig.getInstance().payItem.msg;
        }
        LogUtil.i("pay close, " + msg);

        activity.runOnUiThread(new RechargeHintRunnable(this, activity, msg, listener));
    }

    /**
     * Only logs an error; the calling method still carries on. This keeps calls made before
     * logLoginFinish working while flagging the wrong order.
     */
    private void checkLoginFinished(String methodName) {
        if (!loginFinished) {
            LogUtil.e("调用错误：" + methodName + "() 接口调用顺序错误！请在 logLoginFinish(uid) 之后再调用！");
        }
    }

    /**
     * Returns true, meaning the server is covered, when either argument is null, the list is
     * blank, or the list is "all". Otherwise the match is exact and case-insensitive against
     * "|"-separated ids: with "s1|S2", server "s2" gives true and "s3" gives false. Ids are not
     * trimmed, so " s2" does not match "s2".
     */
    private boolean isServerInList(String servers_str, String server) {
        if (server == null || servers_str == null || servers_str.trim().length() <= 0
                || "all".equalsIgnoreCase(servers_str)) { // 万服均禁用
            return true;
        }

        // split takes a regex, so the pipe is escaped; a bare "|" would split between every
        // character.
        String[] servers = servers_str.split("\\|");
        for (String sid : servers) {
            if (server.equalsIgnoreCase(sid)) {
                return true;
            }
        }

        return false;
    }

    final void initPlugins(Activity activity) {
        // The flag is set before the loop, so a second call returns at once, even if an earlier
        // plugin init threw.
        if (pluginsInitialized) {
            return;
        }

        pluginsInitialized = true;

        for (SsjjFNAdapter plugin : pluginAdapters) {
            // Each plugin init is caught on its own, including Errors, so one bad plugin does not
            // stop the others. Each plugin gets its own PluginInitListener tied to it.
            try {
                plugin.init(activity, new PluginInitListener(this, plugin));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plain delegation to the platform adapter with the listener it was given; no plugin takes
     * part.
     */
    final void payWithPlatform(Activity activity,
                               SsjjFNProduct productInfo, SsjjFNPayListener listener) {
        platformAdapter.pay(activity, productInfo, listener);
    }

    /**
     * Rebuilds the plugin list from scratch on every init. Names come from the string resource
     * "fn_plugin_tool_list", falling back to the assets file. Each name x loads
     * com.lanvelor.fnsdk.tool.x.FNToolAdapter through a public no-arg constructor.
     */
    private void loadPluginTools(Activity activity) {
        // Clearing the list and the flag stops a repeated init from adding duplicates, and lets
        // initPlugins run for the new list.
        pluginAdapters.clear();
        pluginsInitialized = false;
        String strValue = null;
        String[] toolsNameList = null;
        try {
            int id = SsjjFNUtility.getStringId(activity, "fn_plugin_tool_list");
            // A resource id of 0 or less means the string resource is absent, and the assets file
            // is used instead.
            if (id > 0) {
                strValue = activity.getText(id).toString();
                toolsNameList = strValue.split("\\|");
            }
            // An empty resource string still splits into one empty name, so the assets fallback
            // runs only when the resource is missing or the split fails to run.
            if (toolsNameList == null || toolsNameList.length == 0) {
                strValue = SsjjFNUtility.readTextFromAssets(activity, "fnres/fn_plugin_tool.list");
                if (strValue != null && strValue.trim().length() > 0) {
                    toolsNameList = strValue.split("\\|");
                }
            }
        } catch (Exception e) {
            LogUtil.e("plugin tool err: " + e.getMessage());
        }

        if (toolsNameList != null && toolsNameList.length > 0) {
            for (String type : toolsNameList) {
                // For a name abc this resolves com.lanvelor.fnsdk.tool.abc.FNToolAdapter; names
                // are used exactly as split, without trimming.
                String className = "com.lanvelor.fnsdk.tool." + type + ".FNToolAdapter";
                try {
                    SsjjFNAdapter pluginTool = (SsjjFNAdapter) Class
                            .forName(className).getConstructor().newInstance();
                    // The plugin is added before appKey and appId are set. If reading the config
                    // field throws, the plugin stays in the list but is not registered in
                    // SsjjFNCfg2.
                    pluginAdapters.add(pluginTool);
                    pluginTool.appKey = type;
                    pluginTool.appId = (String) RefUtil.getStaticField("com.lanvelor.fnsdk.tool." + type
                            + ".FNToolConfig", "fn_pluginId");

                    // Registers the plugin in SsjjFNCfg2 under its appId, which is read from the
                    // matching FNToolConfig class.
                    SsjjFNCfg2.getInstance().add(pluginTool.appId, pluginTool);
                } catch (Exception e) {
                    LogUtil.e("plugin tool err: " + e.getMessage());
                    LogUtil.e("plugin tool not fount: " + className);
                }
            }
        }
    }

    /**
     * Copies the product fields into params under the keys the pay function reads, then invokes it
     * with a NoOpListener. The caller's pay listener is therefore not told the outcome here.
     */
    final void invokePayPlugin(Activity activity,
                               SsjjFNProduct productInfo, SsjjFNPayListener listener) {
        SsjjFNParams info = new SsjjFNParams();
        info.put("money", productInfo.price);
        info.put("ext", productInfo.callbackInfo);
        info.put("name", productInfo.productName);
        info.put("desc", productInfo.productDesc);
        info.put("roleId", productInfo.roleId);
        info.put("roleName", productInfo.roleName);
        info.put("uid", productInfo.uid);
        info.put("serverId", productInfo.serverId);
        info.put("level", productInfo.level);
        info.put("count", productInfo.productCount);

        SsjjFNSDK.getInstance().invoke(activity, "fncz_cz", info,
                new NoOpListener(this));
    }

    /**
     * Unlike logout, this skips SsjjFNTempManager and has no try/catch, so an adapter that throws
     * passes the exception to the caller.
     */
    protected void logoutAdapters(Activity activity) {
        LogUtil.i("logout adapter only");
        platformAdapter.logout(activity);
        for (SsjjFNAdapter adapter : pluginAdapters) {
            adapter.logout(activity);
        }
    }

    @Override
    public void checkAndUpdateVersion(Activity activity,
                                      SsjjFNUpdateListener listener) {
        LogUtil.log("checkAndUpdateVersion");

        // The caller's update listener is wrapped, and the check is posted to the UI thread, so
        // this method returns before the check runs.
        final UpdateListenerForwarder forwarder = new UpdateListenerForwarder(
                this, listener);
        activity.runOnUiThread(new UpdateCheckRunnable(this, activity, forwarder));
    }

    @Override
    public void exit(SsjjFNExitListener listener) {
        LogUtil.log("exit");

        // One wrapped listener is shared by the platform and every plugin, so it can receive exit
        // callbacks from several adapters.
        SsjjFNExitListenerImpl newListener = new SsjjFNExitListenerImpl(listener);

        try {
            // All steps share one try, so an exception stops every step after it, including the
            // share and config release.
            SsjjFNTempManager.getInstance().release();

            platformAdapter.exit(newListener);
            for (SsjjFNAdapter adapter : pluginAdapters) {
                adapter.exit(newListener);
            }

            // share exit
            FNShare.getInstance().release(activity);
            // The plugin registry is released last, after every adapter has been told to exit.
            SsjjFNCfg2.getInstance().release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SsjjFNAdapter getSsjjFNAdapter() {
        return platformAdapter;
    }

    @Override
    public SsjjFNUserListener getUserListener() {
        LogUtil.i("getUserListener");

        SsjjFNUserListener platformListener = platformAdapter.getUserListener();
        // A listener supplied by the platform adapter wins over the wrapper stored by
        // setUserListener.
        return platformListener == null ? userListener : platformListener;
    }

    @Override
    public void hideFloatBar(Activity activity) {
        LogUtil.log("hideFloatBar");

        // A single try covers the loop, so a plugin that throws keeps later plugins from hiding
        // their bars.
        try {
            platformAdapter.hideFloatBar(activity);
            for (SsjjFNAdapter adapter : pluginAdapters) {
                adapter.hideFloatBar(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Activity activity, SsjjFNInitListener listener) {
        LogUtil.log("init, lang = " + SsjjFNLang.TAG + "  sdkVersion = 3.1.6.6");

        SsjjFNInitListenerImpl newListener = new SsjjFNInitListenerImpl(listener);

        this.activity = activity;

        // Start time handed to the platform init listener and used for the elapsed time logged at
        // the end.
        final long start = System.currentTimeMillis();

        // The config store is set up before the plugins load, because loadPluginTools registers
        // each plugin in it.
        SsjjFNCfg2.getInstance().init(activity);

        loadPluginTools(activity);

        if (platformAdapter != null) {
            // The platform init result reaches the caller through PlatformInitListener, which
            // holds the wrapped listener, the activity and the start time.
            platformAdapter.init(activity, new PlatformInitListener(this, activity, start, newListener));
        }

        FNShare.getInstance().init(activity);

        // Plugins are initialized after the platform init call returns, which may be before that
        // platform init has finished.
        initPlugins(activity);

        // The config is fetched only once every plugin has been registered.
        SsjjFNCfg2.getInstance().getCfg();

        // Measures only the synchronous part of init.
        LogUtil.log("plat init end " + (System.currentTimeMillis() - start) + "ms");
    }

    @Override
    public boolean invoke(Activity activity, String func, SsjjFNParams params,
                          SsjjFNListener listener) {

        boolean b = false;
        try {
            // The platform is asked first. A Throwable counts as not handled, so the plugins still
            // get a chance.
            b = platformAdapter.invoke(activity, func, params, listener);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (!b) {
            for (SsjjFNAdapter adapter : pluginAdapters) {
                try {
                    // The first plugin that returns true ends the search. For example, platform
                    // false, plugin 1 throws, plugin 2 true returns true, and plugin 3 is never
                    // called.
                    b = adapter.invoke(activity, func, params, listener);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                if (b) {
                    return b;
                }
            }
        }

        return b;
    }

    @Override
    public boolean isSurportFunc(String func) {
        // No platform adapter means no support is reported, even if plugins would support the
        // function.
        if (platformAdapter == null) {
            return false;
        }

        boolean b = platformAdapter.isSurportFunc(func);
        if (!b) {
            for (SsjjFNAdapter adapter : pluginAdapters) {
                // Unlike invoke, plugin calls here are not caught, so an exception reaches the
                // caller.
                b = adapter.isSurportFunc(func);

                if (b) {
                    return b;
                }
            }
        }

        return b;
    }

    @Override
    public void logCreateRole(String roleId, String roleName, String serverId,
                              String serverName) {
        checkLoginFinished("logCreateRole");
        LogUtil.log("logCreateRole");

        String sp = "";
        sp += "roleId = " + roleId;
        sp += "\nroleName = " + roleName;
        sp += "\nserverId = " + serverId;
        sp += "\nserverName = " + serverName;
        LogUtil.i(sp);

        try {
            // The log manager learns the role id before any adapter does.
            SsjjFNLogManager.getInstance().setRoleId(roleId);

            platformAdapter.logCreateRole(roleId, roleName, serverId, serverName);
            for (SsjjFNAdapter adapter : pluginAdapters) {
                adapter.logCreateRole(roleId, roleName, serverId, serverName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logEnterGame(String roleId, String roleName, String roleLevel,
                             String serverId, String serverName) {
        checkLoginFinished("logEnterGame");
        LogUtil.log("logEnterGame");

        String sp = "";
        sp += "roleId = " + roleId;
        sp += "\nroleName = " + roleName;
        sp += "\nroleLevel = " + roleLevel;
        sp += "\nserverId = " + serverId;
        sp += "\nserverName = " + serverName;
        LogUtil.i(sp);

        // loginData is built before the adapter calls, so postLink gets it even when an adapter
        // throws.
        loginData = new LoginData();
        loginData.uid = uid;
        loginData.roleId = roleId;
        loginData.roleName = roleName;
        loginData.roleLevel = roleLevel;
        loginData.serverId = serverId;
        loginData.serverName = serverName;

        try {
            SsjjFNLogManager.getInstance().logEnterGame(roleId, roleName, roleLevel, serverId,
                    serverName);
            if (platformAdapter != null) {
                platformAdapter.logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
            }
            for (SsjjFNAdapter adapter : pluginAdapters) {
                adapter.logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Share links get their own try, so adapter failures above don't stop them. A missing
            // activity passes a null intent.
            ShareManager.getInstance().postLink(activity, activity == null ? null : activity
                    .getIntent(), loginData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logLoginFinish(String uid) {
        // The uid is stored and the flag is set before any adapter is told, so role calls made
        // from adapter callbacks do not warn.
        this.uid = uid;
        loginFinished = true;

        // The uid goes into the log only when it is null or shorter than 3 characters after
        // trimming: "ab" is logged, "12345" is not.
        if (uid == null || uid.trim().length() < 3) {
            LogUtil.log("logLoginFinish(" + uid + ")");
        } else {
            LogUtil.log("logLoginFinish");
        }

        try {
            platformAdapter.logLoginFinish(uid);
            for (SsjjFNAdapter adapter : pluginAdapters) {
                adapter.logLoginFinish(uid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logRoleLevel(String roleLevel, String serverId) {
        checkLoginFinished("logRoleLevel");
        LogUtil.log("logRoleLevel");

        String sp = "";
        sp += "roleLevel = " + roleLevel;
        sp += "\nserverId = " + serverId;
        LogUtil.i(sp);

        try {
            platformAdapter.logRoleLevel(roleLevel, serverId);
            for (SsjjFNAdapter adapter : pluginAdapters) {
                adapter.logRoleLevel(roleLevel, serverId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logSelectServer(String roleLevel, String userName,
                                String serverId) {
        checkLoginFinished("logSelectServer");
        LogUtil.log("logSelectServer");

        String sp = "";
        sp += "roleLevel = " + roleLevel;
        sp += "\nuserName = " + userName;
        sp += "\nserverId = " + serverId;
        LogUtil.i(sp);

        try {
            platformAdapter.logSelectServer(roleLevel, userName, serverId);
            for (SsjjFNAdapter adapter : pluginAdapters) {
                adapter.logSelectServer(roleLevel, userName, serverId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login(Activity activity) {
        LogUtil.log("login");

        // Clearing the flag makes role log calls warn until the next logLoginFinish.
        loginFinished = false;

        try {
            // When login is disabled, this sends close_login, shows the configured message or the
            // default, and returns before any adapter logs in. If the config check itself throws,
            // login goes ahead.
            if (SsjjFNConfig.getInstance().isDisabled(1)) {
                SsjjFNLogManager.getInstance().sendEvent(activity, SsjjFNLogManager.fnPlatId, "close_login", "");
                String msg = "亲，系统维护，登录暂时关闭哦~~";
                if(SsjjFNConfig.getInstance().loginItem.msg != null && 
                        SsjjFNConfig.getInstance().loginItem.msg.trim().length() > 0) {
                    msg = "" + SsjjFNConfig.getInstance().loginItem.msg;
                }
                LogUtil.i("login close, " + msg);
                activity.runOnUiThread(new LoginClosedRunnable(this, activity, msg));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Adapter login calls are outside any try, so a failure here reaches the caller.
        platformAdapter.login(activity);
        for (SsjjFNAdapter adapter : pluginAdapters) {
            adapter.login(activity);
        }

    }

    @Override
    public void logout(Activity activity) {
        LogUtil.log("logout");
        try {
            // The temp manager is logged out before the adapters.
            SsjjFNTempManager.getInstance().logout();

            platformAdapter.logout(activity);
            for (SsjjFNAdapter adapter : pluginAdapters) {
                adapter.logout(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.log("onActivityResult(" + requestCode + ", " + resultCode + ", " + data + ")");

        try {
            // If the image picker takes the result, no adapter, share or update handler sees it.
            if (FNImagePicker.getInstance().onActivityResult(requestCode, resultCode, data)) {
                return;
            }

            platformAdapter.onActivityResult(requestCode, resultCode, data);
            for (SsjjFNAdapter adapter : pluginAdapters) {
                adapter.onActivityResult(requestCode, resultCode, data);
            }
            // Share and update handling run after every adapter.
            FNShare.getInstance().onActivityResult(requestCode, resultCode, data);
            UpdateUtil.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.log("onDestroy");
        try {

            platformAdapter.onDestroy();
            for (SsjjFNAdapter adapter : pluginAdapters) {
                adapter.onDestroy();
            }
            FNShare.getInstance().onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtil.log("onNewIntent, " + intent);
        try {
            platformAdapter.onNewIntent(intent);
            for (SsjjFNAdapter adapter : pluginAdapters) {
                adapter.onNewIntent(intent);
            }
            FNShare.getInstance().onNewIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The new intent is paired with the latest loginData, which is null until logEnterGame
            // has run.
            ShareManager.getInstance().postLink(activity, intent, loginData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        LogUtil.log("onPause");
        try {
            platformAdapter.onPause();
            for (SsjjFNAdapter adapter : pluginAdapters) {
                adapter.onPause();
            }
            FNShare.getInstance().onPause();
            FNUpdateManager.getInstance().onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestart() {
        LogUtil.log("onRestart");

        // The online state is set to 1 here, as in onResume and onStart; onStop sets it to 2.
        SsjjFNLogManager.getInstance().onlineState = 1;

        try {
            platformAdapter.onRestart();
            for (SsjjFNAdapter adapter : pluginAdapters) {
                adapter.onRestart();
            }
            FNShare.getInstance().onRestart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        LogUtil.log("onResume");

        // Set before the adapters run, so it changes even if an adapter throws.
        SsjjFNLogManager.getInstance().onlineState = 1;

        try {
            platformAdapter.onResume();
            for (SsjjFNAdapter adapter : pluginAdapters) {
                adapter.onResume();
            }
            FNShare.getInstance().onResume();
            FNUpdateManager.getInstance().onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.log("onSaveInstanceState, " + outState);
        try {

            platformAdapter.onSaveInstanceState(outState);
            for (SsjjFNAdapter adapter : pluginAdapters) {
                adapter.onSaveInstanceState(outState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        LogUtil.log("onStart");

        SsjjFNLogManager.getInstance().onlineState = 1;

        try {
            platformAdapter.onStart();
            for (SsjjFNAdapter adapter : pluginAdapters) {
                adapter.onStart();
            }
            FNShare.getInstance().onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        LogUtil.log("onStop");

        // The only place in this file that sets the value 2.
        SsjjFNLogManager.getInstance().onlineState = 2;

        try {
            platformAdapter.onStop();
            for (SsjjFNAdapter adapter : pluginAdapters) {
                adapter.onStop();
            }
            FNShare.getInstance().onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pay(Activity activity, SsjjFNProduct productInfo,
                    SsjjFNPayListener listener) {
        LogUtil.i("pay, " + productInfo);
        SsjjFNPayListenerImpl newListener = new SsjjFNPayListenerImpl(listener);
        // Start is reported before any check, so the listener sees it even when the order is then
        // blocked.
        newListener.onStartPay(productInfo);
        try {
            // When the disable check with argument 2 is true, the product's server is matched
            // against the configured servers; a blank list or "all" blocks every server.
            if(SsjjFNConfig.getInstance().isDisabled(2)) {
                if(isServerInList(SsjjFNConfig.getInstance().payItem.servers, productInfo.serverId)) {
                    showPayClosed(activity, newListener);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // When the temp manager refuses, a hint is shown and the method returns; the listener gets
        // no onFailed call on this path.
        if(!SsjjFNTempManager.getInstance().checkCanPay()) {
            activity.runOnUiThread(new PayBlockedRunnable(this, activity));
            return;
        }
        
        if (productInfo == null) {
            LogUtil.e("productInfo 为 null");
            newListener.onFailed("productInfo 为 null");
            return;
        } 
        
        // A uid that is null, blank or "0" fails the order; the listener gets the same text that
        // is shown and logged.
        if(productInfo.uid == null || productInfo.uid.trim().length() == 0 
                || "0".equalsIgnoreCase(productInfo.uid)) {
            String text = SsjjFNLang.MSG_UID_IS_INVAILID + ", 值为：" + productInfo.uid;
            activity.runOnUiThread(new InvalidUidRunnable(this, activity, text));
            LogUtil.e(text);
            newListener.onFailed(text);
            return;
        }
        

        if (productInfo.price == null || productInfo.price.trim().length() == 0) {
            // A blank price is written back into the caller's product as "0".
            productInfo.price = "0";
        }

        String convertedId = SsjjFNProductIdConvertManager.getInstance().convert(activity, productInfo.productId);
        // A changed id goes onto a new product object, so the caller's productId stays as it was.
        // A null productId skips the replacement.
        if(productInfo.productId != null && !productInfo.productId.equals(convertedId)) {
            SsjjFNProduct info = new SsjjFNProduct(productInfo);
            info.productId = convertedId;
            productInfo = info;
        }
        
        // The switch-check or platform pay starts first; each plugin then gets the same product
        // and wrapped listener.
        payAfterSwitchCheck(activity, productInfo, newListener);

        for (SsjjFNAdapter adapter : pluginAdapters) {
            adapter.pay(activity, productInfo, newListener);
        }
    }

    @Override
    public void setOauthData(Activity activity, String oauthdata) {
        LogUtil.log("setOauthData");

        try {
            // The temp, log and pay managers get the oauth data before the adapters. A throw in
            // any of them skips the adapters.
            SsjjFNTempManager.getInstance().onSetOauthData(activity, oauthdata);
            SsjjFNLogManager.getInstance().onSetOauthData(activity, oauthdata);
            SsjjFNDjPayManager.getInstance().onSetOauthData(activity, oauthdata);

            platformAdapter.setOauthData(activity, oauthdata);
            for (SsjjFNAdapter adapter : pluginAdapters) {
                adapter.setOauthData(activity, oauthdata);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSsjjFNAdapter(SsjjFNAdapter adapter) {
        // Must run before any method that uses the platform adapter without a null check.
        platformAdapter = adapter;
    }

    @Override
    public void setUserListener(SsjjFNUserListener listener) {
        LogUtil.log("setUserListener");

        // One wrapper is created, kept for getUserListener, and shared by every adapter.
        this.userListener = new SsjjFNUserListenerImpl(listener);

        // There is no try here, so a throwing adapter stops later plugins and reaches the caller.
        platformAdapter.setUserListener(userListener);
        for (SsjjFNAdapter adapter : pluginAdapters) {
            adapter.setUserListener(userListener);
        }
    }

    @Override
    public void showBBS(Activity activity) {
        LogUtil.log("showBBS");

        try {
            // One try covers the loop, so a throwing plugin skips the plugins after it.
            platformAdapter.showBBS(activity);
            for (SsjjFNAdapter adapter : pluginAdapters) {
                adapter.showBBS(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showFloatBar(Activity activity) {
        LogUtil.log("showFloatBar");

        try {
            platformAdapter.showFloatBar(activity);
            for (SsjjFNAdapter adapter : pluginAdapters) {
                adapter.showFloatBar(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showGameCenter(Activity activity) {
        LogUtil.log("showGameCenter");

        try {
            platformAdapter.showGameCenter(activity);
            for (SsjjFNAdapter adapter : pluginAdapters) {
                adapter.showGameCenter(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
        LogUtil.log("showPlatformExitDialog");

        // One wrapper is shared by the platform and all plugins, so it may receive several dialog
        // callbacks.
        SsjjFNExitDialogListenerImpl newListener = new SsjjFNExitDialogListenerImpl(listener);

        try {
            platformAdapter.showPlatformExitDialog(newListener);
            for (SsjjFNAdapter adapter : pluginAdapters) {
                adapter.showPlatformExitDialog(newListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showUserCenter(Activity activity) {
        LogUtil.log("showUserCenter");

        try {
            platformAdapter.showUserCenter(activity);
            for (SsjjFNAdapter adapter : pluginAdapters) {
                adapter.showUserCenter(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void switchUser(Activity activity) {
        LogUtil.log("switchUser");

        try {
            // A failure in the platform switch skips every plugin, because all share one try.
            platformAdapter.switchUser(activity);
            for (SsjjFNAdapter adapter : pluginAdapters) {
                adapter.switchUser(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
