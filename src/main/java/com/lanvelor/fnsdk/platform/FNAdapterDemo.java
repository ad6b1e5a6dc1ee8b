package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.core.update.FNUpdateManager;

/**
 * Demo channel adapter for testing a game without a channel: init, login, pay, switch, exit and
 * update each show a dialog whose buttons pick the result. Test users are fntest1 to fntest5; the
 * last picked one is kept in the "fntest" preferences under "name_which".
 */
public class FNAdapterDemo extends SsjjFNAdapter {
    private static final CharSequence[] USER_NAMES = { "fntest1", "fntest2", "fntest3", "fntest4", "fntest5" };

    Context context;
    Activity mActivity;
    private SsjjFNUserListener mUserListener;
    private String mUid = "";

    public FNAdapterDemo() {
    }

    static SsjjFNUserListener getUserListener(FNAdapterDemo adapter) {
        return adapter.mUserListener;
    }

    static CharSequence[] getUserNames() {
        return USER_NAMES;
    }

    static SsjjFNUser getUser(FNAdapterDemo adapter, Activity activity, int index) {
        if (index < 0 || index >= USER_NAMES.length) {
            index = 0;
        }
        activity.getSharedPreferences("fntest", Context.MODE_PRIVATE).edit().putInt("name_which", index).commit();
        SsjjFNUser user = new SsjjFNUser();
        user.uid = String.valueOf(10001 + index);
        user.name = USER_NAMES[index].toString();
        user.ext = "{\"uid\":\"" + user.uid + "\",\"name\":\"" + user.name + "\",\"fnpid\":\"" + FNConfig.fn_platformId
                + "\",\"fngid\":\"" + FNConfig.fn_gameId + "\"}";
        return user;
    }

    static void setUid(FNAdapterDemo adapter, String uid) {
        adapter.mUid = uid;
    }

    @Override
    public void init(Activity activity, SsjjFNInitListener initListener) {
        context = activity;
        mActivity = activity;
        activity.runOnUiThread(new InitDialogRunnable(this, activity, initListener));
    }

    @Override
    public void login(Activity activity) {
        mActivity = activity;
        activity.runOnUiThread(new LoginDialogTask(this, activity));
    }

    @Override
    public void logout(Activity activity) {
        mUid = "";
        if (mUserListener != null) {
            mUserListener.onLogout();
        }
    }

    @Override
    public void switchUser(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = SsjjFNUtility.getDialogBuilder(activity);
                dialog.setTitle("切换帐号接口 switchUser();");
                dialog.setItems(USER_NAMES, new SwitchUserClickListener(FNAdapterDemo.this, activity));
                dialog.setNegativeButton("切换失败", new SwitchFailedClickListener(FNAdapterDemo.this, activity));
                dialog.setPositiveButton("切换取消", new SwitchCancelClickListener(FNAdapterDemo.this, activity));
                dialog.create().show();
            }
        });
    }

    @Override
    public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener payListener) {
        activity.runOnUiThread(new PayDialogTask(this, activity, product, payListener));
    }

    @Override
    public void exit(SsjjFNExitListener listener) {
        if (listener != null) {
            listener.onCompleted();
        }
    }

    @Override
    public void showPlatformExitDialog(final SsjjFNExitDialogListener listener) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = SsjjFNUtility.getDialogBuilder(mActivity);
                dialog.setTitle("退出接口 showPlatformExitDialog();");
                dialog.setPositiveButton("确定退出", new ExitConfirmClickListener(FNAdapterDemo.this, listener));
                dialog.setNegativeButton("取消退出", new ExitCancelClickListener(FNAdapterDemo.this, listener));
                dialog.create().show();
            }
        });
    }

    @Override
    public void checkAndUpdateVersion(final Activity activity, final SsjjFNUpdateListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = SsjjFNUtility.getDialogBuilder(activity);
                dialog.setTitle("检查更新接口 checkAndUpdateVersion();");
                dialog.setItems(new CharSequence[] { "取消强制更新", "取消普通更新", "强制更新中", "普通更新中", "检查版本失败",
                        "网络异常", "发生错误", "没有SD卡", "无回调", "没有新版本" }, new UpdateDialogClickListener(FNAdapterDemo.this, listener));
                dialog.setNegativeButton("没有新版本", new NotNewVersionClickListener(FNAdapterDemo.this, listener));
                dialog.create().show();
            }
        });
    }

    /**
     * Called by FNUpdateManager.checkUpdate when this is the platform adapter: the same dialog,
     * answered with the update manager's codes.
     */
    public void checkUpdate(Activity activity, final SsjjFNListener l) {
        checkAndUpdateVersion(activity, new SsjjFNUpdateListener() {
            public void onForceUpdateLoading() { l.onCallback(FNUpdateManager.START_FORCE_UPDATE, "start force update", null); }
            public void onNormalUpdateLoading() { l.onCallback(FNUpdateManager.START_NORMAL_UPDATE, "start normal update", null); }
            public void onCancelForceUpdate() { l.onCallback(FNUpdateManager.CANCEL_FORCE_UPDATE, "cancel force update", null); }
            public void onCancelNormalUpdate() { l.onCallback(FNUpdateManager.CANCEL_NORMAL_UPDATE, "cancel normal update", null); }
            public void onNotNewVersion() { l.onCallback(FNUpdateManager.NO_UPDATE, "no update", null); }
            public void onNotSDCard() { l.onCallback(FNUpdateManager.CHECK_UPDATE_NO_SD, "no sdcard", null); }
            public void onCheckVersionFailure() { l.onCallback(FNUpdateManager.CHECK_UPDATE_FAIL, "check update fail", null); }
            public void onNetWorkError() { l.onCallback(FNUpdateManager.CHECK_UPDATE_FAIL_NO_NET, "net error", null); }
            public void onException(String e) { l.onCallback(FNUpdateManager.CHECK_UPDATE_FAIL_EXCEPTION, e, null); }
        });
    }

    @Override
    public void logLoginFinish(String uid) {
        if (uid != null && uid.trim().length() > 0) {
            mUid = uid;
        }
        SsjjFNLogManager.getInstance().logLoginFinish(uid);
    }

    @Override
    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
        SsjjFNLogManager.getInstance().logCreateRole(roleName, mUid, serverId);
    }

    @Override
    public void logRoleLevel(String roleLevel, String serverId) {
        SsjjFNLogManager.getInstance().logRoleLevel(roleLevel, mUid, serverId);
    }

    @Override
    public void logSelectServer(String roleLevel, String userName, String serverId) {
        SsjjFNLogManager.getInstance().logSelectServer(roleLevel, mUid, userName, serverId);
    }

    @Override
    public void setUserListener(SsjjFNUserListener listener) {
        mUserListener = listener;
    }

    @Override
    public SsjjFNUserListener getUserListener() {
        return mUserListener;
    }

    @Override
    public boolean isSurportFunc(String tag) {
        return isIn(tag, SsjjFNTag.FUNC_logout, SsjjFNTag.FUNC_switchUser, SsjjFNTag.FUNC_showPlatformExitDialog);
    }
}
