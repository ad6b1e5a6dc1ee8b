/*
 * Entry singleton of the SDK. init can check phone-state and storage permissions first. doInit
 * then resets cached state, starts the logging and bridge services, loads the platform adapter by
 * reflection and hands it to the composite base class. Calls and support queries go to
 * FNActionRouter first and fall back to the base class, so routed actions take precedence over the
 * adapter's.
 */
package com.lanvelor.fnsdk.core;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.log2.ChannelGetter;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.core.util.permission.PermissionMgr;

public class SsjjFNSDK extends FNCompositeAdapter {
    public static final String VERSION = "3.1.6.6";
    private static SsjjFNSDK instance = null;

    private SsjjFNSDK() {
    }

    public static SsjjFNSDK getInstance() {
        if (instance == null) {
            instance = new SsjjFNSDK();
        }
        return instance;
    }

    @Override
    public void init(final Activity activity, final SsjjFNInitListener listener) {
        EnvConfigRes.init(activity);

        // When permissions are requested, doInit is not called here. The helper gets this
        // instance, the listener and the prompt text, and is passed as the callback to
        // checkPermissions.
        if (EnvConfigRes.needRequestPermissionForInit) {
            String deniedpms = "";
            final String[] permissions = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
            for (String permission : permissions) {
                if (!PermissionMgr.getInstance().checkSelfPermission(activity, permission)) {
                    // Labels of denied permissions are joined with '、'. With both denied this
                    // builds "电话、存储空间、", and the step below drops the trailing separator.
                    deniedpms += permissionLabel(permission) + "、";
                }
            }
            if (!TextUtils.isEmpty(deniedpms)) {
                deniedpms = deniedpms.substring(0, deniedpms.lastIndexOf("、"));
            }
            // The prompt is built even when nothing was denied, in which case its label parts are
            // empty.
            String permissionTip = "为保证游戏正常运行，请开启" + deniedpms + "权限，否则可能会影响游戏的正常运行。\n" + "设置路径：设置->应用->" + SsjjFNUtility.getAppName(activity) + "->权限->" + deniedpms + "。";

            PermissionInitHelper callback = new PermissionInitHelper(this, activity, listener, permissionTip);
            PermissionMgr.getInstance().checkPermissions(activity, permissions, callback);
        } else {
            doInit(activity, listener);
        }
    }

    private String permissionLabel(String permission) {
        if (Manifest.permission.READ_PHONE_STATE.equalsIgnoreCase(permission)) {
            return "电话";
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equalsIgnoreCase(permission)) {
            return "存储空间";
        }
        return "";
    }

    /**
     * 供内部调用
     */
    final void doInit(Activity activity, SsjjFNInitListener listener) {
        long ts = System.currentTimeMillis();

        // Cached config, temp data and the product-id table are cleared first so a repeated init
        // does not reuse values from the previous one.
        SsjjFNConfig.getInstance().clearAll();
        SsjjFNTempManager.getInstance().reset();
        SsjjFNProductIdConvertManager.getInstance().reset();

        EnvConfig.init();
        ChannelGetter.getInstance().initStart(activity);
        ReflectBridge.getInstance().attachContext(activity);
        FNLog2Manager.getInstance().initStart(activity);
        SsjjFNLogManager.getInstance().init(activity);

        SsjjFNAdapter adapter = null;
        String className = "com.lanvelor.fnsdk.platform.FNAdapter";
        try {
            Class<?> clazz = Class.forName(className);
            // The adapter class needs a public no-argument constructor. If loading fails, the
            // stack trace is printed and adapter stays null, and that null is still passed to
            // setSsjjFNAdapter and SsjjFNSpecial.
            adapter = (SsjjFNAdapter) clazz.getConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            Exception e1 = new IllegalArgumentException("not found " + className);
        }

        // The adapter is set before super.init runs, and SsjjFNSpecial is initialised afterwards
        // with the same adapter.
        this.setSsjjFNAdapter(adapter);
        super.init(activity, listener);
        SsjjFNSpecial.getInstance().init(activity, adapter);
        SsjjFNTempManager.getInstance().init(activity);
        ChannelGetter.getInstance().initEnd(activity);
        ReflectBridge.getInstance().bindContext(activity);

        ts = System.currentTimeMillis() - ts;
        LogUtil.i("init end, " + ts + "ms");
    }

    @Override
    public boolean isSurportFunc(String action) {
        boolean bsupport = FNActionRouter.isSupportedAction(action);
        if (!bsupport) {
            bsupport = super.isSurportFunc(action);
        }
        return bsupport;
    }

    @Override
    public boolean invoke(Activity activity, String action, SsjjFNParams params, SsjjFNListener listener) {
        LogUtil.i("SsjjFNSDK.invoke -> " + action);
        boolean invoked = FNActionRouter.dispatchAction(activity, action, params, listener);
        if (!invoked) {
            invoked = super.invoke(activity, action, params, listener);
        }
        // When neither the router nor the base class handles the action, the listener gets code 1
        // with a not-supported message and false is returned.
        if (!invoked) {
            String msg = "不支持此方法：" + action;
            LogUtil.i(msg);
            if (listener != null) {
                listener.onCallback(1, msg, null);
            }
        }
        return invoked;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		SsjjFNSplashManager.hideSplashDialogForce();
	}
}
