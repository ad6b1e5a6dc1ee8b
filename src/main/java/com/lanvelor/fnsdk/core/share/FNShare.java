/*
 * Singleton front end for sharing that adds an initialized flag and UI-thread dispatch on top of
 * ShareImpl's channel registry. init and release flip the flag and post PluginLoadThread or
 * ShareSetupThread to the activity's UI thread. The share overloads post ShareItemThread or
 * ShareDialogThread the same way. Those tasks re-enter through the package-private hooks at the
 * bottom, which call the ShareImpl versions directly and so skip this class's guards. Calling
 * share before init only logs an error; the task is still posted.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;

import com.lanvelor.fnsdk.core.LogUtil;

import java.util.List;

/**
 * 分享接口
 */
public class FNShare extends ShareImpl {
    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private static FNShare instance = new FNShare();
    private boolean initialized = false;

    private FNShare() {}

    /** 获取实例 */
    public static FNShare getInstance() {
        return instance;
    }

    @Override
    public void init(final Activity activity) {
        if (initialized) {
            return;
        }
        // The flag is set before the task is posted, so a second init that arrives before the task
        // runs returns early instead of posting again.
        initialized = true;
        activity.runOnUiThread(new PluginLoadThread(this, activity));
    }

    @Override
    public void release(Activity activity) {
        if (!initialized) {
            return;
        }
        initialized = false;
        activity.runOnUiThread(new ShareSetupThread(this, activity));
    }

    @Override
    public List<String> getSurportList() {
        warnIfNotInit("getSurportList()");
        return super.getSurportList();
    }

    /**
     * 分享到某个平台
     * @param activity Activity
     * @param shareTo 分享渠道
     * @param item 分享内容
     * @param listener 分享状态回调
     */
    @Override
    public void share(final Activity activity, final String shareTo, final FNShareItem item, final FNShareListener listener) {
        warnIfNotInit("share()");
        activity.runOnUiThread(new ShareItemThread(this, item, listener, shareTo, activity));
    }

    /**
     * Passes a null dialog listener to the five-argument overload.
     */
    public void share(final Activity activity, final List<String> shareToList, final FNShareItem item, final FNShareListener listener) {
        share(activity, shareToList, item, null, listener);
    }

    /**
     * 分享（弹对话框，玩家选择分享渠道）
     * @param activity Activity
     * @param shareToList 要分享的渠道列表
     * @param item 分享内容
     * @param dialogListener 弹窗状态监听
     * @param listener 分享状态回调
     */
    public void share(final Activity activity, final List<String> shareToList, final FNShareItem item, final FNShareDialogListener dialogListener, final FNShareListener listener) {
        warnIfNotInit("share()");
        activity.runOnUiThread(new ShareDialogThread(this, shareToList, dialogListener, item, listener, activity));
    }

    private void warnIfNotInit(String msg) {
        if (!initialized) {
            LogUtil.e(msg + ": 请先调用分享初始化接口 FNShare.getInstance().init(activity);");
        }
    }

    /** 加载分享组件前清空已有组件，release 后再 init 不会重复添加 */
    void onLoadApisStart() {
        clearAll();
    }

    /** 供 UI 线程任务调用父类的初始化 */
    void onLoadApisFinish(Activity activity) {
        // Calls ShareImpl.init, which initializes every registered provider, without checking the
        // flag.
        super.init(activity);
    }

    /** 供 UI 线程任务调用父类的分享 */
    void doShare(Activity activity, String shareTo, FNShareItem item, FNShareListener listener) {
        super.share(activity, shareTo, item, listener);
    }

    /** 供 UI 线程任务调用父类的释放 */
    void setupShare(Activity activity) {
        super.release(activity);
    }
}
