/*
 * Base channel adapter that connects the SsjjFN adapter API to the Welvaren login and reporting
 * SDK, leaving client credentials and the channel's own SDK to subclasses through getClientId,
 * getClientKey and initThirdSDK. Every user-facing call moves onto the UI thread. init must run
 * first, since it starts Welvaren and sets mActivity, which exit, showPlatformExitDialog and the
 * log methods use. Login results become SsjjFNUser objects sent to the listener from
 * setUserListener, and the uid kept in mUid tags every later role and server report.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.os.Bundle;

import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNSplashManager;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.welvaren.net.DialogError;
import com.welvaren.net.OnWelvarenExitDialogManagerListener;
import com.welvaren.net.Welvaren;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;

import org.json.JSONObject;

public abstract class FNAdapterJmLib extends SsjjFNAdapter
{
    /**
     * Set by init and login, and by subclasses; exit, showPlatformExitDialog and the Welvaren log
     * calls use whichever Activity was stored last.
     */
    protected Activity mActivity;
    protected SsjjFNUserListener mUserListener;
    /**
     * Taken from suid at login and replaced by any non-blank logLoginFinish uid; passed to every
     * SsjjFNLogManager role and server report.
     */
    protected String mUid;
    protected String mFNSDKOrderId = "";
    /**
     * Empty until a login succeeds, then the access_token from the authorize result.
     */
    protected String access_token = "";
    
    public String getToken()
    {
        return access_token;
    }

    public void setToken(String access_token)
    {
        this.access_token = access_token;
    }
    
    @Override
    public boolean isSurportFunc(String tag)
    {
    	boolean ret = false;
        // Support is decided only by comparing tag with FUNC_logout and
        // FUNC_showPlatformExitDialog through the inherited isIn.
        ret = isIn(tag, SsjjFNTag.FUNC_logout, SsjjFNTag.FUNC_showPlatformExitDialog);
        return ret;
    }

    @Override
    public void init(final Activity activity, final SsjjFNInitListener initListener)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Steps run in a fixed order: store the activity, log and show the splash, start
                // Welvaren with the subclass credentials, then initThirdSDK last, since only it
                // receives initListener and reports the init result.
                mActivity = activity;
                SsjjFNLogManager.getInstance().logAppOpen(activity);
                SsjjFNSplashManager.showSplash(activity);
                
                // 初始化SDK：上下文、clientId、clientKey、channel
                Welvaren.setSdkType("1");
                // Runs before every Welvaren.getInstance() call in this class, including
                // logOpenApp just below.
                Welvaren.init(activity, getClientId(), getClientKey(), SsjjFNLogManager.getInstance().getSyChannel());

                // 上报打开游戏
                Welvaren.getInstance().logOpenApp(activity);
                initThirdSDK(activity, initListener);
            }
         });
    }
    
    protected abstract String getClientId();
    
    protected abstract String getClientKey();
    
    protected abstract void initThirdSDK(Activity activity, SsjjFNInitListener initListener);
    
    @Override
    public void setUserListener(SsjjFNUserListener listener)
    {
        // Must be set before login or logout, because every callback checks for null and drops its
        // result when no listener is set.
        mUserListener = listener;
    }

    @Override
    public void login(final Activity activity)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // 登录前上报
                SsjjFNLogManager.getInstance().logBeforeLogin();
                mActivity = activity;
                Welvaren.getInstance().logBeforeLogin(activity);
                
                // Each authorize outcome maps to one listener call: success to onLoginSucceed,
                // DialogError and WelvarenException both to onLoginFailed with different prefixes,
                // and cancel to onLoginCancel.
                Welvaren.getInstance().authorize(activity, new WelvarenDialogListener()
                {
                    @Override
                    public void onComplete(Bundle values)
                    {
                        // mUid and access_token are stored before the listener is told, so code it
                        // runs can already read getToken().
                        SsjjFNUser user = parseToUser(values);
                        mUid = user.uid;
                        access_token = values.getString("access_token");
                        
                        if (mUserListener != null)
                        {
                            mUserListener.onLoginSucceed(user);
                        }
                    }
                    
                    @Override
                    public void onError(DialogError e)
                    {
                        if (mUserListener != null)
                        {
                            mUserListener.onLoginFailed("登录错误： " + e.getMessage());
                        }
                    }
                    
                    @Override
                    public void onCancel()
                    {
                        if (mUserListener != null)
                        {
                            mUserListener.onLoginCancel();
                        }
                    }
                    
                    @Override
                    public void onWelvarenException(WelvarenException e)
                    {
                        if (mUserListener != null)
                        {
                            mUserListener.onLoginFailed("登录异常： " + e.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * 将SDK返回的用户信息封装成{@link SsjjFNUser}，这里将取出相应的字段。
     *
     * @param values
     *            用户信息
     * @return 封装好的字段
     */
    private SsjjFNUser parseToUser(Bundle values)
    {
        // A key missing from the bundle gives null, and org.json's put with a null value removes
        // the key, so such fields are absent from ext rather than present as null.
        String username = values.getString("username");
        String timestamp = values.getString("timestamp");
        String signStr = values.getString("signStr");
        String suid = values.getString("suid");
        String targetServerId = values.getString("targetServerId");
        String verifyToken = values.getString("verifyToken");

        JSONObject json = new JSONObject();
        try
        {
            json.put("suid", suid);

            json.put("username", username);
            json.put("timestamp", timestamp);
            json.put("signStr", signStr);

            json.put("targetServerId", targetServerId);
            json.put("verifyToken", verifyToken);

            // 融合包字段
            json.put("fnpid", FNConfig.fn_platformId);
            // fnpid and fngid come from FNConfig as the channel adapter's constructor left it; the
            // raw id and tag come from SsjjFNLogManager.
            json.put("fngid", FNConfig.fn_gameId);
            json.put("fnpidraw", SsjjFNLogManager.fnPlatId);
            json.put("fntagraw", SsjjFNLogManager.fnPlatTag);
        }
        catch (Exception e)
        {
            // A JSON failure is only printed; the user is still built, with whatever fields were
            // put before it.
            e.printStackTrace();
        }

        SsjjFNUser user = new SsjjFNUser();
        // uid is the suid and name the username; all fields, including the fusion ones, travel as
        // one JSON string in ext.
        user.uid = suid;
        user.name = username;
        user.ext = json.toString();
        return user;
    }

    @Override
    public void switchUser(Activity activity)
    {

    }

    @Override
    public void logLoginFinish(String uid)
    {
        // A null or blank uid keeps the uid from login, e.g. "  " leaves mUid unchanged, yet the
        // raw value still goes to logLoginFinish.
        if (uid != null && uid.trim().length() > 0)
        {
            mUid = uid;
        }
        SsjjFNLogManager.getInstance().logLoginFinish(uid);
    }

    @Override
    public void logSelectServer(String roleLevel, String userName, String serverId)
    {
        // Reports use mUid as the uid; the server id is handed to Welvaren before its
        // select-server report.
        SsjjFNLogManager.getInstance().logSelectServer(roleLevel, mUid, userName, serverId);
        Welvaren.getInstance().setServerId(serverId);
        Welvaren.getInstance().logSelectServer(mActivity);
    }

    @Override
    public void logCreateRole(String roleId, String roleName, String serverId, String serverName)
    {
        SsjjFNLogManager.getInstance().logCreateRole(roleName, mUid, serverId);
        Welvaren.getInstance().logCreateRole(mActivity, roleName);
    }

    @Override
    public void logRoleLevel(String roleLevel, String serverId)
    {
        SsjjFNLogManager.getInstance().logRoleLevel(roleLevel, mUid, serverId);
        Welvaren.getInstance().logRoleLevel(mActivity, roleLevel);
    }

    @Override
    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName)
    {
    }

    @Override
    public void logout(final Activity activity)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Welvaren logs out first, then the listener hears onLogout.
                Welvaren.getInstance().logout(activity);

                if (mUserListener != null)
                {
                    mUserListener.onLogout();
                }
            }
        });

    }

    @Override
    public void exit(SsjjFNExitListener listener)
    {
        // Runs on mActivity, so init or login must have stored an Activity first; onCompleted
        // follows exitApp, and a null listener is allowed.
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Welvaren.getInstance().exitApp(mActivity);

                if (listener != null)
                {
                    listener.onCompleted();
                }
            }
        });
    }

    @Override
    public void showPlatformExitDialog(final SsjjFNExitDialogListener listener)
    {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The dialog has three outcomes but the listener only two: onShowWeb and onCancel
                // both become listener.onCancel, and only onExit becomes listener.onExit.
                Welvaren.getInstance().showExitDialog(mActivity, new OnWelvarenExitDialogManagerListener()
                {

                    @Override
                    public void onShowWeb()
                    {
                        listener.onCancel();
                    }

                    @Override
                    public void onExit()
                    {
                        listener.onExit();
                    }

                    @Override
                    public void onCancel()
                    {
                        listener.onCancel();
                    }
                });
            }
        });
    }

}
