/*
 * Singleton front end for log2 reporting that holds three on/off flags and forwards every log call
 * to one DataCFImpl. initStart reads the fnlog2_enable and fnlog1_disable string resources into
 * the flags and creates the DataCFImpl. Any log method called before initStart throws
 * NullPointerException because dataImpl is still null. The flags are only stored and exposed here;
 * no method in this class checks them before forwarding.
 */
package com.lanvelor.fnsdk.core.log2;

import android.content.Context;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.DensityUtil;

public class FNLog2Manager {
    /** log2上报 */
    private boolean enableLog2 = false;
    /** 禁用log1上报 */
    private boolean disableLog1 = false;
    /** 强制禁用openapp上报 */
    private boolean forceDisableOpenAppLog = false;

    /** 判断是否禁用log1上报 */
    public boolean isDisableLog1() {
        return disableLog1;
    }

    /** 设置是否禁用log1上报，默认为不禁用 */
    public void setDisableLog1(boolean disableLog1) {
        this.disableLog1 = disableLog1;
    }

    /** 判断是否开启log2上报 */
    public boolean isEnableLog2() {
        return enableLog2;
    }

    /** 判断是否禁用openapp上报 */
    public boolean isForceDisableOpenAppLog() {
        return forceDisableOpenAppLog;
    }

    /** 设置是否禁用openapp上报 */
    public void setForceDisableOpenAppLog(boolean forceDisableOpenAppLog) {
        this.forceDisableOpenAppLog = forceDisableOpenAppLog;
    }

    /** 设置log2是否开启 */
    public void setEnableLog2(boolean enable) {
        this.enableLog2 = enable;
    }

    private DataCFImpl dataImpl;
    private static FNLog2Manager instance = new FNLog2Manager();

    private FNLog2Manager() {
    }

    public static FNLog2Manager getInstance() {
        return instance;
    }

    public void initStart(Context context) {
        try {
            String flag = context.getString(DensityUtil.getId(context, "fnlog2_enable", "string"));
            // "true" or "1" in any case enables the flag, so "TRUE" gives true and "yes" gives
            // false; if this lookup throws, the fnlog1_disable read is skipped too, and both flags
            // keep their earlier values.
            this.enableLog2 = "true".equalsIgnoreCase(flag) || "1".equalsIgnoreCase(flag);

            String flag1 = context.getString(DensityUtil.getId(context, "fnlog1_disable", "string"));
            this.disableLog1 = "true".equalsIgnoreCase(flag1) || "1".equalsIgnoreCase(flag1);
        } catch (Exception e) {
        }
        LogUtil.i("fnlog2 enable: " + enableLog2);
        LogUtil.i("fnlog1 disable: " + disableLog1);
        // Created even when reading the flags fails, so the forwarding methods work whatever the
        // resources say.
        dataImpl = new DataCFImpl(context);
    }

    public void logAppOpen() {
        dataImpl.logAppOpen();
    }

    public void logBeforeLogin() {
        dataImpl.logBeforeLogin();
    }

    public void logCreateRole(String roleName, String uid, String serverName) {
        dataImpl.logCreateRole(roleName, uid, serverName);
    }

    public void logCustomEvent(String event, String eventname, String eventvalue) {
        dataImpl.logCustomEvent(event, eventname, eventvalue);
    }

    public void logEnterGame(String roleId, String roleName, String rolelevel, String uid, String strServerName) {
        dataImpl.logEnterGame(roleId, roleName, rolelevel, uid, strServerName);
    }

    public void logLoginFinish(String uid) {
        dataImpl.logLoginFinish(uid);
    }

    public void logRegister(String uid, String username) {
        dataImpl.logRegister(uid, username);
    }

    public void logRoleLevel(String roleId, String level, String rolelevel) {
        dataImpl.logRoleLevel(roleId, level, rolelevel);
    }

    public void logSelectServer(String roleId, String level, String rolelevel, String serverId) {
        dataImpl.logSelectServer(roleId, level, rolelevel, serverId);
    }

    public void logUserOnline(String time, String createtime, String firsttime) {
        dataImpl.logUserOnline(time, createtime, firsttime);
    }
}
