/*
 * Checks a server for an app update, reports the result to a caller's listener and drives the
 * update dialogs. checkUpdate validates its arguments, hands off to the demo platform adapter when
 * one is active, reports a missing network, flushes pending stat events, then calls getUpdateInfo.
 * getUpdateInfo runs one UpdateInfoTask at a time: its constructor builds the GET parameters, it
 * fetches in the background, and it parses the reply into an FNDownloadItem on the UI thread. The
 * singleton holds shared state: the stored listener, the running task, the current update dialog
 * and the paused flag that onPause and onResume toggle around it.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.RefUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.StatManager;
import com.lanvelor.fnsdk.core.TLog;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.update.util.ScreenUtil;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

/**
 * 应用更新管理器(单例)
 */
public class FNUpdateManager {
	/**
	 * Result codes that UpdateInfoTask.handleResponse passes as the first argument of
	 * listener.onCallback.
	 */
	public static int CODE_CHECK_HAS_UPDATE = 0;
	public static int CODE_CHECK_NO_UPDATE = 1;
	public static int CODE_CHECK_UPDATE_FAILED = 2;
	public static int CODE_CHECK_UPDATE_EXCEPTION = 11;
	
    /**
     * checkUpdate回调参数名
     */
    public static final String PARAM_URL = "url";
    public static final String PARAM_DESC = "desc";
    public static final String PARAM_SIZE = "size";
    public static final String PARAM_MD5 = "md5";
    public static final String PARAM_FORCE = "isForce";
    public static final String PARAM_VERSION = "version";
    /**
     * Keys of the extra SsjjFNParams; checkUpdate fills them only in the no-network case.
     */
    public static final String PARAM_CODE = "param_code";
    public static final String PARAM_MSG = "param_msg";
	
	/**
	 * 无需更新
	 */
	public static final int NO_UPDATE = 1;

    /**
     * 有非强制更新
     */
    public static final int HAS_NORMAL_UPDATE = 3;

    /**
     * 有强制更新
     */
    public static final int HAS_FORCE_UPDATE = 4;
    /**
     * 开始非强制更新
     */
    public static final int START_NORMAL_UPDATE = 5;
    /**
     * 开始强制更新
     */
    public static final int START_FORCE_UPDATE = 6;
    /**
     * 取消非强制更新
     */
    public static final int CANCEL_NORMAL_UPDATE = 7;

    /**
     * 取消强制更新
     */
    public static final int CANCEL_FORCE_UPDATE = 8;

    /**
     * 更新失败, 继续
     */
    public static final int UPDATE_FAIL_CONTINUE = 9;
    /**
     * 更新成功
     */
    public static final int UPDATE_FINISH_SUCCESS = 10;    

    /**
     * 检测更新失败
     */
    public static final int CHECK_UPDATE_FAIL = -1;
    /**
     * 网络没连接
     */
    public static final int CHECK_UPDATE_FAIL_NO_NET = -2;
    /**
     * 检测更新异常
     */
    public static final int CHECK_UPDATE_FAIL_EXCEPTION = -3;
    
    /**
     * 网络错误
     */
    public static final int CHECK_UPDATE_FAIL_NET_ERROR = -4;
    
    /**
     * 未找到SD卡
     */
    public static final int CHECK_UPDATE_NO_SD = 11;

    /**
     * 更新失败
     */
    public static final int UPDATING_FAIL = -6;    
    /**
     * 更新结束, 失败
     */
    public static final int UPDATE_FINISH_FAIL = -7;
    
    
    
    /**
     * The listener from the last checkUpdate call that reached the built-in check; the adapter
     * path and the early returns leave it unchanged.
     */
    SsjjFNListener listener;
    private static FNUpdateManager instance;
    /**
     * Set only by onPause while the update dialog is showing, and cleared on every onResume, so
     * onResume logs only a pause that happened during the dialog.
     */
    private boolean paused = false;
    /**
     * The single live update request; getUpdateInfo cancels and replaces it, so only the newest
     * request reports back.
     */
    private UpdateInfoTask updateTask = null;
    
    /**
     * 获取单例对象
     * @return
     */
    public static FNUpdateManager getInstance() {
    	// Lazy creation; the second null test inside the lock keeps two threads that both saw null
    	// from building two instances.
    	if (instance == null) {
    		synchronized (FNUpdateManager.class) {
    			if (instance == null) {
    				instance = new FNUpdateManager();
    			}
    		}
    	}
    	return instance;
    }
    
