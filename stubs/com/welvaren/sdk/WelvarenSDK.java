// Stand-in for the Welvaren login/pay plugin com.welvaren.sdk.WelvarenSDK, which normally comes in
// the downloaded base.zip dex; Welvaren falls back to the app's class loader and finds this one. No
// Welvaren account, pay or stat service exists here: it signs in the account named by userName (a
// guest account of this install when null), keeps stat logs, settings and forwarded callbacks in
// history, and answers every payment unpaid (the order is kept in unpaidOrders, the pay dialog is
// dismissed). Only the members com.welvaren.net calls by reflection.
package com.welvaren.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.welvaren.net.DialogError;
import com.welvaren.net.OnWelvarenExitDialogManagerListener;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.net.WelvarenSupportMethod;
import com.welvaren.net.WelvarenVersionUpdateListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.UUID;

public class WelvarenSDK {
    public String SDK_VERSION = "3.7.14.2";

    /** The account the next sign-in (authorize, switchUser) signs in; null: this install's guest; "": refused. */
    public static String userName;
    /** The game version the update check offers; null or the installed versionName: no update. */
    public static String latestGameVersion;
    /** false: the sign-in page stays open unanswered, as when the player leaves it. */
    public static boolean answerLogin = true;
    /** Stat logs, settings and forwarded callbacks in call order, e.g. "createRoleLog:hero"; each is printed. */
    public static final List<String> history = Collections.synchronizedList(new ArrayList<String>() {
        public boolean add(String s) {
            System.out.println("[welvaren-plugin] " + s);
            return super.add(s);
        }
    });
    /** Orders passed to pay, as "order:amount"; none is ever paid here. */
    public static final List<String> unpaidOrders = Collections.synchronizedList(new ArrayList<String>());

    private static final List<String> SUPPORTED = Arrays.asList(WelvarenSupportMethod.Method_ShowAccountSetNew,
            WelvarenSupportMethod.Method_GetAccountBindInfo);
    private static final String EXIT_TITLE = "退出游戏", EXIT_MESSAGE = "确定要退出游戏吗？", EXIT_OK = "退出", EXIT_CANCEL = "取消";

    private String clientId = "", clientKey = "", sdkType = "0", serverId = "";
    private boolean logoHidden;
    private final Map<Integer, Handler.Callback> itemListeners = new HashMap<Integer, Handler.Callback>();
    private final Notifier observable = new Notifier();
    private WelvarenDialogListener switchUserListener;
    private Bundle user;
    private String pendingQRCode;

    static class Notifier extends Observable {
        void send(Object data) {
            setChanged();
            notifyObservers(data);
        }
    }

