/*
 * Acts as the static entry point of the ad SDK. init checks the context and app key and stores
 * session state in ClientProperties. It then reports a session start (event "15") and any saved
 * exit of the previous session (event "18"), builds the storage folders and prunes old files,
 * starts a 5-second main-looper heartbeat that saves the session's running time and id to
 * preferences, and registers a receiver that forwards connectivity changes to the ad objects held
 * in ClientProperties.sdkMap. The lifecycle wrappers forward calls to the video ad and run a
 * one-minute background timer that ends the session and lets onResume start a new one. onDestroy
 * undoes init so that init can run again.
 */
package com.valretix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.valretix.adutil.network.HttpHelper;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.utils.EnvironmentJudge;
import com.valretix.adutil.utils.IdsUtil;
import com.valretix.adx.AdxAdInterstitialSDK;
import com.valretix.adx.AdxAdNativeSDK;
import com.valretix.adx.AdxAdVideoSDK;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.FileUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.PrefUtil;
import com.valretix.properties.ClientProperties;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * All SDK logic should start from this class!
 *
 */
public final class ValretixAds {

    /**
     * Shared prefix plus the class name, giving the tag "ValretixAds_ValretixAds".
     */
    private static final String TAG = ValretixAdsConfig.TAG + ValretixAds.class.getSimpleName();
    
    /**
     * Message id for the periodic session heartbeat
     */
    private static final int NEXT_ONE = 1;