    /**
     * 调用更新接口检测更新
     * @param activity
     * @param updateListener
     */
    public void checkUpdate(Activity activity,boolean isAutoStart, SsjjFNListener updateListener) {
    	ScreenUtil.init(activity);
        if(activity == null || updateListener == null) {
            LogUtil.e("checkUpdate err: activity or updateListener is null");
            return ;
        }
        
        if(!(activity instanceof Activity)) {
            LogUtil.e("checkUpdate err: activity param is not instanceof Activity");
            return ;
        }
        
        //存在FNAdapterDemo时交由渠道适配器检测更新
        try {
        	// forName throws when the class is absent, and the empty catch then falls through to
        	// the built-in check. When the platform adapter is the demo adapter and has a
        	// public checkUpdate(Activity, SsjjFNListener), it handles the check, and listener is
        	// not stored.
        	Class<?> clazz = Class.forName("com.lanvelor.fnsdk.platform.FNAdapterDemo");
        	if (clazz.isInstance(SsjjFNSDK.getInstance().getSsjjFNAdapter())) {
                SsjjFNSDK.getInstance().getSsjjFNAdapter().getClass().getMethod("checkUpdate", Activity.class, SsjjFNListener.class);
                RefUtil.invoke(SsjjFNSDK.getInstance().getSsjjFNAdapter(), "checkUpdate", new Class[] { Activity.class, SsjjFNListener.class }, new Object[] { activity, updateListener });
                return;
        	}
        }catch (Exception e) {
		}
        
        // Stored only after the adapter hand-off, so an adapter-handled check never replaces this
        // field.
        listener = updateListener;

        
        //没有网络
        if(!SsjjFNUtility.checkNet2(activity.getApplicationContext())) {
        	TLog.log(112 ,"onNetWorkError");
            SsjjFNParams fnParams = new SsjjFNParams();
            // The top-level code is CHECK_UPDATE_FAIL (-1), while PARAM_CODE carries the finer
            // reason "-2", so a listener tells a missing network apart from other failures through
            // the params.
            fnParams.put(FNUpdateManager.PARAM_CODE, CHECK_UPDATE_FAIL_NO_NET+"");
            fnParams.put(FNUpdateManager.PARAM_MSG, "没有连接网络");
            updateListener.onCallback(CHECK_UPDATE_FAIL, "没有连接网络", fnParams);
            return ;
        }

        // 发送剩余所有的Log
        StatManager.getInstance().sendAllEvent(activity);
        
        // The application context is passed on so the task does not hold the Activity, which goes
        // to UpdateCheckCallback with the original listener and isAutoStart instead.
        getUpdateInfo(activity.getApplicationContext(), new UpdateCheckCallback(this, updateListener, isAutoStart, activity));
    }
    
    // 下载更新信息
    public void getUpdateInfo(Context context, SsjjFNListener listener) {
        // Setting cancelled as well as calling cancel(true) makes handleResponse drop the old
        // task's result even if it is still delivered.
        if (updateTask != null) {
            updateTask.cancelled = true;
            updateTask.cancel(true);
            updateTask = null;
        }

        updateTask = new UpdateInfoTask(context, listener);
        SsjjFNLogManager.execAsyncTask(updateTask, new String[0]);
    }
    
    // 下载更新信息
    private class UpdateInfoTask extends AsyncTask {
        Context context;
        SsjjFNListener listener;
        SsjjFNParameters params;
        /**
         * Default endpoint; requestUpdateInfo and the error messages in handleResponse both read
         * this field.
         */
        String url = SsjjFNLang.URL_UPDATE;
        String error = null;
        boolean cancelled = false;

        private UpdateInfoTask(Context context, SsjjFNListener listener) {
            this.context = context;
            this.listener = listener;

            // Parameters are gathered here on the caller's thread, when the task is created, not
            // when the request runs.
            params = new SsjjFNParameters();
            params.add("client_id", SsjjFNLogManager.fnGameId);
            params.add("fnpid", SsjjFNLogManager.fnPlatId);
            params.add("pkg_name", context.getPackageName());
            params.add("app_version", SsjjFNLogManager.getInstance().getAppVersion());
            params.add("channel", SsjjFNLogManager.getInstance().getChannel());
            params.add("channelSy", SsjjFNLogManager.getInstance().getSyChannel());
            params.add("did", SsjjFNLogManager.getInstance().getmDid());
            
            String key = SsjjFNLogManager.getInstance().getCustomUpdateKey();
            String value = SsjjFNLogManager.getInstance().getCustomUpdateValue();
            // The custom pair is added only when both key and value are non-empty, so a key with
            // an empty value is left out.
            if (key != null && key.length() > 0 && value != null && value.length() > 0) {
            	params.add(key, value);
            }
            
            // fillParam runs before the ChannelEnv values, which are then added after it.
            SsjjFNLogManager.getInstance().fillParam(params);
            
            
            params.add("cid", ChannelEnv.cid);
            params.add("oid", ChannelEnv.oid);
        	params.add("aid", ChannelEnv.aid);
        	params.add("ssrc", ChannelEnv.ssrc);
        	params.add("skwid", ChannelEnv.skwid);
        	params.add("projectId", ChannelEnv.projectId);
        	params.add("loginType", ChannelEnv.loginType);
            
        }