    public void init(String clientId, String clientKey) {
        this.clientId = clientId;
        this.clientKey = clientKey;
        history.add("init:" + clientId);
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    public void openDevLog(boolean open) {
        history.add("openDevLog:" + open);
    }

    public Observable getObservable() {
        return observable;
    }

    public void onNotifyChanged(Object data) {
        history.add("onNotifyChanged:" + data);
    }

    public Object invokePlugin(Context context, String action, Object params) {
        history.add("invokePlugin:" + action);
        if ("isSupportMethod".equals(action)) return SUPPORTED.contains(params);
        if ("setItemListener".equals(action)) {
            Object[] p = (Object[]) params;
            itemListeners.put((Integer) p[0], (Handler.Callback) p[1]);
        } else if ("invokeSupportApi".equals(action)) {
            // The support page of the item "opens" here; its listener hears of it.
            Handler.Callback callback = itemListeners.get(params);
            if (callback == null) return false;
            Message msg = Message.obtain();
            msg.obj = "true";
            callback.handleMessage(msg);
            return true;
        } else if ("showSenselessAccountSet".equals(action)) {
            switchUser(context, params != null ? (WelvarenDialogListener) params : switchUserListener);
        } else if ("invokeMethod".equals(action)) {
            Object[] p = (Object[]) params;
            WelvarenDialogListener listener = (WelvarenDialogListener) p[1];
            if (listener == null) return null;
            if (!SUPPORTED.contains(p[0])) listener.onError(new DialogError("不支持的方法", 404, String.valueOf(p[0])));
            else if (user == null) listener.onWelvarenException(new WelvarenException("请先登录"));
            else listener.onComplete(new Bundle(user));
        } else if ("exitApp".equals(action)) {
            pendingQRCode = null;
        }
        return null;
    }

    public void authorize(Context context, WelvarenDialogListener listener) {
        if (!answerLogin) return;
        if ("".equals(userName)) {
            if (listener != null) listener.onError(new DialogError("账号不能为空", 400, ""));
            return;
        }
        signIn(context);
        if (listener != null) listener.onComplete(new Bundle(user));
    }

    public void switchUser(Context context, WelvarenDialogListener listener) {
        cleanLocalData(context);
        authorize(context, listener);
    }

    public void setOnSwitchUserListener(WelvarenDialogListener listener) {
        switchUserListener = listener;
    }

    public Boolean isLogin() {
        return user != null;
    }

    public void hideSwitchUserButton() {
        history.add("hideSwitchUserButton");
    }

    /** Scanned on this (signed-in) device to sign the same account in elsewhere; confirmed next. */
    public void loginByQRCode(Context context, String qrCode, WelvarenDialogListener listener) {
        if (user == null) {
            listener.onWelvarenException(new WelvarenException("请先登录"));
        } else if (qrCode == null || qrCode.trim().length() == 0) {
            listener.onError(new DialogError("二维码无效", 400, ""));
        } else {
            pendingQRCode = qrCode;
            Bundle b = new Bundle();
            b.putString("qrcode", qrCode);
            b.putString("username", user.getString("username"));
            listener.onComplete(b);
        }
    }

    public void confirmQRCodeLogin(Context context, WelvarenDialogListener listener) {
        if (user == null || pendingQRCode == null) {
            listener.onError(new DialogError("没有待确认的扫码登录", 400, ""));
            return;
        }
        Bundle b = new Bundle(user);
        b.putString("qrcode", pendingQRCode);
        pendingQRCode = null;
        listener.onComplete(b);
    }

    public void pay(Context context, int amount, String order, boolean showDialog) {
        pay(context, amount, order, showDialog, null);
    }

    public void pay(Context context, int amount, String order, boolean showDialog, DialogInterface.OnDismissListener listener) {
        unpaidOrders.add(order + ":" + amount);
        if (listener != null) listener.onDismiss(null);
    }

    public void uploadPicture(Context context, String path, String uid, Handler handler) {
        try {
            upload(readAll(new FileInputStream(path)), uid, handler);
        } catch (Exception e) {
            handler.sendMessage(handler.obtainMessage(-1, String.valueOf(e.getMessage())));
        }
    }

    public void uploadPicture(Context context, byte[] data, String uid, Handler handler) {
        upload(data, uid, handler);
    }

    public void uploadPicture(Context context, Uri uri, String uid, Handler handler) {
        try {
            upload(readAll(context.getContentResolver().openInputStream(uri)), uid, handler);
        } catch (Exception e) {
            handler.sendMessage(handler.obtainMessage(-1, String.valueOf(e.getMessage())));
        }
    }

    public void activityOpenLog(Context context) {
        history.add("activityOpenLog");
    }

    public void activityBeforeLoginLog(Context context) {
        history.add("activityBeforeLoginLog");
    }

    public void loginServerLog(Context context) {
        history.add("loginServerLog:" + serverId);
    }

    public void createRoleLog(Context context, String roleName) {
        history.add("createRoleLog:" + roleName);
    }

    public void rolelevelLog(Context context, String roleLevel) {
        history.add("rolelevelLog:" + roleLevel);
    }

    public void setServer(boolean test) {
        history.add("setServer:" + test);
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setConfig(String key, String value) {
        history.add("setConfig:" + key + "=" + value);
    }

    public void hideLogo(boolean hide) {
        logoHidden = hide;
    }

    public String getExitDialogJsonData() {
        Map<String, String> m = new HashMap<String, String>();
        m.put("title", EXIT_TITLE);
        m.put("message", EXIT_MESSAGE);
        m.put("exit", EXIT_OK);
        m.put("cancel", EXIT_CANCEL);
        return new JSONObject(m).toString();
    }

    public void showExitDialog(Context context, final OnWelvarenExitDialogManagerListener listener) {
        new AlertDialog.Builder(context).setTitle(EXIT_TITLE).setMessage(EXIT_MESSAGE)
                .setPositiveButton(EXIT_OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        listener.onExit();
                    }
                })
                .setNegativeButton(EXIT_CANCEL, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel();
                    }
                }).show();
    }

    /** A full-screen splash with the platform name (blank once hideLogo(true)) for delay ms. */
    public Boolean showSplash(Context context, int delay, DialogInterface.OnDismissListener listener) {
        final Dialog splash = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView logo = new TextView(context);
        logo.setText(logoHidden ? "" : "Welvaren");
        logo.setTextColor(0xFFFFFFFF);
        logo.setGravity(android.view.Gravity.CENTER);
        splash.setContentView(logo);
        splash.setOnDismissListener(listener);
        splash.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                splash.dismiss();
            }
        }, delay);
        return true;
    }

    public void versionUpdate(Context context, WelvarenVersionUpdateListener listener) {
        String installed = null;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            listener.onCheckVersionFailure();
            return;
        }
        if (latestGameVersion == null || latestGameVersion.equals(installed)) listener.onNotNewVersion();
        else listener.onNormalUpdateLoading();
    }

    /** Signs out and forgets the session. */
    public void cleanLocalData(Context context) {
        if (user != null) observable.send("logout");
        user = null;
        pendingQRCode = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        history.add("onActivityResult:" + requestCode + "," + resultCode);
    }

    public void onResume() {
        history.add("onResume");
    }

    public void onPause() {
        history.add("onPause");
    }

    public void onStart() {
        history.add("onStart");
    }

    public void onStop() {
        history.add("onStop");
    }

    public void onRestart() {
        history.add("onRestart");
    }

    public void onDestroy() {
        history.add("onDestroy");
    }

    /** Makes the session of userName (or the guest): a fresh token, signed with the client key. */
    private void signIn(Context context) {
        String name = userName;
        if (name == null) {
            android.content.SharedPreferences prefs = context.getSharedPreferences("welvaren_standin", Context.MODE_PRIVATE);
            name = prefs.getString("guest", null);
            if (name == null) {
                name = "guest_" + UUID.randomUUID().toString().substring(0, 8);
                prefs.edit().putString("guest", name).commit();
            }
        }
        String suid = md5(clientId + ":" + name).substring(0, 16);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String token = UUID.randomUUID().toString().replace("-", "");
        Bundle b = new Bundle();
        b.putString("access_token", token);
        b.putString("username", name);
        b.putString("timestamp", timestamp);
        b.putString("suid", suid);
        b.putString("signStr", md5(suid + name + timestamp + clientKey));
        b.putString("verifyToken", md5(token + clientId));
        b.putString("targetServerId", serverId);
        b.putString("comeFrom", sdkType);
        b.putString("common", "suid=" + suid + "&username=" + name);
        user = b;
        observable.send("login:" + name);
    }

    private void upload(byte[] data, String uid, Handler handler) {
        handler.sendMessage(handler.obtainMessage(0));
        handler.sendMessage(handler.obtainMessage(2, data.length, data.length));
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("uid", uid);
        m.put("size", data.length);
        m.put("md5", md5(data));
        handler.sendMessage(handler.obtainMessage(1, new JSONObject(m).toString()));
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static String md5(String s) {
        return md5(s.getBytes(java.nio.charset.Charset.forName("UTF-8")));
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