    /**
     * The finishing state of Ad, like a view, how and why to finish
     */
    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED,
    }
    
    /**
     * Non-null only while registered; registerBroadcastReceiver creates it once and onDestroy
     * unregisters it and sets it back to null.
     */
    private static BroadcastReceiver sBroadcastReceiver;
    
    /**
     * Set by onStop when the whole app goes to the background; onResume or onDestroy cancels it
     * before it fires, so the exit is reported only after 60 s without a resume.
     */
    private static Timer sTimer;
    
    /**
     * Set to true by the timer thread after a minute in the background; onResume reads it to
     * decide whether to open a new session, and always clears it.
     */
    private static boolean needRefresh = false;
    
    /**
     * Created by handler() during init and set to null by onDestroy, so each new init builds a
     * fresh heartbeat handler.
     */
    private static Handler sHandler;
    
    /**
     * Becomes true only at the very end of init, so the !sIsInit guards in initComponent and
     * initStorageSpace still pass while init runs; onDestroy resets it to false.
     */
    private static boolean sIsInit;

    /**
     * Check if current mobile device is supported by Valretix Ads
     */
    public static boolean isSupported() {

        // ICE_CREAM_SANDWICH is API level 14, so any device below it is reported as unsupported.
        boolean isSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

        return isSupported;

    }

    /**
     * Call this method to initialize Valretix Ads, just need to call once when your app started
     * @param appKey Your Valretix Ads app key
     */
    public static void init(final Context applicationContext,final String appKey) {

        // Used only for the elapsed-time log at the end of init.
        long startTime = System.currentTimeMillis();

        LogUtil.i("ValretixAds_PRODUCT_INFO", "Version:"+ValretixAdsConfig.SDK_VERSION + " productName:"+ ValretixAdsConfig.PRODUCT_NAME);
        
        // If application context is null reject
        if (applicationContext == null) {
            LogUtil.e(TAG,
                    "Error while initializing Valretix Ads: null context, halting Valretix Ads init");
            // A null context or an empty key throws, while an unsupported OS version only logs and
            // returns, leaving sIsInit false.
            throw new RuntimeException(
                    "Error while initializing ValretixVideo Ads: null context, halting Valretix Ads init");
        }
        //If app key is empty reject
        if (TextUtils.isEmpty(appKey)) {
            LogUtil.e(TAG,
                    "Error while initializing Valretix Ads: empty appkey ID, halting Valretix Ads init");
            throw new RuntimeException(
                    "Error while initializing Valretix Ads: empty appkey ID, halting Valretix Ads init");
        }
        
        if (!isSupported()) {
            LogUtil.e(TAG , "Can not support current android version!");
            // Nothing is stored yet, so isInit stays false and a later init call runs the same
            // checks again.
            return;
        }
        //if already initialized, ignore
        if (sIsInit) {
            LogUtil.i(TAG ,"ValretixAds is already initialized. Repeated initialization will do nothing.");
            return;
        }

        // Session values and the application context must be stored before the permission checks
        // and initComponent, which all read them back from ClientProperties. Only the application
        // context is kept, not the caller's context.
        HttpHelper.getInstance().getServerTime();
        ClientProperties.setLandingTime();
        ClientProperties.setAppKey(appKey);
        ClientProperties.setApplicationContext(applicationContext.getApplicationContext());
        ClientProperties.setSessionId();

        // Missing storage or phone-state permission is only logged; init carries on regardless.
        if (!checkPermissionAndExternalStoreReady(ClientProperties.getApplicationContext())) {
            LogUtil.e(TAG, "SDCard is unmounted or is not writable!");
        }

        if (!checkPhoneStatePermission(ClientProperties.getApplicationContext())) {
            LogUtil.e(TAG, "Read phone state permission error!");
        }

        EnvironmentJudge.environmentChange();

        /**
         * init the component
         */
        initComponent();

        /**
         * init the storage space
         */
        initStorageSpace();

        /**
         * send message
         */
        handler();
        // handler() must run first because sendMessage posts through sHandler. The first heartbeat
        // fires 5 s after init.
        sendMessage();

        /**
         * Register broadcast receiver
         */
        registerBroadcastReceiver();
        // Set only after every step has run, so a second call returns early at the sIsInit check
        // instead of registering or scheduling anything twice.
        sIsInit = true;

        long endTime = System.currentTimeMillis();
        Log.e(TAG, "SDK 初始化时间: " + (endTime - startTime) + "ms");
    }
    
    /**
     * {@code true} is sdk already initialized
     */
    public static boolean isInit() {
        return sIsInit;
    }

    /**
     * check if {@link android.permission#WRITE_EXTERNAL_STORAGE} given
     */
    private static boolean checkPermissionAndExternalStoreReady(Context context) {
        // Both conditions are required. Storage mounted read-only reports MEDIA_MOUNTED_READ_ONLY,
        // which fails the equals check.
        return ContextUtil.checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") &&
                Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * check {@link android.permission#READ_PHONE_STATE}
     */
    private static boolean checkPhoneStatePermission(Context context) {
        return ContextUtil.checkPermission(context, "android.permission.READ_PHONE_STATE");
    }

    /**
     * Set up preferences and reporting, and report the start of the session
     */
    private static void initComponent() {
        if (!sIsInit) {
            // Called for its setup effect; the returned instance is discarded, and the static
            // PrefUtil getters below rely on this call having run first.
            PrefUtil.getInstance(ClientProperties.getApplicationContext(), ValretixAdsConfig.PRODUCT_NAME);
            ReportHelper.getInstance().init(ClientProperties.getApplicationContext(), ClientProperties.getAppKey());
            //event type is 15, adtype is 0
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("15").setAdType(0);
            // Reports the start of the new session before checking for a leftover exit from the
            // previous run.
            ReportHelper.getInstance().postReport(builder);

            // Report the exit of the previous session if it was recorded
            if (PrefUtil.getInt(ValretixAdsConfig.LAST_EVENT_TIME) > 0
                    && !TextUtils.isEmpty(PrefUtil.getString(ValretixAdsConfig.LAST_SESSION_ID))) {

                // The heartbeat keeps these two values current, and onDestroy deletes them. They
                // survive only when the previous run ended without onDestroy. For example, if its
                // last heartbeat ran 125 s after landing, event 18 carries 125000 and that session
                // id. Both keys are then deleted so the exit is reported once.
                ReportHelper.Builder builder2 = new ReportHelper.Builder()
                        .setEventType("18").setAdType(0)
                        .setEventTime(PrefUtil.getInt(ValretixAdsConfig.LAST_EVENT_TIME))
                        .setSessionId(PrefUtil.getString(ValretixAdsConfig.LAST_SESSION_ID));

                ReportHelper.getInstance().postReport(builder2);
                PrefUtil.delete(ValretixAdsConfig.LAST_EVENT_TIME);
                PrefUtil.delete(ValretixAdsConfig.LAST_SESSION_ID);
            }
        }
    }

    /**
     * Set up the storage folders and remove expired files
     */
    private static void initStorageSpace() {
        if (!sIsInit) {
            // Package-specific folders keep files of different host apps apart under the shared
            // SDCARD_ROOT_DIR.
            String appPackage = ClientProperties.getApplicationContext().getPackageName();
            // Resets the root before appending the package. Without the reset, a second init after
            // onDestroy would append the package again. With package com.example.app the root
            // becomes SDCARD_ROOT_DIR + "valretix/com.example.app/".
            if (!ValretixAdsConfig.AD_ROOT_PATH.equals(ValretixAdsConfig.SDCARD_ROOT_DIR + "valretix/")) {
                ValretixAdsConfig.AD_ROOT_PATH = ValretixAdsConfig.SDCARD_ROOT_DIR + "valretix/";
            }
            ValretixAdsConfig.AD_ROOT_PATH += appPackage + "/";
            LogUtil.d(TAG, "AD_ROOT_PATH: " + ValretixAdsConfig.AD_ROOT_PATH);
            //Ads/Interstitial
            ValretixAdsConfig.AD_INTERSTITIAL_ROOT_PATH = ValretixAdsConfig.AD_ROOT_PATH + "Interstitial/";
            LogUtil.d(TAG, "AD_INTERSTITIAL_ROOT_PATH: " + ValretixAdsConfig.AD_INTERSTITIAL_ROOT_PATH);
            //Ads/Splash
            ValretixAdsConfig.AD_SPLASH_ROOT_PATH = ValretixAdsConfig.AD_ROOT_PATH + "Splash/";
            LogUtil.d(TAG, "AD_SPLASH_ROOT_PATH: " + ValretixAdsConfig.AD_SPLASH_ROOT_PATH);
            //Ads/Video
            ValretixAdsConfig.AD_VIDEO_ROOT_PATH = ValretixAdsConfig.AD_ROOT_PATH + "Video/";
            LogUtil.d(TAG, "AD_VIDEO_ROOT_PATH: " + ValretixAdsConfig.AD_VIDEO_ROOT_PATH);
            //Ads/Html
            ValretixAdsConfig.AD_HTML_ROOT_PATH = ValretixAdsConfig.AD_ROOT_PATH + "Html/";
            LogUtil.d(TAG, "AD_HTML_ROOT_PATH: " + ValretixAdsConfig.AD_HTML_ROOT_PATH);
            //Ads/Native
            ValretixAdsConfig.AD_NATIVE_ROOT_PATH = ValretixAdsConfig.AD_ROOT_PATH + "Native/";
            LogUtil.d(TAG, "AD_NATIVE_ROOT_PATH: " + ValretixAdsConfig.AD_NATIVE_ROOT_PATH);
            //Ads/Native/Platform
            ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH = ValretixAdsConfig.AD_NATIVE_ROOT_PATH + "Platform/";
            LogUtil.d(TAG, "AD_NATIVE_PLATFORM_PATH: " + ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH);
            //Ads/APK
            ValretixAdsConfig.AD_APK_ROOT_PATH = ValretixAdsConfig.AD_ROOT_PATH + "Apk/";
            LogUtil.d(TAG, "AD_APK_ROOT_PATH: " + ValretixAdsConfig.AD_APK_ROOT_PATH);

            /**
             * init file folder
             */
            FileUtil.createOrExistsDir(ValretixAdsConfig.AD_ROOT_PATH);
            // Parents are created before their children, for example Native before
            // Native/Platform.
            FileUtil.createOrExistsDir(ValretixAdsConfig.AD_INTERSTITIAL_ROOT_PATH);
            FileUtil.createOrExistsDir(ValretixAdsConfig.AD_VIDEO_ROOT_PATH);
            FileUtil.createOrExistsDir(ValretixAdsConfig.AD_HTML_ROOT_PATH);
            FileUtil.createOrExistsDir(ValretixAdsConfig.AD_SPLASH_ROOT_PATH);
            FileUtil.createOrExistsDir(ValretixAdsConfig.AD_NATIVE_ROOT_PATH);
            FileUtil.createOrExistsDir(ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH);
            FileUtil.createOrExistsDir(ValretixAdsConfig.AD_APK_ROOT_PATH);

            /**
             *  delete file
             */
            deleteFileByTimeStamp(FileUtil.listFilesInDir(ValretixAdsConfig.AD_INTERSTITIAL_ROOT_PATH, false));
            deleteFileByTimeStamp(FileUtil.listFilesInDir(ValretixAdsConfig.AD_VIDEO_ROOT_PATH, false));
            deleteFileByTimeStamp(FileUtil.listFilesInDir(ValretixAdsConfig.AD_HTML_ROOT_PATH, true));
            deleteFileByTimeStamp(FileUtil.listFilesInDir(ValretixAdsConfig.AD_SPLASH_ROOT_PATH, false));
            deleteFileByTimeStamp(FileUtil.listFilesInDir(ValretixAdsConfig.AD_NATIVE_ROOT_PATH, false));
            // Platform files are removed whatever their age. The other folders lose only files
            // older than LIFECYCLE.
            FileUtil.deleteFilesInDir(ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH);
            // Apk files follow the same seven-day rule as the other folders.
            deleteFileByTimeStamp(FileUtil.listFilesInDir(ValretixAdsConfig.AD_APK_ROOT_PATH, false));
        }
    }

    /**
     *  delete file for over LIFECYCLE
     */
    private static void deleteFileByTimeStamp(List<File> files) {
        // A null or empty list does nothing, and directories are skipped. LIFECYCLE is 604,800,000
        // ms (7 days). A file modified 8 days ago (691,200,000 ms) is deleted. A failed delete is
        // only logged.
        long currentTime = System.currentTimeMillis();
        if (files != null && !files.isEmpty()) {
            for (File file : files) {
                if (file.isFile()) {
                    long fileTime = file.lastModified();
                    if ((currentTime - fileTime) > ValretixAdsConfig.LIFECYCLE) {
                        try {
                            // The path is turned into bytes and back only for the warning text.
                            // The try is needed because new String with a charset name declares
                            // UnsupportedEncodingException.
                            byte bytes[] = file.getPath().getBytes();
                            if (!file.delete()) {
                                LogUtil.w(TAG, "delete failed: " + new String(bytes, "UTF-8"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Register broad cast receiver
     */
    private static void registerBroadcastReceiver() {
        // The null check limits registration to once until onDestroy clears the field.
        if (sBroadcastReceiver == null) {
            sBroadcastReceiver = new BroadcastReceiver() {
                
                @Override
                public void onReceive(Context context, Intent intent) {
                    
                    // A null intent or an empty action is ignored before any lookup in sdkMap.
                    if (intent == null) {
                        return;
                    }
                    
                    String action = intent.getAction();
                    if (TextUtils.isEmpty(action)) {
                        LogUtil.w(TAG, "BroadcastReceiver#onReceive: intent failed.");
                        return;
                    }
                    
                    // Net work change
                    if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                        LogUtil.w(TAG, "BroadcastReceiver#onReceive: connectivity change.");
                        // Each key is cast to one fixed type, so a key must only ever map to the
                        // matching ad class. An empty sdkMap skips all forwarding.
                        if (ClientProperties.sdkMap.size() > 0) {
                            if (ClientProperties.sdkMap.containsKey(ValretixAdsConfig.VIDEO)) {
                                ValretixVideoAd sdk = (ValretixVideoAd) ClientProperties.sdkMap.get(ValretixAdsConfig.VIDEO);
                                sdk.onMessageReceived(action);
                            }
                            if (ClientProperties.sdkMap.containsKey(ValretixAdsConfig.DSP_VIDEO)) {
                                AdxAdVideoSDK sdk = (AdxAdVideoSDK) ClientProperties.sdkMap.get(ValretixAdsConfig.DSP_VIDEO);
                                sdk.onMessageReceived(action);
                            }
                            if (ClientProperties.sdkMap.containsKey(ValretixAdsConfig.INTERSTITIAL)) {
                                ValretixInterstitialAd sdk = (ValretixInterstitialAd) ClientProperties.sdkMap.get(ValretixAdsConfig.INTERSTITIAL);
                                sdk.onMessageReceived(action);
                            }
                            if (ClientProperties.sdkMap.containsKey(ValretixAdsConfig.DSP_INTERSTITIAL)) {
                                AdxAdInterstitialSDK sdk = (AdxAdInterstitialSDK) ClientProperties.sdkMap.get(ValretixAdsConfig.DSP_INTERSTITIAL);
                                sdk.onMessageReceived(action);
                            }
                            // Native ads are looked up by the names listed in nativeName, and the
                            // prefix picks the type. For example, "dspnative1" fails
                            // startsWith("native") and takes the second branch, while "native1"
                            // takes the first. A name with neither prefix is skipped.
                            if (ClientProperties.nativeName.size() > 0) {
                                for (int i = 0; i < ClientProperties.nativeName.size(); i++) {
                                    String pid = ClientProperties.nativeName.get(i);
                                    if (pid.startsWith(ValretixAdsConfig.NATIVE)) {
                                        ValretixNativeAd sdk = (ValretixNativeAd) ClientProperties.sdkMap.get(pid);
                                        sdk.onMessageReceived(action);
                                    } else if (pid.startsWith(ValretixAdsConfig.DSP_NATIVE)) {
                                        AdxAdNativeSDK sdk = (AdxAdNativeSDK) ClientProperties.sdkMap.get(pid);
                                        sdk.onMessageReceived(action);
                                    }
                                }
                            }

                        }

                    }
                }
            };
            
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            
            // The receiver is registered on the application context so it outlives single
            // activities, and onDestroy unregisters it there.
            ClientProperties.getApplicationContext().registerReceiver(sBroadcastReceiver, intentFilter);
        }
    }

    private static void handler() {
        if (sHandler == null) {
            // Bound to the main looper, so the heartbeat runs on the UI thread whichever thread
            // called init. Returning false lets Handler's own handleMessage run after the
            // callback.
            sHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case NEXT_ONE:
                            // Remember the session's running time so its exit can be reported on next start
                            int eventTime = (int) (System.currentTimeMillis() - ClientProperties.getLandingTime());
                            PrefUtil.putInt(ValretixAdsConfig.LAST_EVENT_TIME, eventTime);
                            PrefUtil.putString(ValretixAdsConfig.LAST_SESSION_ID, ClientProperties.getSessionId());
                            // The heartbeat reschedules itself, so it repeats every 5 s until
                            // onDestroy removes pending NEXT_ONE messages.
                            ValretixAds.sendMessage();
                            break;
                    }
                    return false;
                }
            });
        }
    }
    private static void sendMessage() {
        // Requires sHandler to be set by handler(); after onDestroy sets it to null, this method
        // must not run until init runs again.
        Message message = new Message();
        message.what = NEXT_ONE;
        //millis (5 s)
        sHandler.sendMessageDelayed(message, (long) (1000 * 5));
    }

    private static void postExit() {

        // Unlike the leftover report in initComponent, this exit event carries no saved event time
        // or session id. It is called from the timer thread and from onDestroy.
        ReportHelper.Builder builder2 = new ReportHelper.Builder()
                .setEventType("18").setAdType(0);

        ReportHelper.getInstance().postReport(builder2);
    }

    /**
     * A wrapper for activity onStart event
     */
    public static void onStart() {

        LogUtil.d(TAG, "onStart");
        // Only the video ad receives lifecycle calls, through static methods of ValretixVideoAd,
        // and only when a video entry exists in sdkMap.
        if (ClientProperties.sdkMap.containsKey(ValretixAdsConfig.VIDEO)) {
            ValretixVideoAd.onStart();
        }
    }
    
    /**
     * A wrapper for activity onPause event
     */
    public static void onPause() {

        LogUtil.d(TAG, "onPause");
        if (ClientProperties.sdkMap.containsKey(ValretixAdsConfig.VIDEO)) {
            ValretixVideoAd.onPause();
        }
    }
    
    /**
     * A wrapper for activity onResume event
     */
    public static void onResume() {

        LogUtil.d(TAG, "onResume");
        if (ClientProperties.sdkMap.containsKey(ValretixAdsConfig.VIDEO)) {
            ValretixVideoAd.onResume();
        }

        // A resume within a minute of going to the background cancels the pending exit report, so
        // the current session continues.
        if (sTimer != null) {
            sTimer.cancel();
            sTimer = null;
        }

        // A new session starts only when the app is in the foreground and the timer has fired.
        // After 90 s in the background, the exit is reported at 60 s and needRefresh is true, so
        // landing time, session id and the report map are reset and event 15 is sent. After 30 s,
        // the timer is cancelled and nothing changes.
        if (!IdsUtil.isAppIsInBackground(ClientProperties.getApplicationContext()) && needRefresh) {
            HttpHelper.getInstance().getServerTime();
            ClientProperties.setLandingTime();
            ClientProperties.setSessionId();
            ReportHelper.getInstance().clearMap();

            //event type is 15,adtype is 0
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("15").setAdType(0);

            ReportHelper.getInstance().postReport(builder);
        }

        // Cleared even when the foreground check failed, so a refresh skipped here is not tried
        // again on a later resume.
        needRefresh = false;
    }
    
    /**
     * A wrapper for activity onStop event
     */
    public static void onStop() {

        LogUtil.d(TAG, "onStop");
        if (ClientProperties.sdkMap.containsKey(ValretixAdsConfig.VIDEO)) {
            ValretixVideoAd.onStop();
        }

        // The timer is scheduled only when the whole app is in the background, not when one
        // activity replaces another.
        if (IdsUtil.isAppIsInBackground(ClientProperties.getApplicationContext())) {
            sTimer = new Timer();
            //ms = 1min
            sTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread after 60 s. It reports the exit and marks the
                    // session for renewal on the next resume.
                    ValretixAds.postExit();
                    needRefresh = true;
                }
            }, (long) 60 * 1000);
        }
    }
    
    /**
     * A wrapper for activity onDestroy event
     */
    public static void onDestroy() {

        LogUtil.d(TAG, "onDestroy");
        if (ClientProperties.sdkMap.containsKey(ValretixAdsConfig.VIDEO)) {
            ValretixVideoAd.onDestroy();
        }

        // Cancelling first keeps a pending background exit report from firing after the final exit
        // report below.
        if (sTimer != null) {
            sTimer.cancel();
            sTimer = null;
        }
        // The exit is reported only if init completed. Pending heartbeats are removed before the
        // saved values are deleted, so they cannot be written again and reported as a leftover
        // exit on the next init.
        if (sIsInit) {
            if (sHandler != null) {
                sHandler.removeMessages(NEXT_ONE);
                sHandler = null;
            }

            postExit();

            PrefUtil.delete(ValretixAdsConfig.LAST_EVENT_TIME);
            PrefUtil.delete(ValretixAdsConfig.LAST_SESSION_ID);
        }

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch keeps onDestroy going.
        try {
            if (sBroadcastReceiver != null) {
                ClientProperties.getApplicationContext().unregisterReceiver(sBroadcastReceiver);
                sBroadcastReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ClientProperties.onDestroy();
        // Resetting the flag lets a later init run the full setup again, including a new heartbeat
        // and receiver.
        sIsInit = false;
    }
}