        /**
         * Runs on the background thread: smart-update parameters are added to params, then the GET
         * request is sent; on any exception result stays null and error holds the message that
         * handleResponse reports.
         */
        protected String requestUpdateInfo(String... none) {
            String result = null;
            try {
                FNSmartUpdateMgr.getInstance().fillSmartUpdateParams(context, params);
                result = SsjjFNUtility.openUrl(context, url, "GET", params);

            } catch (Exception e) {
                e.printStackTrace();
                error = e == null ? "exception" : "exception:" + e.getMessage();
            }
            return result;
        }

        /**
         * Checks run in order: a cancelled task reports nothing, then a request error, then an
         * empty body, then a non-JSON body, and only then is the body parsed.
         */
        protected void handleResponse(String result) {
            int code;
            if(cancelled) {
                return ;
            }
            if(error != null) {
                if(listener != null) {
                    code = CODE_CHECK_UPDATE_FAILED;
                    // A request failure reports CODE_CHECK_UPDATE_FAILED (2) with null params,
                    // unlike the success path, which always sends params.
                    listener.onCallback(code, error, null);
                }
            } else {
                try {
                    // The full query URL is rebuilt only to put it in the error messages below.
                    String url = SsjjFNUtility.toUrl(this.url, params);
                    if(result == null || result.trim().length() == 0) {
                        String errorMsg = "更新接口错误，返回空#"+SsjjFNUtility.getNM(context)+"#："+url;
                        LogUtil.e(errorMsg);
                        
                        //自定义的方式提交LOG日志
                        StatManager.getInstance().sendEvent(context, "fn_update", "error", "check_update_error#"+errorMsg);
                         
                        if(listener != null) {
                            listener.onCallback(CODE_CHECK_UPDATE_EXCEPTION, errorMsg, null);
                        }
                        // For example a body of "   " trims to length 0 and reports
                        // CODE_CHECK_UPDATE_EXCEPTION (11) with the URL in the message.
                        return ;
                    }else if(result != null && (result.trim().startsWith("<!DOCTYPE")
                    		|| !result.trim().startsWith("{"))) {
                        // Any body whose trimmed text does not start with "{" lands here, for
                        // example an HTML page or "[1]", and the raw body is appended to the
                        // message.
                        String errorMsg = "更新接口错误，返回html页面#"+SsjjFNUtility.getNM(context)+"#："+url + "\n\n" + result;
                        LogUtil.e(errorMsg);
                        
                        //自定义的方式提交LOG日志
                        StatManager.getInstance().sendEvent(context, "fn_update", "error", "check_update_error#"+errorMsg);
                         
                        if(listener != null) {
                            listener.onCallback(CODE_CHECK_UPDATE_EXCEPTION, errorMsg, null);
                        }
                        return ;
                    }
                } catch(Exception e) {
                    // An exception while building the URL or logging is only printed; control
                    // falls through and the body is still parsed.
                    e.printStackTrace();
                }
                
                // Starts as no update; FNDownloadItem parses the body, and only hasNewVersion
                // raises the code to CODE_CHECK_HAS_UPDATE (0).
                code = CODE_CHECK_NO_UPDATE;
                FNDownloadItem down = new FNDownloadItem(context, result);
                SsjjFNParams extraParams = new SsjjFNParams();
                if(down.hasNewVersion()) {
                    code = CODE_CHECK_HAS_UPDATE;
                    
                    //有更新时返回下载路径
                    extraParams.put("savePath", down.getSavePath());
                }
                // The parsed item is attached in both outcomes, while savePath is present only
                // when a new version exists.
                extraParams.putObj("item", down);
                if(listener != null) {
                    listener.onCallback(code, "", extraParams);    
                }
            }
        }

        @Override
        protected Object doInBackground(Object ... none) {
            // The String[] from getUpdateInfo arrives as Object varargs and is cast back for
            // requestUpdateInfo.
            return requestUpdateInfo((String[])none);
        }

        @Override
        protected void onPostExecute(Object result) {
            // onPostExecute runs on the UI thread, so listener callbacks and dialogs shown from
            // them run there too.
            handleResponse((String)result);
        }
    }

    /**
     * Counts as a pause only when the update dialog is on screen.
     */
    public void onPause() {
        if(dialog != null && dialog.isShowing()) {
            paused = true;
            TLog.log(155, "");
        }
    }

    public void onResume() {
        if(dialog != null && dialog.isShowing()) {
            if(paused) {
                TLog.log(156, "");
            }
        }
        paused = false;
    }
    
    /**
     * The update dialog currently managed; onPause, onResume and dismissDialog read it, and
     * showForceUpdateDialog replaces it.
     */
    FNDialogUpdate dialog;
    
    
    /**
     * Dismisses only a dialog that is showing, but always drops the reference so the next dialog
     * starts fresh.
     */
    private void dismissDialog() {
    	if (dialog != null) {
            if(dialog.isShowing()) {
            	dialog.dismiss();
            }
            dialog = null;
        }
    }
    
	final void showForceUpdateDialog(Activity activity, FNDownloadItem downItem) {
		if(downItem == null) {
			Log.e("fnsdk", "显示强制更新接口时，downItem为null");
			return ;
		}
		
		//关闭之前的更新弹框
		dismissDialog();
		
		// Patch mode selects the smart-update model; otherwise the full-package model is used.
		boolean isIs = downItem.isPatchMode();
		LogUtil.i("Is smart update ? " + isIs);
		AbsUpdateModel updateModel = isIs ? new FNSmartUpdateModel() : new FNUpdateModel();
		dialog = new UpdateDialogListener(this, activity, downItem, updateModel, activity);
		dialog.show();
	}
	
	final void showDeleteCacheDialog(Activity activity,FNDownloadItem downItem) {
		// The confirm dialog gets the manager, the activity and the download item; the 1 passed
		// here is also passed by the quit and install tips.
		FNDialogTip newTip = new DownloadConfirmDialog(this, activity, 1, activity, downItem);
        newTip.setTitle("提示")
              .setMsg("　　" +"您确定要删除缓存包并且重新下载吗？")
              .setLeftButtonText("返回")
              .setRightButtonText("确定");
        newTip.show();
	}
	
	//终止更新确认
	final void showQuitDialog(Activity activity,FNDownloadItem downItem,FNDialogTip parent) {
		// Without a parent nothing is shown; downItem must be non-null here because isForceUpdate
		// is called on it.
		if (parent != null) {
			boolean forceUpdate = downItem.isForceUpdate() ? true : false;
			String buttonText = forceUpdate ? "退出游戏" : "退出更新";
			// The parent is hidden, not dismissed, and handed to the confirm dialog along with the
			// force flag.
			parent.hide();
			FNDialogTip newTip = new CancelUpdateConfirmDialog(this, activity, 1, parent, activity, forceUpdate);
            // With a forced update the text reads "终止更新将直接退出游戏，是否退出游戏？"; otherwise "退出更新" fills
            // both slots.
            String msg = "终止更新将直接" + buttonText + "，是否" + buttonText + "？";
            newTip.setTitle("提示")
                  .setMsg("　　" + msg)
                  .setLeftButtonText("返回安装")
                  .setRightButtonText(buttonText);
            newTip.show();
		}
	}
	
	final void showInstallDialog(Activity activity, FNDownloadItem downItem) {
		StatManager.getInstance().recordEvent(activity, "fn_update", "show", "dialog_install");
		FNDialogTip newTip = new UpdateInstallDialog(this, activity, 1, activity, downItem);
        // Full-width spaces indent the first line, and the blank line separates the main text from
        // the hint.
        String s1 = "　　您有最新版本更新包，请立即安装，一起来体验最新游戏内容吧~\n\n";
        String s2 = "（安装过程无需耗费流量）";
        SpannableString ss = new SpannableString(s1 + s2);

        // Only s2 gets the hint colour: the span starts at s1.length() and ends at the end of the
        // combined text.
        ss.setSpan(new ForegroundColorSpan(ViewTheme.colorTextHint), s1.length(), s1.length() + s2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); 
        newTip.setTitle("提示")
              .setMsgSpan(ss)
              .setLeftButtonText("重新下载")
              .setRightButtonText("立即安装");
        newTip.show();
	}

}
