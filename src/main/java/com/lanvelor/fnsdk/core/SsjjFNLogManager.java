/*
 * Gathers device, app and install-channel details once when the app opens, then builds signed
 * parameter sets for activity logs, orders, share links, image checks and uploads, and tlog
 * entries, and sends each request off the calling thread. logAppOpen(Context) fills the shared
 * state that the later request builders read: platform and game ids from FNConfig, screen, app
 * version, device id and the resolved channels. It must therefore run before the log, order and
 * share methods, or their payloads carry the empty defaults. Requests run on a four-thread
 * scheduler or on two five-thread executor pools, and static timers drive periodic online-data
 * saving, uploading and a one-second tick until release() cancels them. A single eagerly built
 * instance holds the per-session state, while the platform and game ids are static and shared.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.lanvelor.fnsdk.core.entity.FNOauthData;
import com.lanvelor.fnsdk.core.entity.LoginData;
import com.lanvelor.fnsdk.core.entity.NetData;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListenerImpl;
import com.lanvelor.fnsdk.core.log2.ChannelGetter;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.core.stat.FNStat;
import com.lanvelor.fnsdk.core.update.util.FindEmulator;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.platform.FNConfig;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SsjjFNLogManager
{
  /**
   * Static, so it is shared by every caller; startPeriodicTimers creates it only while it is null,
   * and release() cancels it and sets it back to null so a later session can start it again.
   */
  private static Timer periodicTimer;
  private static Timer statTimer;
  private static Timer tickTimer;
  /**
   * These values describe the app's foreground or background state; onlineState starts at 1 and is
   * sent as "onlineState" in every logUserOnline payload.
   */
  public static final int STATE_BACKGROUND = 2;
  public static final int STATE_FOREGROUND = 1;
  public static final String GET_URL_TYPE_INVITE = "invite";
  public static final String GET_URL_TYPE_PUZZLE = "puzzle";
  public static final String GET_URL_TYPE_SHARE = "share";
  /**
   * Built eagerly when the class loads and returned by getInstance(); the constructor is private,
   * so no second instance can be made.
   */
  private static SsjjFNLogManager instance = new SsjjFNLogManager();
  private static String defaultPlatTag = "platform_5";
  private static String localPlatIdKey = "ssjjsylocalplatformid";
  /**
   * These three static defaults are overwritten from FNConfig in logAppOpen(Context).
   * sendSignedData treats a blank or "0" id as unset and falls back to FNConfig directly.
   */
  public static String fnPlatTag = "demo";
  public static String fnPlatId = "0";
  public static String fnGameId = "0";
  private static String pkgName = "";
  private static String apkSign = "";

  /**
   * Five-thread pool used by execAsyncTask when no executor is given; init() shuts it down and
   * replaces it, and shutdown() still lets tasks that were already submitted finish on the old
   * pool.
   */
  private static ExecutorService defaultExecutor = Executors.newFixedThreadPool(5);

  /**
   * Default image type for uploadImage and for ImageUploadTask when the caller passes a blank
   * type.
   */
  public static String UP_IMAGE_TYPE_ICON = "1";

  public static String UP_IMAGE_TYPE_PIC = "2";
  /**
   * Separate pool for tlog posts, so log traffic does not wait behind other queued tasks on
   * defaultExecutor; init() recreates it as well.
   */
  private static ExecutorService tlogExecutor = Executors.newFixedThreadPool(5);
  final String tag = getClass().getSimpleName();

  Context appContext;
  SharedPreferences infoPrefs = null;

  private String mDid = "";
  private String appVersion = "";
  /**
   * Sent as the SDK version by the order, share, bind and upload builders; postLogData writes the
   * same value as a literal instead of reading this field.
   */
  String sdkVersion = "3.1.6.6";
  private String screen = "";

  private String nm = "";
  private String mno = "";
  /**
   * While this is 0 the order methods build order ids from the device clock, and
   * callbackServerTime does nothing. A positive value is treated as seconds when it has ten digits
   * and as milliseconds otherwise.
   */
  long serverTime = 0L;
  private SsjjFNListener serverTimeListener = null;
  SsjjFNParams serverTimeParams = new SsjjFNParams();
  private final int defaultCode = 0;
  long startTime = 0;

  /**
   * Period of statTimer in minutes; 5 gives 1000 * 5 * 60 = 300000 ms. It is read only when the
   * timer is created, so a later change has no effect until release() clears the timer.
   */
  int statIntervalMinutes = 5;
  int status = 0;

  private final String invalidUrlCode = "-2";
  private final String deletedCode = "-1";
  private final String successCode = "1";

  final String netErrorMsg = SsjjFNLang.MSG_NET_ERROR;
  private final int netErrorCode = 1000001;
  private final String infoLogName = "info_log";
  private String serverId = "";
  private String oauthSuccUid = "";
  private String loginSuccUid = "";
  String username = "0";
  private String roleId = "";
  private String roleName = "";

  /**
   * Every activity-log, order and server-time request is scheduled here with zero delay, so at
   * most four of them run at once and the rest wait in order.
   */
  private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(4);

  private long initTime = System.currentTimeMillis();

  /**
   * Set to false at the start of init() and true once the string resources are read; release()
   * sets it back to false.
   */
  protected boolean ready = false;
  /**
   * null means the device-id file has not been read yet. After the first read attempt it holds a
   * trimmed string, or "" when the read failed, so the file is read at most once per instance.
   */
  private String cachedSdid = null;
  private final int foregroundState = 1;
  private final int backgroundState = 2;
  protected int onlineState = 1;

  /**
   * Overwritten by every getOrderId and getOrderIdSpecial call before its request is sent, so the
   * getter returns the id of the most recent order request.
   */
  private String lastOrderId = null;
  private FNApkExDatTool.FNApkExDat apkExData = null;
  String syChannel = "";
  String channel = "0";
  String oldChannel = "0";
  private String ydChannel = "0";
  private String oldYdChannel = "0";
  /**
   * Names of the APK's META-INF entries with the "META-INF/" prefix removed, filled by the zip
   * scan or restored from the "fnchannel" preferences.
   */
  private final List<String> metaInfFileList = new ArrayList<String>();

  /**
   * When true, getShareUrl skips its two-hour cache and always asks the server; release() resets
   * it to false.
   */
  boolean firstGetFlag = false;
  /**
   * Holds the running upFCode request so that a new call can cancel it; only the latest fCode
   * upload stays active.
   */
  AsyncTask<String, String, String> fcodeTask = null;

  private FNOauthData oauthData = null;
  /**
   * The image upload in flight. uploadImage cancels it before starting another, and the task
   * clears it when it finishes without having been cancelled.
   */
  private ImageUploadTask uploadTask = null;

  /**
   * Tag and key read from the fnsdk_ttag and fnsdk_tkey string resources in init(); postLogData
   * sends nothing unless both are non-blank.
   */
  private String logGameTag = null;
  private String logKey = null;
  private boolean tlogDebug = false;
  private boolean tlogEnabled = false;
  private Random random = new Random();

  private SsjjFNLogManager()
  {
  }

  private String getLogUrl()
  {
  	return SsjjFNLang.URL_LOG;
  }

  /**
   * Returns n characters, each drawn at random from the 16 lower-case hex digits; n = 3 yields a
   * value such as "4fa".
   */
  private String randomHex(int n) {
    StringBuilder sb = new StringBuilder(n);
    for (int i = 0; i < n; i++)
      sb.append("0123456789abcdef".charAt(this.random.nextInt("0123456789abcdef".length())));
    return sb.toString(); }

  /**
   * Runs on a tlog worker thread and returns the server response body. When the tag or key is
   * blank it returns a plain message instead, which TlogTask.onPostExecute cannot parse as JSON
   * and so reports as failure -99.
   */
  private String postLogData(String logType, String dataStr, int totalNum) throws SsjjFNException {
    String log_game = this.logGameTag;
    String ll_key = this.logKey;

    if ((isEmpty(log_game)) || (isEmpty(ll_key))) {
      return "ttag or tkey is empty";
    }
    SsjjFNParameters params = new SsjjFNParameters();
    params.add("logType", logType);
    params.add("game", log_game);
    params.add("platform", FNInfo.getRawFNPid());
    params.add("device", "android");
    params.add("server", this.serverId == null ? "0" : this.serverId);
    params.add("role_id", this.roleId == null ? "" : this.roleId);
    // The OAuth uid wins; the login uid is sent only when the OAuth uid is blank, and "" when both
    // are missing.
    String accountName = this.oauthSuccUid;
    if (isEmpty(accountName)) {
      accountName = this.loginSuccUid;
    }
    params.add("account_name", accountName == null ? "" : accountName);
    params.add("did", getmDid());
    params.add("game_version", getAppVersion());
    params.add("screen", getScreen());
    params.add("device_name", Build.MODEL == null ? "" : Build.MODEL);
    params.add("os", "android");
    params.add("os_version", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
    params.add("mno", getMno());
    params.add("nm", getNm());
    params.add("totalNum", "" + totalNum);
    // Seconds since the epoch, taken by integer division of milliseconds; 1234567 ms becomes
    // "1234". The same value feeds the flag digest, so the server can check the two against each
    // other.
    String time = "" + System.currentTimeMillis() / 1000L;
    params.add("time", time);
    params.add("version", "1.1");
    // The flag is three random hex characters, then the MD5 of time plus log key, then three more
    // random characters. The digest therefore starts at offset 3 and is followed by exactly three
    // padding characters.
    params.add("flag", randomHex(3) + SsjjFNUtility.md5(time + ll_key) + randomHex(3));
    params.add("fngid", fnGameId);
    params.add("fnpid", FNConfig.fn_platformId);
    params.add("", fnPlatId);
    params.add("channel", this.channel);
    params.add("channelSy", this.syChannel);
    params.add("sdk_version", "3.1.6.6");
    fillParam(params);
    params.add("pkg", this.appContext == null ? "" : this.appContext.getPackageName());
    params.add("desc", "");

    params.add("data", dataStr);

    // The log game tag is part of the target URL, so changing fnsdk_ttag changes both the endpoint
    // and the "game" field.
    String url = SsjjFNUtility.dd("") + log_game + SsjjFNUtility.dd("");

    return SsjjFNUtility.openUrl(this.appContext, url, "POST", params);
  }

  private void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }

  /**
   * Does nothing while tlog is disabled. Failures while creating or starting the task are printed
   * and never reach the caller.
   */
  private void submitTlog(String type, JSONArray data)
  {
    if (!this.tlogEnabled) return;
    try {
      TlogTask taskObj = new TlogTask(type, data);
      execAsyncTask(tlogExecutor, taskObj, new String[0]);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Checks for a marker file named from the package name with dots turned into underscores, then
   * "_", fnPlatId and ".0"; package a.b.c with platform id 5 gives a_b_c_5.0. Every storage volume
   * is checked, and true is returned when the file exists on any of them. Because fnPlatId is part
   * of the name, the answer depends on logAppOpen(Context) having set it first.
   */
  private boolean checkFnPidFile(Context context, boolean createIfNot) {
    if (context == null) {
      return false;
    }
    boolean exist = false;
    String name = context.getPackageName().replace(".", "_") + "_" + fnPlatId + ".0";
    String[] storagePaths = getStorageVolumePaths(context);
    if (storagePaths == null) {
      return false;
    }
    for (String dir : storagePaths) {

      // The directory is created even when the call only checks for the file.
      File bdir = new File(dir + "/" + ".Android/data/com.lanvelor.fnsdk/bin/");
      if (!bdir.exists()) {
        bdir.mkdirs();
      }
      File f = new File(dir + "/" + ".Android/data/com.lanvelor.fnsdk/bin/" + "/" + name);
      boolean isExist = f.exists();
      if (isExist) {
        exist = true;
      }
      // The file is created on each volume where it is missing. An IOException on one volume is
      // logged and the loop moves on to the next, so one bad volume does not stop the others.
      if ((createIfNot) && (!isExist)) {
        try {
          f.createNewFile();
        } catch (IOException e) {
          LogUtil.i("save fnpid: " + e.getMessage());
        }
      }
    }
    return exist; }

  private void ensureFnPidFile(Context context) {
    // Used by logBeforeLogin so the marker exists on every storage volume before the login log is
    // sent.
    checkFnPidFile(context, true);
  }

  // Scans the APK's META-INF entries for file names starting with the given prefixes
  // and returns the remainder of each matching name.
  private String[] readMetaInfValues(Context context, List<String> keys) {
    // An empty or null key list returns an empty array without opening the APK. Otherwise the
    // result array lines up with keys index by index, and an element stays null when no entry
    // matched its prefix.
    if ((keys == null) || (keys.size() == 0)) {
      return new String[0];
    }
    long st = System.currentTimeMillis();
    String[] retArr = new String[keys.size()];
    String apkSourceDir = context.getApplicationInfo().sourceDir;
    ZipFile zipfile = null;
    try {
      zipfile = new ZipFile(apkSourceDir);
      Enumeration<? extends ZipEntry> localEnumeration = zipfile.entries();
      LogUtil.i("walk start " + apkSourceDir);
      // The list is rebuilt from the entries seen during this walk. Because the walk can stop
      // early, it may hold only the entries that come before the last match.
      this.metaInfFileList.clear();
      int count = 0;
      while (localEnumeration.hasMoreElements()) {
        String name = localEnumeration.nextElement().getName();
        count++;

        if (!name.startsWith("META-INF/")) continue;
        this.metaInfFileList.add(name.replace("META-INF/", ""));

        // Each key is a name prefix. For key "fnchannel_" and entry "META-INF/fnchannel_123", the
        // path prefix and slashes are stripped to give "fnchannel_123", and the key length is cut
        // off to give "123". A later entry with the same prefix overwrites an earlier one.
        for (int i = 0; i < keys.size(); i++) {
          if (name.startsWith("META-INF/" + keys.get(i))) {
            retArr[i] = name;
            retArr[i] = retArr[i].replace("META-INF/", "");
            retArr[i] = retArr[i].replace("/", "");
            retArr[i] = retArr[i].replace("\\", "");
            retArr[i] = retArr[i].substring(keys.get(i).length());
            LogUtil.i("found " + retArr[i] + " " + count);
          }
        }
        // Stops walking the archive as soon as every key has a value, which saves scanning the
        // rest of a large APK.
        boolean isFinish = true;
        for (String ret : retArr) {
          if (ret == null) {
            isFinish = false;
            break;
          }
        }
        if (isFinish) break;
      }

      LogUtil.i("walk " + count);
    } catch (IOException e) {
      e.printStackTrace();
    }
    finally
    {
      // Closing in finally releases the zip handle whether the walk finished, stopped early or
      // failed with an IOException.
      if (zipfile != null) try {
          zipfile.close();
        } catch (IOException e2) {
          e2.printStackTrace();
        }
    }
    for (int i = 0; i < keys.size(); i++) {
      if (retArr[i] == null) {
        LogUtil.i("not found " + keys.get(i));
      }
    }
    long times = System.currentTimeMillis() - st;
    LogUtil.i("time " + times + "ms");

    return retArr;
  }

  /**
   * Creates a daemon timer whose first tick comes after one second and then repeats every second;
   * release() cancels the timer held in the static field.
   */
  final void startTickTimer() {
    tickTimer = new Timer(true);
    tickTimer.schedule(new SecondTickTask(this), 1000L, 1000L);
  }

  private void setScreen(String screen) {
    this.screen = screen;
  }

  /**
   * Schedules the server-time sync at once on the scheduler. Its flag is the lower-cased MD5 of
   * the current time in seconds, so the request carries a digest that matches its "time" field.
   */
  private void reportInitInfo() {
    String url = SsjjFNLang.URL_INIT_INFO;
    SsjjFNParameters paramas = new SsjjFNParameters();
    String time = String.valueOf(System.currentTimeMillis() / 1000L);
    try {
      paramas.add("time", time);
      paramas.add("flag", SsjjFNUtility.md5(new StringBuffer(time).append("").toString()).toLowerCase());
      this.scheduler.schedule(new ServerTimeSyncTask(this, url, paramas), 0L, TimeUnit.SECONDS);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void setNm(String nm) {
    this.nm = nm;
  }

  /**
   * Asks StorageManager for every volume path through reflection on getVolumePaths. If that call
   * fails or returns null, it falls back to the primary external storage directory alone, and it
   * returns null only when both attempts fail.
   */
  private static String[] getStorageVolumePaths(Context context) {
    String[] paths = null;
    try {
      StorageManager st = (StorageManager) context.getSystemService("storage");
      Method methodGetPaths = st.getClass().getMethod("getVolumePaths", new Class[0]);
      paths = (String[])methodGetPaths.invoke(st, new Object[0]);
    }
    catch (Exception localException)
    {
    }
    if (paths == null) {
      try {
        paths = new String[] { Environment.getExternalStorageDirectory().getAbsolutePath() };
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    return paths;
  }

  /**
   * Returns null when the package lookup fails; 128 is PackageManager.GET_META_DATA. loadApkExData
   * passes the result straight on.
   */
  private String getApkSourceDir(Context context) {
    String apkSourceDir = null;
    try {
      ApplicationInfo ainfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
      apkSourceDir = ainfo.sourceDir;
    } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
    }
    return apkSourceDir;
  }

  /**
   * Starts the remote configuration fetch on defaultExecutor and gives the task the start time in
   * milliseconds.
   */
  private void loadFnCfg()
  {
    LogUtil.i("start fncfg");
    long time = System.currentTimeMillis();

    AsyncTask fetchTask = new FetchConfigTask(this, time);
    execAsyncTask(fetchTask, new String[0]);
  }

  private void setMno(String mno) {
    this.mno = mno;
  }

  /**
   * Each timer is created only while its static field is null, so repeated server selections do
   * not stack timers. The save task runs at once and then every 300000 ms (five minutes). The
   * upload task starts after 2000 ms and repeats every statIntervalMinutes minutes.
   */
  private void startPeriodicTimers()
  {
    if (periodicTimer == null) {
      periodicTimer = new Timer(true);
      periodicTimer.schedule(new OnlineDataSaveTask(this), 0L, 300000L);
    }

    if (statTimer == null) {
      statTimer = new Timer(true);
      statTimer.schedule(new OnlineDataUploadTask(this), 2000L, 1000 * this.statIntervalMinutes * 60);
    }
  }

  /**
   * Resolves the current, first-install and other channel values from manifest meta-data, META-INF
   * marker entries and the APK extra data. The results are cached in the "fnchannel" preferences
   * keyed by the APK file's modification time, so the zip scan runs again only after the APK file
   * changes.
   */
  private void loadChannelInfo(Context context)
  {
    String fnChannelValue = null; String ydChannelValue = null;
    String channel = null; String ydchannel = null; String sychannel = null; String retAll = null;
    ApplicationInfo appInfo = null;
    long t = 0L;

    try
    {
      appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
    }

    if (appInfo != null) {
      if (appInfo.metaData != null) {
        try {
          // Concatenating with "" turns a missing meta-data key into the string "null", which is
          // why the fallbacks below also reject "null".
          channel = "" + appInfo.metaData.get("com.lanvelor.fnsdk.PLAT_CHANNEL");

          sychannel = "" + appInfo.metaData.get("com.welvaren.channelId");

          ydchannel = "" + appInfo.metaData.get("com.lanvelor.fnsdk.ydchannel");
        }
        catch (Exception e) {
        }
      }
      String sourceDir = appInfo.sourceDir;
      File apk = new File("" + sourceDir);
      t = apk.lastModified();
    }

    SharedPreferences p = context.getSharedPreferences("fnchannel", Context.MODE_PRIVATE);
    String temp_sy = p.getString("channel_inf_sy", "");
    long lastTime = p.getLong("channel_inf_time", -1L);
    // A first run finds -1 in the preferences, which never equals a real modification time, so it
    // always takes the scanning branch.
    if (t != lastTime)
    {
      List<String> allInName = new ArrayList<String>();
      // The "sychannel_" prefix is searched only when no sy value was cached, so a stored value is
      // kept across APK updates unless the extra data overrides it.
      if ((temp_sy == null) || (temp_sy.trim().length() == 0)) {
        allInName.add("sychannel_");
      }
      else {
        LogUtil.i("sp sy: " + temp_sy);
      }
      allInName.add("fnchannel_");
      allInName.add("ydchannel_");

      // Extra prefixes from ChannelGetter and ReflectBridge are merged through a set to drop
      // repeats among themselves, then appended after the three built-in prefixes.
      Set<String> temp = new HashSet<String>();

      List<String> cgList = ChannelGetter.getInstance().onGetChannelInMetaInfPrefix();
      if ((cgList != null) && (cgList.size() > 0)) {
        temp.addAll(cgList);
      }

      cgList = ReflectBridge.getInstance().fetchList();
      if ((cgList != null) && (cgList.size() > 0)) {
        temp.addAll(cgList);
      }

      allInName.addAll(temp);

      String[] retArr = readMetaInfValues(context, allInName);
      if (allInName.size() > 0) {
        // Picks the three known prefixes out of the results by position; every other prefix is
        // only carried inside retAll.
        for (int i = 0; i < allInName.size(); i++) {
          if (allInName.get(i).equalsIgnoreCase("sychannel_"))
            temp_sy = retArr[i];
          else if (allInName.get(i).equalsIgnoreCase("fnchannel_"))
            fnChannelValue = retArr[i];
          else if (allInName.get(i).equalsIgnoreCase("ydchannel_")) {
            ydChannelValue = retArr[i];
          }
        }
      }

      // retAll is a JSON map from each searched prefix to its found value; it is stored and later
      // handed to ChannelGetter and ReflectBridge.
      SsjjFNParams params = new SsjjFNParams();
      for (int i = 0; i < retArr.length; i++) {
        params.put(allInName.get(i), retArr[i]);
      }

      retAll = params.toJson();

      // Non-blank values in the APK extra data JSON override the META-INF results. Any parse
      // failure, including when there is no extra data at all, is ignored and leaves the META-INF
      // values in place.
      try
      {
        JSONObject apkExJson = new JSONObject(getApkExtDataStr());

        if (apkExJson.has("fnchannel")) {
          String tmp = apkExJson.getString("fnchannel");
          if (!isEmpty(tmp)) {
            fnChannelValue = tmp;
          }
        }
        if (apkExJson.has("sychannel")) {
          String tmp = apkExJson.getString("sychannel");
          if (!isEmpty(tmp)) {
            temp_sy = tmp;
          }
        }
        if (apkExJson.has("ydchannel")) {
          String tmp = apkExJson.getString("ydchannel");
          if (!isEmpty(tmp)) {
            ydChannelValue = tmp;
          }
        }
      }
      catch (Exception localException1) {
      }
      // When neither the files nor the extra data gave an sy value, the manifest value is stored
      // instead.
      String savedSy = isEmpty(temp_sy) ? sychannel : temp_sy;

      // commit() writes synchronously, so the cache is on disk before the method goes on to apply
      // fallbacks.
      p.edit().putLong("channel_inf_time", t).putString("channel_inf_fn", fnChannelValue == null ? "" : fnChannelValue)
        .putString("channel_inf_yd", ydChannelValue == null ? "" : ydChannelValue)
        .putString("channel_inf_sy", savedSy == null ? "" : savedSy)
        .putString("channel_inf_all", retAll == null ? "" : retAll)
        .putString("channel_inf_file_list", joinMetaInfFileList()).commit();
    }
    else {
      // Unchanged APK: all values and the META-INF name list come from the cache, and no zip scan
      // happens.
      fnChannelValue = p.getString("channel_inf_fn", "");
      ydChannelValue = p.getString("channel_inf_yd", "");
      temp_sy = p.getString("channel_inf_sy", "");
      retAll = p.getString("channel_inf_all", "");
      parseMetaInfFileList(p.getString("channel_inf_file_list", ""));
    }

    LogUtil.i("inf fn: " + fnChannelValue);
    LogUtil.i("inf sy: " + temp_sy);
    LogUtil.i("inf yd: " + ydChannelValue);

    // Fallback order for the fn channel is file or extra data, then the manifest, then "0". With
    // no marker file and no PLAT_CHANNEL meta-data, the value becomes the string "null" and then
    // "0". The yd channel prefers the file value over the manifest, and the sy channel ends as ""
    // rather than "0".
    if ((fnChannelValue == null) || (fnChannelValue.trim().length() <= 0) || ("null".equalsIgnoreCase(fnChannelValue)))
    {
      fnChannelValue = channel;
    }

    if ((ydChannelValue != null) && (ydChannelValue.trim().length() > 0) && (!"null".equalsIgnoreCase(ydChannelValue)))
    {
      ydchannel = ydChannelValue;
    }

    if ((temp_sy == null) || (temp_sy.trim().length() <= 0) || ("null".equalsIgnoreCase(temp_sy)))
    {
      temp_sy = sychannel;
    }

    if ((fnChannelValue == null) || (fnChannelValue.trim().length() == 0) || ("null".equalsIgnoreCase(fnChannelValue))) {
      fnChannelValue = "0";
    }

    if ((ydchannel == null) || (ydchannel.trim().length() == 0) || ("null".equalsIgnoreCase(ydchannel))) {
      ydchannel = "0";
    }

    if ((temp_sy == null) || (temp_sy.trim().length() == 0) || ("null".equalsIgnoreCase(temp_sy))) {
      temp_sy = "";
    }

    // A value such as "channel_88" is stored as "88".
    if (temp_sy.startsWith("channel_")) {
      temp_sy = temp_sy.substring("channel_".length());
    }
    // "channel" and "ydchannel" are written only when blank or "null", so the first resolved value
    // stays as oldChannel or oldYdChannel. Later APK versions then update only channel and
    // ydChannel.
    String oc = p.getString("channel", "");
    if ((oc.trim().length() == 0) || ("null".equalsIgnoreCase(oc))) {
      p.edit().putString("channel", fnChannelValue).commit();
      oc = fnChannelValue;
    }

    String oyc = p.getString("ydchannel", "");
    if ((oyc.trim().length() == 0) || ("null".equalsIgnoreCase(oyc))) {
      p.edit().putString("ydchannel", ydchannel).commit();
      oyc = ydchannel;
    }

    // Both receive the same raw prefix-to-value JSON, whether it was just scanned or read from the
    // cache.
    ChannelGetter.getInstance().onGetChannelInMetaInf(retAll);
    ReflectBridge.getInstance().reportEvent(retAll);
    this.channel = fnChannelValue;
    this.oldChannel = oc;
    this.syChannel = temp_sy;

    this.ydChannel = ydchannel;
    this.oldYdChannel = oyc;

  }

  private void setMDid(String mDid)
  {
    this.mDid = mDid;
  }

  /**
   * Same as the three-argument form, using the shared five-thread defaultExecutor.
   */
  public static <Params, Progress, Result> void execAsyncTask(AsyncTask<Params, Progress, Result> task, Params... params)
  {
    execAsyncTask(defaultExecutor, task, params);
  }

  /**
   * executeOnExecutor exists from API 11, hence the check on SDK_INT > 10. If it throws, for
   * example because the executor has been shut down, the task falls back to execute() on
   * AsyncTask's own executor. Older versions always use execute().
   */
  public static <Params, Progress, Result> void execAsyncTask(Executor exec, AsyncTask<Params, Progress, Result> task, Params... params)
  {
    if (Build.VERSION.SDK_INT > 10) {
      try {
        task.executeOnExecutor(exec, params);
      } catch (Throwable e) {
        task.execute(params);
      }
    } else task.execute(params);
  }

  private void loadApkExData()
  {
    // The source directory can be null when the package lookup fails; loadChannelInfo reads the
    // result through getApkExtDataStr, so this must run first.
    this.apkExData = FNApkExDatTool.getFNApkExDat(getApkSourceDir(this.appContext));
  }

  /**
   * Accepts both "," and "|" as separators. A string written by joinMetaInfFileList starts with
   * "|", so "|a|b" splits into "", "a" and "b", and the list begins with an empty name.
   */
  private void parseMetaInfFileList(String str) {
    this.metaInfFileList.clear();

    if (isEmpty(str)) return;
    str = str.replace(",", "|");
    String[] cut = str.split("\\|");
    for (String s : cut) {
      this.metaInfFileList.add(s);
    }
  }

  /**
   * Every name is preceded by "|", so ["a", "b"] becomes "|a|b", and an empty list becomes "".
   */
  private String joinMetaInfFileList() {
    if ((this.metaInfFileList == null) || (this.metaInfFileList.size() == 0)) {
      return "";
    }
    StringBuilder sb = new StringBuilder();

    for (String s : this.metaInfFileList) {
      sb.append("|").append(s);
    }

    return sb.toString();
  }

  /**
   * Whitespace-only strings count as empty, the same as null.
   */
  final boolean isEmpty(String s)
  {
    return (s == null) || (s.trim().length() == 0);
  }

  /**
   * Unlike isEmpty, this also rejects the literal "null" in any letter case, which catches values
   * built by concatenating a null.
   */
  private boolean isValidValue(String value) {
    if ((value == null) || (value.trim().length() <= 0) || ("null".equalsIgnoreCase(value))) {
      return false;
    }
    return true;
  }

  public static SsjjFNLogManager getInstance() {
    return instance;
  }

  private static String nullToEmpty(String value) {
    return value == null ? "" : value;
  }

  private boolean isNotBlank(String str) {
    return !isEmpty(str);
  }

  /**
   * Runs the notify request on defaultExecutor and reports through the listener; retryCount and
   * timeout are passed to the task unchanged.
   */
  public static void invokePayNotifyUrl(Context context, int retryCount, int timeout, String url, SsjjFNParameters params, PayNotifyUrlListener listener)
  {
    execAsyncTask(new PayNotifyUrlTask(retryCount, context, url, params, timeout, listener), new String[0]);
  }

  /**
   * Marks the manager not ready, replaces both executor pools, starts the stat and emulator
   * helpers, reads the apk signature and the three fnsdk string resources, and then marks it
   * ready. tlog is turned on only for "true" or "1" in any case. When fnsdk_tlog_enable is
   * missing, the current tlog setting is left as it is.
   */
  protected void init(Context context)
  {
    this.appContext = context;
    this.ready = false;
    pkgName = this.appContext.getPackageName();
    this.initTime = System.currentTimeMillis();
    // Shutting down the old pools lets tasks already queued finish there, while every later
    // execAsyncTask call goes to the fresh pool.
    if ((defaultExecutor != null) && (!defaultExecutor.isShutdown())) defaultExecutor.shutdown();
    defaultExecutor = Executors.newFixedThreadPool(5);
    if ((tlogExecutor != null) && (!tlogExecutor.isShutdown())) tlogExecutor.shutdown();
    tlogExecutor = Executors.newFixedThreadPool(5);

    StatManager.getInstance().init(this.appContext);
    FindEmulator.getInstance().init(context);
    apkSign = SsjjFNUtility.getApkSign(this.appContext);
    int sid = SsjjFNUtility.getStringId(context, "fnsdk_ttag");
    if (sid > 0)
      this.logGameTag = context.getString(sid);
    else {
      LogUtil.i("not found fnsdk_ttag");
    }
    sid = SsjjFNUtility.getStringId(context, "fnsdk_tkey");
    if (sid > 0)
      this.logKey = context.getString(sid);
    else {
      LogUtil.i("not found fnsdk_tkey");
    }
    sid = SsjjFNUtility.getStringId(context, "fnsdk_tlog_enable");
    if (sid > 0) {
      String tlogEnable = context.getString(sid);
      if (("true".equalsIgnoreCase(tlogEnable)) || ("1".equalsIgnoreCase(tlogEnable)))
        setTLogEnable(true);
      else
        setTLogEnable(false);
    }
    else {
      LogUtil.i("not found fnsdk_tlog_enable");
    }
    this.ready = true;

    FNStat.getInstance().init(context);
  }

  /**
   * A null dataStr is rejected at once with code 1. Blank or "0" platform and game ids fall back
   * to FNConfig. If building the parameters throws, the exception is printed and whatever was
   * added so far is still sent.
   */
  protected void sendSignedData(String dataStr, SsjjFNListener listener) {
    if (dataStr == null) {
      listener.onCallback(1, "dataStr = null", null);
      return;
    }
    SsjjFNParameters params = new SsjjFNParameters();
    try {
      String pid = fnPlatId;
      String gid = fnGameId;
      if ((isEmpty(pid)) || ("0".equalsIgnoreCase(pid))) {
        pid = FNConfig.fn_platformId;
      }
      if ((isEmpty(gid)) || ("0".equalsIgnoreCase(gid))) {
        gid = FNConfig.fn_gameId;
      }
      String pkg = this.appContext == null ? "" : this.appContext.getPackageName();
      String ts = new StringBuilder(String.valueOf(System.currentTimeMillis())).toString();

      params.add("fnpid", pid);
      params.add("fngid", gid);
      params.add("data", dataStr);
      params.add("pkg", pkg);

      params.add("fnchannel", this.channel);
      params.add("sychannel", this.syChannel);

      params.add("did", getmDid());
      params.add("ts", ts);
      // The sign is the MD5 of gid, pid, pkg, channel, the millisecond timestamp, the data and the
      // suffix "FN" joined with no separators. gid "12", pid "5", pkg "a.b", channel "0", ts
      // "1000" and data "x" hash "125a.b01000xFN".
      params.add("sign", SsjjFNUtility.md5(new StringBuilder(String.valueOf(gid)).append(pid).append(pkg).append(this.channel).append(ts).append(dataStr).append("FN").toString()));

      params.add("appVersion", getAppVersion());
      params.add("sdkVersion", this.sdkVersion);
      params.add("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
      params.add("device", Build.MODEL == null ? "" : Build.MODEL);
      params.add("screen", getScreen());
      params.add("mno", getMno());
      params.add("nm", getNm());

      fillParam(params);
      params.add("os", "android");
      params.add("deviceType", "android");
    } catch (Exception e1) {
      e1.printStackTrace();
    }

    AsyncTask task = new FetchCfg2Task(this, params, listener);
    execAsyncTask(task, new String[0]);
  }

  /**
   * Calls back only when a positive server time is known and a listener is set. A ten-digit value
   * is taken as seconds, so "1234567890" gives serverTimeMS "1234567890000". Anything else is
   * taken as milliseconds, so 1234567890123 gives serverTime "1234567890". The same params object
   * is reused and overwritten on each call.
   */
  public void callbackServerTime() {
    LogUtil.i("onCallbackServerTime, eventTime=" + this.serverTime + ", listener is null ? " + (this.serverTimeListener == null));
    if ((this.serverTime > 0L) && (this.serverTimeListener != null)) {
      if (String.valueOf(this.serverTime).length() == 10) {
        this.serverTimeParams.put("serverTime", String.valueOf(this.serverTime));
        this.serverTimeParams.put("serverTimeMS", String.valueOf(this.serverTime + "000"));
      } else {
        this.serverTimeParams.put("serverTime", String.valueOf(this.serverTime).substring(0, 10));
        this.serverTimeParams.put("serverTimeMS", String.valueOf(this.serverTime));
      }
      LogUtil.i("onCallbackServerTime, data=" + this.serverTimeParams.toString());
      this.serverTimeListener.onCallback(0, "", this.serverTimeParams);
    }
  }

  public void checkImage(Activity activity, String imgUrl, SsjjFNListener listener)
  {
    AsyncTask check = new ImageCheckTask(activity, imgUrl, listener);
    execAsyncTask(check, new Void[0]);
  }

  /**
   * Adds the order fields to the caller's params object itself and starts a new non-daemon Timer.
   * The timer polls at once and then every 20000 ms until CheckOrderTimerTask cancels it.
   * appContext must be an Activity, because the task casts it to one in its constructor.
   */
  public void checkOrderSpecial(String userId, String orderId, String callbackInfo, String serverId, SsjjFNParameters params, String orderSpecialUrl, CheckOrderListener listener)
  {
    params.add("uid", userId);
    params.add("orderId", orderId);
    params.add("callback_info", callbackInfo);
    params.add("serverId", serverId);
    Log.i("fnsdk", "fnsdk: checkOrderSpecial");
    Timer timer = new Timer();
    timer.schedule(new CheckOrderTimerTask(this.appContext, orderSpecialUrl, "GET", params, timer, listener), 0L, 20000L);
  }

  /**
   * Skipped when the log base URL is blank; otherwise the request is scheduled at once on the
   * scheduler.
   */
  public void downloadActiveLog()
  {
    if (isEmpty(getLogUrl())) {
      LogUtil.i("downloadActiveLog hw cancel");
      return;
    }
    String url = getLogUrl() + "download_activity.php";
    SsjjFNParameters params = new SsjjFNParameters();
    Runnable task = new EventLogRunnable(this, params, url);
    this.scheduler.schedule(task, 0L, TimeUnit.SECONDS);
  }

  public void downloadActiveSmallLog() {
    if (isEmpty(getLogUrl())) {
      LogUtil.i("downloadActiveSmallLog hw cancel");
      return;
    }
    String url = getLogUrl() + "download_activity_small.php";
    SsjjFNParameters params = new SsjjFNParameters();

    Runnable task = new ActivityLogTask(this, params, url);
    this.scheduler.schedule(task, 0L, TimeUnit.SECONDS);
  }

  /**
   * "1" when FindEmulator reports an emulator, otherwise "0".
   */
  public String emulatorStr() {
    boolean t = FindEmulator.getInstance().isEmulator();
    return t ? "1" : "0";
  }

  /**
   * Adds the same fields as fillParam to a JSON body. Oversea platforms send a fixed placeholder
   * did and pass the real device id through SsjjFNUtility.de twice into "dsign" instead. Errors
   * are printed and leave the fields added so far in place.
   */
  public void fillJson(JSONObject json) {
    try {
      json.put("sim", emulatorStr());
      json.put("kts", "" + apkSign);
      if (!isOverseaPlatform()) {
        json.put("did", getmDid());
      }
      else {
        json.put("did", "0000000000000");
        json.put("dsign", SsjjFNUtility.de(SsjjFNUtility.de(getmDid())));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Shared by every request builder, so a change here alters the fields of all log, order, share
   * and upload requests at once.
   */
  public void fillParam(SsjjFNParameters params) {
    try {
      params.add("sim", emulatorStr());
      params.add("kts", "" + apkSign);
      if (!isOverseaPlatform()) {
        params.add("did", getmDid());
      }
      else {
        params.add("did", "0000000000000");
        params.add("dsign", SsjjFNUtility.de(SsjjFNUtility.de(getmDid())));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void fillSS(JSONObject json) {
    fillDeviceIds(json, 2);
  }

  /**
   * t == 1 writes the keys "sdid" and "snum"; any other value, such as the 2 used by fillSS,
   * writes "f1" and "f2" with the same values. The id file is read only while cachedSdid is null,
   * and a failed read caches "".
   */
  void fillDeviceIds(JSONObject json, int t) {
    if (this.cachedSdid == null) {
      try {
        this.cachedSdid = SsjjFNUtility.readFile(SsjjFNUtility.dd(""));
      } catch (Throwable e) {
        LogUtil.i(e == null ? "" : e.toString());
        this.cachedSdid = "";
      }
      this.cachedSdid = (this.cachedSdid == null ? "" : this.cachedSdid.trim());
    }

    // Build.SERIAL may be null on some devices, so it is trimmed or replaced with "".
    String sno = Build.SERIAL;
    sno = sno == null ? "" : sno.trim();
    try {
      if (t != 1) {
        json.put("f1", this.cachedSdid);
        json.put("f2", sno); } else {
        json.put("sdid", this.cachedSdid);
        json.put("snum", sno);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public FNApkExDatTool.FNApkExDat getApkExData() {
    return this.apkExData;
  }

  public String getApkExtDataStr() {
    return this.apkExData == null ? null : this.apkExData.data;
  }

  public String getAppVersion() {
    return this.appVersion;
  }

  /**
   * getCfgKey, getCfgKeyCache and the two isCfgKey methods are thin wrappers that pass straight to
   * the SsjjFNCfg2 singleton.
   */
  public String getCfgKey(String key, String def) {
    return SsjjFNCfg2.getInstance().getValue(key, def);
  }

  public String getCfgKeyCache(String key, String def) {
    return SsjjFNCfg2.getInstance().getCachedValue(key, def);
  }

  public String getChannel() {
    return this.channel;
  }

  public String getCustomUpdateKey() {
    return ReflectBridge.getInstance().fetchString();
  }

  public String getCustomUpdateValue() {
    return ReflectBridge.getInstance().fetchText();
  }

  public long getInitTime()
  {
    return this.initTime;
  }

  /**
   * Builds a GET request with 5000 ms connect and read timeouts. The three listeners add the
   * common parameters before the request, parse the response afterwards and deliver the result to
   * the caller's listener.
   */
  public void getIpInfo(Activity activity, String ip, SsjjFNListener listener) {
    FNHttp.create().url(SsjjFNLang.URL_GET_IP).method("GET").connTimeout(5000)
      .readTimeout(5000).beforeRequestAsync(new CommonParamsListener(this, ip))
      .afterRequestAsync(new ResponseParseListener(this))
      .onResponse(new ResponseCallbackListener(this, listener)).exec(activity);
  }

  public String getLastOrderIdAndClearForDJCZ() {
    return this.lastOrderId;
  }

  public String getLoginSuccUid() {
    return this.loginSuccUid;
  }

  public List<String> getMetaInfFileList() {
    return this.metaInfFileList;
  }

  public String getMno() {
    return this.mno;
  }

  public String getNm() {
    return this.nm;
  }

  public String getOauthSuccUid() {
    return this.oauthSuccUid;
  }

  public String getOldChannel() {
    return this.oldChannel;
  }

  public String getOldYdChannel() {
    return this.oldYdChannel;
  }

  /**
   * Returns the new order id at once, while the request runs later on the scheduler. The id comes
   * from the server clock converted to milliseconds, or from the device clock while the server
   * time is unknown. For platform "59" four characters are cut from each end, so "abcdXYwxyz"
   * becomes "XY".
   */
  public String getOrderId(SsjjFNProduct product, String extra, SsjjFNOrderListener listener) {
    SsjjFNOrderListenerImpl wrap = new SsjjFNOrderListenerImpl(listener);

    String url = SsjjFNLang.URL_ORDER;
    String orderId = SsjjFNUtility.createOrderId(this.serverTime > 0L ? this.serverTime * 1000L : System.currentTimeMillis());

    if (fnPlatId.equals("59")) {
      orderId = orderId.substring(4, orderId.length() - 4);
    }
    this.lastOrderId = orderId;

    SsjjFNParameters params = new SsjjFNParameters();
    try {
      System.out.println("GAME ID UC" + fnGameId);
      params.add("gameId", fnGameId);
      params.add("serverId", product.serverId);
      params.add("platformId", fnPlatId);
      params.add("areaId", "1");
      params.add("uid", product.uid);

      params.add("nickname", "0");
      params.add("did", getmDid());
      params.add("appVersion", getAppVersion());
      params.add("sdkVersion", this.sdkVersion);
      params.add("os", "android");
      params.add("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
      params.add("device", Build.MODEL == null ? "" : Build.MODEL);
      params.add("deviceType", "android");
      params.add("screen", getScreen());
      params.add("mno", getMno());
      params.add("nm", getNm());

      params.add("roleLevel", product.level);
      params.add("before", "0");
      params.add("rmbCount", product.price);

      params.add("goodsId", "0");
      params.add("goodsCount", product.productCount);

      params.add("payType", "1");
      params.add("orderId", orderId);
      params.add("extraInformation", extra);

      params.add("channel", this.channel);
      params.add("channelOld", this.oldChannel);
      params.add("channelSy", this.syChannel);

      fillParam(params);
      params.add("pkgName", this.appContext == null ? "" : this.appContext.getPackageName());
    } catch (Exception localException) {
    }
    this.scheduler.schedule(new OrderIdRequestTask(this, url, params, product, wrap), 0L, TimeUnit.SECONDS);
    return orderId;
  }

  public void getOrderId(String uid, String serverId, String rmbCount, String extra, SsjjFNOrderListener listener) {
    // Shorthand for the full form with role level "1", before "0", goods id "1", goods count "0",
    // pay type "1", nickname "0" and area "1".
    getOrderId("1", "0", rmbCount, "1", "0", "1", uid, "0", "1", serverId, extra, listener);
  }

  /**
   * Reports "orderId_serverId" to the listener through onCompleted before any network request is
   * made. It then sends the order with extraInfo built as orderId, "_", serverId, "_", uid,
   * "SSJJ", extra: order "A1", server "s1", uid "u1" and extra "x" give "A1_s1_u1SSJJx".
   */
  public void getOrderId(String roleLevel, String before, String rmbCount, String goodsId, String goodsCount, String payType, String uid, String nickname, String areaId, String serverId, String extra, SsjjFNOrderListener listener)
  {
    SsjjFNOrderListener wrap = new SsjjFNOrderListenerImpl(listener);

    String url = SsjjFNLang.URL_ORDER;
    String orderId = SsjjFNUtility.createOrderId(this.serverTime > 0L ? this.serverTime * 1000L : System.currentTimeMillis());

    if (fnPlatId.equals("59")) {
      orderId = orderId.substring(4, orderId.length() - 4);
    }
    this.lastOrderId = orderId;
    Bundle bundle = new Bundle();
    String gaoid = new StringBuilder(String.valueOf(orderId)).append("_").append(serverId).toString();
    bundle.putString("orderId", gaoid);
    SsjjFNDebugUtils.debug(this.tag, "gameOrderId: " + gaoid);
    wrap.onCompleted(bundle);

    SsjjFNParameters params = new SsjjFNParameters();
    try {
      System.out.println("GAME ID UC" + fnGameId);
      params.add("gameId", fnGameId);

      params.add("serverId", serverId);

      params.add("platformId", fnPlatId);

      params.add("areaId", areaId);
      params.add("uid", uid);

      params.add("nickname", nickname);
      params.add("did", getmDid());
      params.add("appVersion", getAppVersion());
      params.add("sdkVersion", this.sdkVersion);
      params.add("os", "android");
      params.add("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
      params.add("device", Build.MODEL == null ? "" : Build.MODEL);
      params.add("deviceType", "android");
      params.add("screen", getScreen());
      params.add("mno", getMno());
      params.add("nm", getNm());

      params.add("roleLevel", roleLevel);
      params.add("before", before);
      params.add("rmbCount", rmbCount);

      params.add("goodsId", goodsId);
      params.add("goodsCount", goodsCount);

      params.add("payType", payType);
      params.add("orderId", orderId);

      params.add("extraInfo", new StringBuilder(String.valueOf(orderId)).append("_").append(serverId).append("_").append(uid).append("SSJJ").append(extra).toString());

      params.add("channel", this.channel);
      params.add("channelOld", this.oldChannel);
      params.add("channelSy", this.syChannel);

      fillParam(params);
      params.add("pkgName", this.appContext == null ? "" : this.appContext.getPackageName());
    } catch (Exception localException) {
    }
    this.scheduler.schedule(new OrderRequestTask(this, url, params, wrap), 0L, TimeUnit.SECONDS);
  }

  public void getOrderIdSpecial(String uid, String serverId, String rmbCount, String ext, SsjjFNOrderListener listener) {
    // Same defaults as the short getOrderId form, applied to the special-order endpoint.
    getOrderIdSpecial("1", "0", rmbCount, "1", "0", "1", uid, "0", "1", serverId, ext, listener);
  }

  /**
   * Unlike the normal form, this posts to URL_ORDER_SPECIAL, sends the extra value as "ext", gives
   * the listener no early onCompleted and returns no id.
   */
  public void getOrderIdSpecial(String roleLevel, String before, String rmbCount, String goodsId, String goodsCount, String payType, String uid, String nickname, String areaId, String serverId, String ext, SsjjFNOrderListener listener)
  {
    SsjjFNOrderListenerImpl wrap = new SsjjFNOrderListenerImpl(listener);

    String url = SsjjFNLang.URL_ORDER_SPECIAL;
    String orderId = SsjjFNUtility.createOrderId(this.serverTime > 0L ? this.serverTime * 1000L : System.currentTimeMillis());

    if (fnPlatId.equals("59")) {
      orderId = orderId.substring(4, orderId.length() - 4);
    }
    this.lastOrderId = orderId;

    SsjjFNParameters params = new SsjjFNParameters();
    try {
      params.add("ext", ext);
      params.add("gameId", fnGameId);

      params.add("serverId", serverId);
      params.add("platformId", fnPlatId);

      params.add("areaId", areaId);
      params.add("uid", uid);

      params.add("nickname", nickname);

      params.add("did", getmDid());
      params.add("appVersion", getAppVersion());
      params.add("sdkVersion", this.sdkVersion);
      params.add("os", "android");
      params.add("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
      params.add("device", Build.MODEL == null ? "" : Build.MODEL);
      params.add("deviceType", "android");
      params.add("screen", getScreen());
      params.add("mno", getMno());
      params.add("nm", getNm());

      params.add("roleLevel", roleLevel);
      params.add("before", before);
      params.add("rmbCount", rmbCount);

      params.add("goodsId", goodsId);
      params.add("goodsCount", goodsCount);

      params.add("payType", payType);
      params.add("orderId", orderId);

      params.add("channel", this.channel);
      params.add("channelOld", this.oldChannel);
      params.add("channelSy", this.syChannel);

      fillParam(params);
      params.add("pkgName", this.appContext == null ? "" : this.appContext.getPackageName());
    } catch (Exception localException) {
    }
    this.scheduler.schedule(new SpecialOrderRequestTask(this, url, params, wrap), 0L, TimeUnit.SECONDS);
  }

  public int getOverseaId() {
    return EnvConfigRes.overseaId;
  }

  /**
   * Filled lazily from appContext when the static value is blank, or set to "" when no context
   * exists yet.
   */
  public String getPkgName() {
    if ((pkgName == null) || (pkgName.trim().length() == 0)) {
      if (this.appContext != null) {
        pkgName = this.appContext.getPackageName();
      }
      else {
        pkgName = "";
      }
    }
    return pkgName;
  }

  public String getRoleId() {
    return this.roleId;
  }

  public String getRoleName() {
    return this.roleName;
  }

  public String getSDKVersion() {
    return this.sdkVersion;
  }

  public String getScreen() {
    return this.screen;
  }

  public String getServerId() {
    return this.serverId;
  }

  public long getServerTime() {
    return this.serverTime;
  }

  /**
   * A null input or a non-blank LoginData error fails at once with code 1. Every caller entry is
   * copied before the common fields. The sign is the MD5 of all values concatenated in sorted key
   * order: keys "b"=2 and "a"=1 hash "12". It is added last, so it is not part of its own digest.
   */
  public void getShareData(SsjjFNParams loginData, SsjjFNListener listener) { if (loginData == null) {
      listener.onCallback(1, "params = null", null);
      return;
    }
    LoginData data = new LoginData(loginData);
    String errMsg = data.getErrMsg();
    if ((errMsg != null) && (errMsg.trim().length() > 0)) {
      listener.onCallback(1, "" + errMsg, null);
      return;
    }

    SsjjFNParameters params = new SsjjFNParameters();

    try
    {
      for (Map.Entry<String, String> entry : loginData.map().entrySet()) {
        params.add(entry.getKey(), entry.getValue());
      }
      params.add("fnpid", FNConfig.fn_platformId);
      params.add("", fnPlatId);

      params.add("clientId", fnGameId);
      params.add("deviceId", getmDid());
      params.add("appVersion", getAppVersion());
      params.add("sdkVersion", this.sdkVersion);
      params.add("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
      params.add("device", Build.MODEL == null ? "" : Build.MODEL);
      params.add("screen", getScreen());
      params.add("mno", getMno());
      params.add("nm", getNm());

      params.add("channel", this.channel);
      params.add("channelSy", this.syChannel);
      fillParam(params);
      params.add("pkgName", this.appContext == null ? "" : this.appContext.getPackageName());
      params.add("os", "android");
      params.add("deviceType", "android");

      List<String> keys = new ArrayList<String>();
      StringBuilder skey = new StringBuilder();
      int count = params.size();
      for (int i = 0; i < count; i++) {
        keys.add(params.getKey(i));
      }
      Collections.sort(keys);
      for (String key : keys) {
        skey.append(params.getValue(key));
      }
      params.add("sign", SsjjFNUtility.md5(skey.toString()));
    } catch (Exception e) {
      e.printStackTrace();
    }

    AsyncTask task = new ShareDataTask(this, params, listener);
    execAsyncTask(task, new String[0]);
  }

  /**
   * Uses a separate preferences file "fncache_" plus type for each link type. A cached result is
   * returned only when firstGetFlag is false, the '#'-joined id string matches the last request,
   * less than 7200000 ms (two hours) have passed and at least one of url, qrcode or qrdata is
   * non-blank.
   */
  public void getShareUrl(String type, String inviteType, LoginData data, String fCode, SsjjFNListener listener)
  {
    if (this.appContext == null) {
      listener.onCallback(1, "", null);
      return;
    }
    if (data == null) {
      listener.onCallback(1, "loginData is null", null);
      return;
    }

    String errMsg = data.getErrMsg();
    if ((errMsg != null) && (errMsg.trim().length() > 0)) {
      listener.onCallback(1, "" + errMsg, null);
      return;
    }

    String callback_info = nullToEmpty(fCode);
    SharedPreferences prefs = this.appContext.getSharedPreferences("fncache_" + type, Context.MODE_PRIVATE);
    String encodeNow = SsjjFNUtility.de(new StringBuilder(String.valueOf(fnGameId)).append("#").append(fnPlatId).append("#").append(data.uid).append("#").append(data.roleId).append("#").append(data.roleName).append("#").append(data.roleLevel).append("#").append(data.serverId).append("#").append(data.serverName).append("#").append(callback_info).toString()).trim();
    String encodeBefore = ("" + prefs.getString("tg_last_params", "")).trim();
    long nowTime = System.currentTimeMillis();
    long beforeTime;
    if (!this.firstGetFlag) {
      if ((encodeBefore.equals(encodeNow)) && (nowTime - (beforeTime = prefs.getLong("tg_last_time", 0L)) < 7200000L)) {
        String shareUrl = prefs.getString("tg_url", "");
        String qrCodeUrl = prefs.getString("tg_qrcode", "");
        String qrCodeData = prefs.getString("tg_qrdata", "");
        String shareFullUrl = prefs.getString("tg_fullurl", "");
        String shareFullUrlQR = prefs.getString("tg_fullurl_qrdata", "");
        String iconUrl = prefs.getString("tg_iconurl", "");
        String title = prefs.getString("tg_title", "");
        String desc = prefs.getString("tg_desc", "");
        if (((shareUrl != null) && (shareUrl.trim().length() > 0)) || ((qrCodeData != null) && (qrCodeData.trim().length() > 0)) || ((qrCodeUrl != null) && (qrCodeUrl.trim().length() > 0))) {
          SsjjFNParams params = new SsjjFNParams();
          params.add("url", shareUrl);
          params.add("qrcode", qrCodeUrl);
          params.add("qrdata", qrCodeData);

          params.add("fullurl", shareFullUrl);
          params.add("fullurlQRData", shareFullUrlQR);

          params.add("iconurl", iconUrl);
          params.add("title", title);
          params.add("desc", desc);
          listener.onCallback(0, "", params);
          return;
        }
      }
    }
    else {
      LogUtil.i("first get " + type + " url");
    }

    SsjjFNParameters params = new SsjjFNParameters();
    String url = SsjjFNLang.URL_GET_SHARE;
    String headImage = "";

    // "invite" and "puzzle" select their own URL and send the caller's head image. Puzzle requests
    // also send puzzle_type when one is given, and any other type uses the share URL.
    if ("invite".equalsIgnoreCase(type)) {
      url = SsjjFNLang.URL_GET_INVITE;
      headImage = data.get("headImage");
      headImage = headImage == null ? "" : headImage;
    }
    else if ("puzzle".equalsIgnoreCase(type)) {
      url = SsjjFNLang.URL_GET_PUZZLE;
      headImage = data.get("headImage");
      headImage = headImage == null ? "" : headImage;
      String puzzleType = data.get("puzzleType");
      if ((puzzleType != null) && (puzzleType.trim().length() > 0)) {
        params.add("puzzle_type", puzzleType);
      }
    }
    try
    {
      params.add("uid", data.uid);
      params.add("roleId", data.roleId);
      params.add("roleName", data.roleName);
      params.add("roleLevel", data.roleLevel);
      params.add("serverName", data.serverName);
      params.add("serverId", data.serverId);
      params.add("fnpid", FNConfig.fn_platformId);
      params.add("", fnPlatId);
      // The head image is part of the signed string, so the sign differs between share requests
      // and invite or puzzle requests that carry an image.
      params.add("sign", SsjjFNUtility.md5(new StringBuilder(String.valueOf(data.roleId)).append(data.roleName).append(data.uid).append(FNConfig.fn_platformId).append(data.serverName).append(fnGameId).append(headImage).toString()));

      params.add("callback_info", "" + callback_info);
      if ((headImage != null) && (headImage.trim().length() > 0)) {
        params.add("head_image", headImage);
      }
      params.add("client_id", fnGameId);
      params.add("device_id", getmDid());
      if (!isEmpty(inviteType)) {
        params.add("invite_type", inviteType);
      }

      params.add("gameId", fnGameId);
      params.add("platformId", fnPlatId);
      params.add("did", getmDid());
      params.add("appVersion", getAppVersion());
      params.add("sdkVersion", this.sdkVersion);
      params.add("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
      params.add("device", Build.MODEL == null ? "" : Build.MODEL);
      params.add("screen", getScreen());
      params.add("mno", getMno());
      params.add("nm", getNm());

      params.add("channel", this.channel);
      params.add("channelOld", this.oldChannel);
      params.add("channelSy", this.syChannel);
      fillParam(params);
      params.add("pkgName", this.appContext == null ? "" : this.appContext.getPackageName());
      params.add("nickname", "0");
      params.add("areaId", "1");
      params.add("os", "android");
      params.add("deviceType", "android");
    }
    catch (Exception localException1) {
    }
    // The task receives the preferences, the id string and the request time so it can store the
    // response as the new cache entry for this type.
    AsyncTask task = new TgUrlFetchTask(this, url, params, listener, prefs, encodeNow, nowTime, type);

    execAsyncTask(task, new String[0]);
  }

  public String getSyChannel() {
    return this.syChannel;
  }

  public String getUid()
  {
    return this.oauthSuccUid;
  }

  public String getUsername() {
    return this.username;
  }

  public String getYdChannel() {
    return this.ydChannel;
  }

  public String getmDid() {
    return this.mDid;
  }

  public boolean isCfgKeyCacheForce(String key)
  {
    return SsjjFNCfg2.getInstance().isCachedEnabled(key);
  }

  public boolean isCfgKeyForce(String key) {
    return SsjjFNCfg2.getInstance().isEnabled(key);
  }

  public boolean isExistFNPid(Context context) {
    return checkFnPidFile(context, false);
  }

  /**
   * Any non-zero oversea id marks an oversea platform, which switches fillParam and fillJson to
   * the placeholder device id.
   */
  public boolean isOverseaPlatform()
  {
    return getOverseaId() != 0;
  }

  /**
   * Starts the config fetch and the channel and info helpers, then lets FNLog2Manager decide what
   * is logged. A force-disable flag stops everything. Otherwise the newer log is sent when
   * enabled, and the older endpoint is skipped only when it is disabled while the newer log is on.
   * The other log methods follow the same two-flag rule.
   */
  public void logAppOpen() {
    loadFnCfg();
    ChannelGetter.getInstance().init();
    ReflectBridge.getInstance().onPause();
    FNInfo.init();
    if (FNLog2Manager.getInstance().isForceDisableOpenAppLog()) {
      LogUtil.i("Force disable open app log.");
      return;
    }
    if (FNLog2Manager.getInstance().isEnableLog2()) {
      FNLog2Manager.getInstance().logAppOpen();
    }
    if ((FNLog2Manager.getInstance().isDisableLog1()) && (FNLog2Manager.getInstance().isEnableLog2()))
    {
      return;
    }
    if (isEmpty(getLogUrl())) {
      LogUtil.i("logAppOpen hw cancel");
      return;
    }
    String url = getLogUrl() + "activity_open.php";
    SsjjFNParameters params = new SsjjFNParameters();
    Runnable task = new ActivityOpenLogTask(this, params, url);
    this.scheduler.schedule(task, 0L, TimeUnit.SECONDS);
  }

  /**
   * Must run before the other log, order and share methods, because it sets the platform and game
   * ids, package name, info_log preferences, app version, screen and device id that they read. The
   * server-time sync is scheduled first and may run while these fields are still being filled.
   */
  public void logAppOpen(Context context)
  {
    reportInitInfo();

    fnPlatId = FNConfig.fn_platformId;
    fnPlatTag = FNConfig.fn_platformTag;
    fnGameId = FNConfig.fn_gameId;
    this.appContext = context;
    pkgName = this.appContext.getPackageName();
    this.infoPrefs = context.getSharedPreferences("info_log", Context.MODE_PRIVATE);

    DisplayMetrics metric = new DisplayMetrics();
    WindowManager wm = (WindowManager)context.getSystemService("window");
    wm.getDefaultDisplay().getMetrics(metric);
    int width = metric.widthPixels;
    int height = metric.heightPixels;
    PackageManager pm = context.getPackageManager();

    try {
      setAppVersion(pm.getPackageInfo(context.getPackageName(), 0).versionName);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    setNm(SsjjFNUtility.getNM(context));
    setMno(SsjjFNUtility.getMno(context));
    // The screen is sent as width*height in pixels, for example "1080*1920".
    setScreen(new StringBuilder(String.valueOf(width)).append("*").append(height).toString());
    setMDid(SsjjFNUtility.getDeviceId(context));
    // The existence of this directory on external storage is enough to turn on SDK debug output.
    File fnLog2Dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + SsjjFNUtility.dd(""));
    if (fnLog2Dir.exists()) {
      SsjjFNDebugUtils.openDebug();
    }
    // APK extra data is loaded before channel resolution, because loadChannelInfo lets its values
    // override the META-INF results.
    loadApkExData();
    loadChannelInfo(context);

    logAppOpen();
  }

  /**
   * Creates the platform marker file on every storage volume before the pre-login log, whichever
   * logging path is then taken.
   */
  public void logBeforeLogin()
  {
    ensureFnPidFile(this.appContext);
    ReflectBridge.getInstance().onStop();
    FNLog2Manager.getInstance().isEnableLog2();
    if ((FNLog2Manager.getInstance().isDisableLog1()) && (FNLog2Manager.getInstance().isEnableLog2())) {
      return;
    }
    if (isEmpty(getLogUrl())) {
      LogUtil.i("logBeforeLogin hw cancel");
      return;
    }
    String url = getLogUrl() + "activity_before_login.php";
    SsjjFNParameters params = new SsjjFNParameters();
    Runnable task = new ActivityBeforeLoginLogTask(this, params, url);
    this.scheduler.schedule(task, 0L, TimeUnit.SECONDS);
  }

  /**
   * Sends the role to ReflectBridge and, when enabled, to the newer log before the legacy request
   * is built. The flag is the lower-cased MD5 of the JSON text followed by the time in seconds, so
   * it changes whenever any field of the body changes.
   */
  public void logCreateRole(String roleName, String userId, String serverId)
  {
    ReflectBridge.getInstance().sendTriple(roleName, userId, serverId);
    if (FNLog2Manager.getInstance().isEnableLog2()) {
      FNLog2Manager.getInstance().logCreateRole(roleName, userId, serverId);
    }
    if ((FNLog2Manager.getInstance().isDisableLog1()) && (FNLog2Manager.getInstance().isEnableLog2()))
    {
      return;
    }
    if (isEmpty(getLogUrl())) {
      LogUtil.i("logCreateRole hw cancel");
      return;
    }
    String url = getLogUrl() + "user_create_role.php";
    SsjjFNParameters params = new SsjjFNParameters();
    JSONObject json = new JSONObject();
    String time = String.valueOf(System.currentTimeMillis() / 1000L);
    try
    {
      json.put("eventId", "0");
      json.put("ip", "0");
      json.put("did", getmDid());
      json.put("appVersion", getAppVersion());
      json.put("sdkVersion", this.sdkVersion);
      json.put("uid", userId);
      json.put("nickname", "0");
      json.put("platformId", fnPlatId);
      json.put("gameId", fnGameId);
      json.put("areaId", "0");
      json.put("serverId", serverId);
      json.put("os", "android");
      json.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
      json.put("device", Build.MODEL == null ? "" : Build.MODEL);
      json.put("deviceType", "android");
      json.put("screen", getScreen());
      json.put("mno", getMno());
      json.put("nm", getNm());

      json.put("eventTime", String.valueOf(this.serverTime));
      json.put("roleName", roleName);

      json.put("channel", this.channel);
      json.put("channelOld", this.oldChannel);
      json.put("channelSy", this.syChannel);
      json.put("username", this.username);

      fillJson(json);
      fillDeviceIds(json, 1);

      json.put("pkgName", this.appContext == null ? "" : this.appContext.getPackageName());
      json.put("roleId", this.roleId == null ? "" : this.roleId);

      String allData = json.toString();
      LogUtil.i("CreatRoleLog data: " + allData);
      params.add("time", time);
      params.add("flag", SsjjFNUtility.md5(new StringBuffer(allData).append(time).append("").toString()).toLowerCase());
      params.add("data", allData);
    }
    catch (Exception localException) {
    }
    Runnable task = new LogUrlRequest(this, url, params);
    this.scheduler.schedule(task, 0L, TimeUnit.SECONDS);
  }

  /**
   * Stores the role id and name for later tlog and log payloads, but sets serverId only while it
   * is still blank. logSelectServer, in contrast, always overwrites it. This request is not gated
   * by the FNLog2Manager flags or by the log base URL.
   */
  public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName)
  {
    ReflectBridge.getInstance().sendQuint(roleId, roleName, roleLevel, serverId, serverName);
    this.roleId = roleId;
    this.roleName = roleName;
    if (isEmpty(this.serverId)) {
      this.serverId = serverId;
    }
    String url = SsjjFNLang.URL_ENTER_GAME;
    SsjjFNParameters params = new SsjjFNParameters();
    JSONObject json = new JSONObject();
    String time = String.valueOf(System.currentTimeMillis() / 1000L);
    try {
      json.put("uid", this.oauthSuccUid);
      json.put("roleId", roleId);
      json.put("roleName", roleName);
      json.put("roleLevel", roleLevel);
      json.put("serverName", serverName);
      json.put("serverId", serverId);
      json.put("fnpid", FNConfig.fn_platformId);
      json.put("", fnPlatId);

      json.put("eventId", "0");
      json.put("ip", "0");
      json.put("nickname", "0");
      json.put("did", getmDid());
      json.put("appVersion", getAppVersion());
      json.put("sdkVersion", this.sdkVersion);
      json.put("platformId", fnPlatId);
      json.put("gameId", fnGameId);
      json.put("areaId", "0");
      json.put("os", "android");
      json.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
      json.put("device", Build.MODEL == null ? "" : Build.MODEL);
      json.put("deviceType", "android");
      json.put("screen", getScreen());
      json.put("mno", getMno());
      json.put("nm", getNm());

      json.put("eventTime", String.valueOf(this.serverTime));

      json.put("channel", this.channel);
      json.put("channelOld", this.oldChannel);
      json.put("channelSy", this.syChannel);
      json.put("username", this.username);
      fillJson(json);
      fillDeviceIds(json, 1);
      json.put("pkgName", this.appContext == null ? "" : this.appContext.getPackageName());

      // infoPrefs is set only by logAppOpen(Context). Before that call this line throws, the catch
      // swallows it, and the request goes out without time, flag or data.
      this.infoPrefs.edit().putString("roleLevel", roleLevel).commit();

      String allData = json.toString();
      SsjjFNDebugUtils.debug(this.tag, "RoleLevelLog data: " + allData);
      params.add("time", time);
      params.add("flag", SsjjFNUtility.md5(new StringBuffer(allData).append(time).append("").toString()).toLowerCase());
      params.add("data", allData);
    }
    catch (Exception localException) {
    }
    Runnable task = new LogUrlRequestOnce(this, url, params);
    this.scheduler.schedule(task, 0L, TimeUnit.SECONDS);
  }

  /**
   * Skipped when the log base URL is blank; the task builds the payload itself and reports to the
   * listener.
   */
  public void logGiftCodeActive(String uid, String uname, String roleId, String roleName, String serverId, String serverName, String giftCode, SsjjFNListener listener)
  {
    if (isEmpty(getLogUrl())) {
      LogUtil.i("logLoginFinish hw cancel");
      return;
    }
    String url = getLogUrl() + "gift_code.php";
    SsjjFNParameters params = new SsjjFNParameters();
    Runnable task = new GiftCodeUploadTask(this, uid, uname, roleId, serverId, roleName, serverName, giftCode, params, url, listener);
    this.scheduler.schedule(task, 0L, TimeUnit.SECONDS);
  }

  /**
   * A null uid is stored as "". The stored value becomes the uid used by getUid, logUserOnline,
   * logEnterGame and postLogData. FNStat's pending logs are flushed on both the newer-log-only
   * path and the legacy path, but not when the log base URL is blank.
   */
  public void logLoginFinish(String uid)
  {
    if (uid == null) {
      uid = "";
    }
    this.oauthSuccUid = uid;
    ReflectBridge.getInstance().sendSignal(uid);
    if (FNLog2Manager.getInstance().isEnableLog2()) {
      FNLog2Manager.getInstance().logLoginFinish(uid);
    }
    if ((FNLog2Manager.getInstance().isDisableLog1()) && (FNLog2Manager.getInstance().isEnableLog2()))
    {
      FNStat.getInstance().sendAllLog();
      return;
    }
    if (isEmpty(getLogUrl())) {
      LogUtil.i("logLoginFinish hw cancel");
      return;
    }
    String url = getLogUrl() + "user_login.php";
    SsjjFNParameters params = new SsjjFNParameters();

    Runnable task = new LoginGameLogRunnable(this, uid, params, url);
    this.scheduler.schedule(task, 0L, TimeUnit.SECONDS);
    FNStat.getInstance().sendAllLog();
  }

  /**
   * Persists the role level to the info_log preferences along with the request, so it also needs
   * logAppOpen(Context) to have run.
   */
  public void logRoleLevel(String roleLevel, String userId, String serverId)
  {
    ReflectBridge.getInstance().notifyTriple(roleLevel, userId, serverId);
    FNLog2Manager.getInstance().isEnableLog2();
    if ((FNLog2Manager.getInstance().isDisableLog1()) && (FNLog2Manager.getInstance().isEnableLog2()))
    {
      return;
    }
    if (isEmpty(getLogUrl())) {
      LogUtil.i("logRoleLevel hw cancel");
      return;
    }
    String url = getLogUrl() + "role_level.php";
    SsjjFNParameters params = new SsjjFNParameters();
    JSONObject json = new JSONObject();
    String time = String.valueOf(System.currentTimeMillis() / 1000L);
    try
    {
      json.put("eventId", "0");
      json.put("ip", "0");
      json.put("did", getmDid());
      json.put("appVersion", getAppVersion());
      json.put("sdkVersion", this.sdkVersion);
      json.put("uid", userId);
      json.put("nickname", "0");
      json.put("platformId", fnPlatId);
      json.put("gameId", fnGameId);
      json.put("areaId", "0");
      json.put("serverId", serverId);
      json.put("os", "android");
      json.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
      json.put("device", Build.MODEL == null ? "" : Build.MODEL);
      json.put("deviceType", "android");
      json.put("screen", getScreen());
      json.put("mno", getMno());
      json.put("nm", getNm());

      json.put("eventTime", String.valueOf(this.serverTime));
      json.put("roleLevel", roleLevel);

      json.put("channel", this.channel);
      json.put("channelOld", this.oldChannel);
      json.put("channelSy", this.syChannel);
      json.put("username", this.username);
      fillJson(json);
      fillDeviceIds(json, 1);

      json.put("pkgName", this.appContext == null ? "" : this.appContext.getPackageName());

      this.infoPrefs.edit().putString("roleLevel", roleLevel).commit();

      String allData = json.toString();
      SsjjFNDebugUtils.debug(this.tag, "RoleLevelLog data: " + allData);
      params.add("time", time);
      params.add("flag", SsjjFNUtility.md5(new StringBuffer(allData).append(time).append("").toString()).toLowerCase());
      params.add("data", allData);
    }
    catch (Exception localException) {
    }
    Runnable task = new LogUrlRequestRetry(this, url, params);
    this.scheduler.schedule(task, 0L, TimeUnit.SECONDS);
  }

  /**
   * Always overwrites serverId. The online timers are started on both logging paths, but not when
   * the legacy log is active and its base URL is blank.
   */
  public void logSelectServer(String roleLevel, String userId, String nickname, String serverId)
  {
    this.serverId = serverId;
    ReflectBridge.getInstance().sendQuad(roleLevel, userId, nickname, serverId);
    if (FNLog2Manager.getInstance().isEnableLog2()) {
      FNLog2Manager.getInstance().logSelectServer(roleLevel, userId, nickname, serverId);
    }
    if ((FNLog2Manager.getInstance().isDisableLog1()) && (FNLog2Manager.getInstance().isEnableLog2()))
    {
      startPeriodicTimers();
      return;
    }
    if (isEmpty(getLogUrl())) {
      LogUtil.i("logSelectServer hw cancel");
      return;
    }
    String url = getLogUrl() + "user_server_login.php";
    SsjjFNParameters params = new SsjjFNParameters();
    Runnable task = new LoginServerLogTask(this, userId, nickname, serverId, roleLevel, params, url);
    this.scheduler.schedule(task, 0L, TimeUnit.SECONDS);
    startPeriodicTimers();
  }

  /**
   * Uses the uid and server id saved by the earlier login and server calls, and adds the current
   * onlineState. Unlike the role logs, it does not add the sdid or serial fields.
   */
  public void logUserOnline(String onlineData) {
    String url = getLogUrl() + "user_online.php";
    ReflectBridge.getInstance().storeTriple(onlineData, this.oauthSuccUid, this.serverId);
    FNLog2Manager.getInstance().isEnableLog2();
    if ((FNLog2Manager.getInstance().isDisableLog1()) && (FNLog2Manager.getInstance().isEnableLog2()))
    {
      return;
    }
    if (isEmpty(getLogUrl())) {
      LogUtil.i("logUserOnline hw cancel");
      return;
    }
    SsjjFNParameters params = new SsjjFNParameters();
    JSONObject json = new JSONObject();
    String time = String.valueOf(System.currentTimeMillis() / 1000L);
    try
    {
      json.put("eventId", "0");
      json.put("ip", "0");
      json.put("did", getmDid());
      json.put("appVersion", getAppVersion());
      json.put("sdkVersion", this.sdkVersion);
      json.put("uid", this.oauthSuccUid);
      json.put("nickname", "0");
      json.put("platformId", fnPlatId);
      json.put("gameId", fnGameId);
      json.put("areaId", "0");
      json.put("serverId", this.serverId);
      json.put("os", "android");
      json.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
      json.put("device", Build.MODEL == null ? "" : Build.MODEL);
      json.put("deviceType", "android");
      json.put("screen", getScreen());
      json.put("mno", getMno());
      json.put("nm", getNm());

      json.put("eventTime", String.valueOf(this.serverTime));
      json.put("onlineData", onlineData);

      json.put("channel", this.channel);
      json.put("channelOld", this.oldChannel);
      json.put("channelSy", this.syChannel);
      json.put("username", this.username);
      fillJson(json);
      json.put("onlineState", this.onlineState);
      json.put("pkgName", this.appContext == null ? "" : this.appContext.getPackageName());
      String allData = json.toString();
      LogUtil.i("logUserOnline: " + allData);
      params.add("time", time);
      params.add("flag", SsjjFNUtility.md5(new StringBuffer(allData).append(time).append("").toString()).toLowerCase());
      params.add("data", allData);
    }
    catch (Exception localException) {
    }
    Runnable task = new OnlineLogUploadTask(this, url, params);
    this.scheduler.schedule(task, 0L, TimeUnit.SECONDS);
  }

  public void onSetOauthData(Activity activity, String dataStr)
  {
    // uploadImage refuses to run until this has stored OAuth data; the uid and optional fntoken
    // come from the parsed object.
    this.oauthData = new FNOauthData(dataStr);
  }

  public void recordEvent(String eventId) {
    FNStat.getInstance().recordEvent(eventId);
  }

  public void recordEvent(String eventId, String paramsKey, String paramsValue) {
    FNStat.getInstance().recordEvent(eventId, paramsKey, paramsValue);
  }

  /**
   * Cancels all three static timers, clears the share-link bypass flag and marks the manager not
   * ready. The scheduler and executor pools are left running.
   */
  public void release() {
    if (periodicTimer != null) {
      periodicTimer.cancel();
      periodicTimer = null;
    }
    if (statTimer != null) {
      statTimer.cancel();
      statTimer = null;
    }
    if (tickTimer != null) {
      tickTimer.cancel();
      tickTimer = null;
    }

    this.firstGetFlag = false;

    SsjjFNDebugUtils.debug(this.tag, "release now");
    this.ready = false;
  }

  public void reportIllegalImage(Activity activity, String userId, String image_url, String reason, String detail, SsjjFNListener listener) {
    String url = SsjjFNLang.URL_REPOET;
    AsyncTask reportTask = new ReportImageTask(this, userId, image_url, reason, detail, activity, url, listener);
    execAsyncTask(reportTask, new Void[0]);
  }

  public void sendEvent(Context context, String eventId, String label)
  {
    StatManager.getInstance().sendEvent(context, eventId, label);
  }

  public void sendEvent(Context context, String eventId, String paramsKey, String paramsValue) {
    StatManager.getInstance().sendEvent(context, eventId, paramsKey, paramsValue);
  }

  public void setFNLogCustom(Object obj) {
    ReflectBridge.getInstance().setDelegate(obj);
  }

  public void setGetServerTimeListener(SsjjFNListener listener) {
    this.serverTimeListener = listener;
  }

  public void setLoginSuccUid(String uid) {
    this.loginSuccUid = (uid == null ? "" : uid);
  }

  public void setRoleId(String roleId) {
    this.roleId = roleId;
  }

  public void setTLogDebug(boolean enable) {
    this.tlogDebug = enable;
  }

  public void setTLogEnable(boolean enable) {
    this.tlogEnabled = enable;
  }

  public void setUsername(String userName) {
    this.username = (userName == null ? "" : userName);
  }

  /**
   * Type "1" entry: [id, msg, time]. A time of 0 or less is replaced by the current milliseconds,
   * and each call posts a single-entry batch, so totalNum is 1.
   */
  public void tlog(int id, String msg, long time)
  {
    if (this.tlogEnabled) {
      if (time <= 0L) time = System.currentTimeMillis();
      JSONArray msgArr = new JSONArray().put(id).put(msg == null ? "" : msg).put(time);
      JSONArray data = new JSONArray().put(msgArr);
      submitTlog("1", data);
    }
  }

  /**
   * Type "3" entry: [cmd, err, start, end, code]. Non-positive start or end times become the
   * current time, and the code is sent as a string.
   */
  public void tlog(String cmd, String err, long st, long et, int code)
  {
    if (this.tlogEnabled) {
      if (st <= 0L) st = System.currentTimeMillis();
      if (et <= 0L) et = System.currentTimeMillis();
      JSONArray msgArr = new JSONArray().put(cmd == null ? "" : cmd).put(err == null ? "" : err)
        .put(st).put(et).put("" + code);
      JSONArray data = new JSONArray().put(msgArr);
      submitTlog("3", data);
    }
  }

  /**
   * Type "2" entry: [name, module, time, message]. The time comes before the message, unlike the
   * order of the parameters.
   */
  public void tlog(String name, String module, String message, long time) {
    if (this.tlogEnabled) {
      if (time <= 0L) time = System.currentTimeMillis();
      JSONArray msgArr = new JSONArray().put(name == null ? "" : name)
        .put(module == null ? "" : module).put(time)
        .put(message == null ? "" : message);
      JSONArray data = new JSONArray().put(msgArr);
      submitTlog("2", data);
    }
  }

  /**
   * An fCode that is blank or "null" always makes the call fail with code 1. Its text is appended
   * to the LoginData error, so the message is never blank, and the failure is reported through the
   * listener without a request.
   */
  public void upFCode(LoginData data, String fCode, SsjjFNListener listener) {
    if (this.appContext == null) {
      listener.onCallback(1, "", null);
      return;
    }

    String errMsg = data.getErrMsg();
    if (!isValidValue(fCode)) {
      errMsg = errMsg + "\nfCode: " + fCode;
    }
    if ((errMsg != null) && (errMsg.trim().length() > 0)) {
      listener.onCallback(1, "" + errMsg, null);
      return;
    }

    String url = SsjjFNLang.URL_UP_FCODE;
    SsjjFNParameters params = new SsjjFNParameters();
    try {
      params.add("uid", data.uid);
      params.add("roleId", data.roleId);
      params.add("roleName", data.roleName);
      params.add("roleLevel", data.roleLevel);
      params.add("serverName", data.serverName);
      params.add("serverId", data.serverId);
      params.add("fnpid", FNConfig.fn_platformId);
      params.add("", fnPlatId);

      params.add("sign", SsjjFNUtility.md5(new StringBuilder(String.valueOf(data.roleId)).append(data.roleName).append(data.uid).append(FNConfig.fn_platformId).append(data.serverName).append(fnGameId).toString()));

      params.add("fcode", fCode);
      params.add("device_id", getmDid());
      params.add("client_id", fnGameId);

      params.add("gameId", fnGameId);
      params.add("platformId", fnPlatId);
      params.add("did", getmDid());
      params.add("appVersion", getAppVersion());
      params.add("sdkVersion", this.sdkVersion);
      params.add("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
      params.add("device", Build.MODEL == null ? "" : Build.MODEL);
      params.add("screen", getScreen());
      params.add("mno", getMno());
      params.add("nm", getNm());

      params.add("channel", this.channel);
      params.add("channelSy", this.syChannel);
      fillParam(params);
      params.add("pkgName", this.appContext == null ? "" : this.appContext.getPackageName());
      params.add("nickname", "0");
      params.add("areaId", "1");
      params.add("os", "android");
      params.add("deviceType", "android");
    }
    catch (Exception localException) {
    }
    // Cancels the earlier fCode request so that only the newest one is still running.
    if (this.fcodeTask != null) {
      this.fcodeTask.cancel(true);
    }
    this.fcodeTask = new UpFCodeTask(this, url, params, listener, fCode);
    execAsyncTask(this.fcodeTask, new String[0]);
  }

  public void uploadImage(Activity activity, String fileData, String filePath, byte[] fileBuffer, String fileName, SsjjFNListener listener) {
    // Short form that uploads as an icon with no size hint.
    uploadImage(activity, fileData, filePath, fileBuffer, fileName, UP_IMAGE_TYPE_ICON, null, listener);
  }

  /**
   * Needs OAuth data with a uid that is not blank or "0". The data source is chosen in order:
   * fileData text, then fileBuffer, then filePath. Every failed check reports code 1 to the
   * listener, when one exists, and returns without a request.
   */
  public void uploadImage(Activity activity, String fileData, String filePath, byte[] fileBuffer, String fileName, String imgType, String imgSize, SsjjFNListener listener)
  {
    // Setting cancelled makes the old task's onPostExecute return without calling its listener, so
    // only the new upload reports a result.
    if (this.uploadTask != null) {
      this.uploadTask.cancelled = true;
      this.uploadTask.cancel(true);
      this.uploadTask = null;
    }

    if (this.oauthData == null) {
      if (listener != null) {
        listener.onCallback(1, "请先调用 SsjjFNSDK.getInstance().setOauthData(activity, oauthJson); 接口", null); } return;
    }
    String uid = this.oauthData.uid;
    if ((isEmpty(uid)) || ("0".equalsIgnoreCase(uid))) {
      if (listener != null) {
        listener.onCallback(1, "", null); } return;
    }
    String fBuf;
    if (isEmpty(fileData)) {
      if (fileBuffer == null) {
        // Concatenating with "" turns a null path into the string "null", which then fails the
        // existence check instead of throwing.
        filePath = "" + filePath;
        File file = new File(filePath);
        if (!file.exists()) {
          fBuf = "文件不存在：" + filePath;
          if (listener != null) {
            listener.onCallback(1, fBuf, null); } return;
        }
        String fName = file.getName().toLowerCase();
        // The extension is checked on the lower-cased name, so ".PNG" passes as well.
        String[] endsPic = { ".jpg", ".png", ".gif", ".bmp", ".jpeg" };
        boolean isPic = false;
        for (String end : endsPic) {
          if (fName.endsWith(end)) {
            isPic = true;
            break;
          }
        }
        if (!isPic) {
          if (listener != null) {
            listener.onCallback(1, "格式有误，请使用jpg/png/gif格式", null); } return;
        }
        // Files larger than 2097152 bytes (2 MiB) are rejected before any upload.
        if (file.length() > 2097152L) {
          fBuf = "文件过大：" + filePath;
          if (listener != null) {
            listener.onCallback(1, fBuf, null); } return;
        }
      }
      else if (fileBuffer.length == 0) {
        if (listener != null) {
          listener.onCallback(1, "fileBuf 长度为0", null);
        }
        return;
      }
    }
    // The fntoken from the OAuth data is preferred; when it is blank, the MD5 of "p" plus the uid
    // is sent instead.
    String token = SsjjFNUtility.md5("p" + uid);
    String fntoken = ((this.oauthData != null) && (isNotBlank(this.oauthData.fntoken))) ? this.oauthData.fntoken : token;

    this.uploadTask = new ImageUploadTask(activity, uid, fntoken, fileData, filePath, fileBuffer, fileName, imgType, imgSize, listener);
    execAsyncTask(this.uploadTask, new String[0]);
  }

  /**
   * Polls the special-order check URL on each timer tick and gives up after six attempts. The
   * counter is decremented before each attempt, so at 20-second spacing the last try starts 100 s
   * after the first.
   */
  static class CheckOrderTimerTask extends TimerTask
  {
    int retry = 6;
    Timer timer;
    Activity activity;
    String url;
    String method;
    SsjjFNParameters params;
    SsjjFNLogManager.CheckOrderListener listener;

    CheckOrderTimerTask(Context context, String url, String method, SsjjFNParameters params, Timer timer, SsjjFNLogManager.CheckOrderListener listener)
    {
      this.activity = ((Activity)context);
      this.url = url;
      this.method = method;
      this.params = params;
      this.timer = timer;
      this.listener = listener;
    }

    public void run()
    {
      SsjjFNLogManager.CheckOrderTimerTask tThis = this;
      tThis.retry -= 1;
      try {
        Log.i("fnsdk", "fnsdk: checkOrderSpecial start...");
        String result = SsjjFNUtility.openUrl(this.activity, this.url, this.method, this.params);
        try {
          JSONObject json = new JSONObject(result);
          // Success requires a JSON body whose "ret" is "0"; the timer is cancelled and onSuccess
          // runs on the Activity's UI thread.
          if ((json.has("ret")) && ("0".equals(json.getString("ret")))) {
            Log.i("fnsdk", "fnsdk: checkOrderSpecial ok...");
            this.timer.cancel();
            this.activity.runOnUiThread(new Runnable() {
              public void run() {
                if (SsjjFNLogManager.CheckOrderTimerTask.this.listener != null) {
                  SsjjFNLogManager.CheckOrderTimerTask.this.listener.onSuccess();
                }
              }
            });
          }
          else {
            Log.i("fnsdk", "fnsdk: checkOrderSpecial ret: " + result);
            // onFail is delivered only once the counter has reached 0, so earlier failures are
            // silent and the polling continues.
            if (tThis.retry <= 0) {
              this.activity.runOnUiThread(new Runnable() {
                public void run() {
                  if (SsjjFNLogManager.CheckOrderTimerTask.this.listener != null)
                    SsjjFNLogManager.CheckOrderTimerTask.this.listener.onFail();
                }
              });
            }
          }
        }
        catch (JSONException e) {
          e.printStackTrace();
          // JSON and network errors use the same rule: failure is reported only on the last
          // attempt and only when a listener exists.
          if ((tThis.retry <= 0) && (this.listener != null))
            this.activity.runOnUiThread(new FailCallbackThread(tThis));
        }
      } catch (SsjjFNException e) {
        e.printStackTrace();
        if ((tThis.retry <= 0) && (this.listener != null))
          this.activity.runOnUiThread(new FailCallbackThread(tThis));
      }

      // Stops the timer after the last attempt, whatever its result.
      if (tThis.retry <= 0)
        this.timer.cancel();
    }
  }

  /**
   * Callbacks for checkOrderSpecial; onSuccess and onFail run on the Activity's UI thread.
   */
  public static abstract interface CheckOrderListener
  {
    public abstract void onSuccess();

    public abstract void onFail();
  }

  /**
   * Checks whether an uploaded image has been reviewed. Network failures are swallowed and leave
   * an empty result, which is reported as code 1.
   */
  private class ImageCheckTask extends AsyncTask<Void, Void, String>
  {
    private String imageUrl;
    private Context context;
    private SsjjFNListener listener;
    private final String checkUrl = SsjjFNLang.URL_CHECK;

    private boolean done = false;
    private boolean cancelled = false;

    public ImageCheckTask(Context context, String imageUrl, SsjjFNListener listener) {
      this.imageUrl = imageUrl;
      this.context = context;
      this.listener = listener;
    }

    protected String doInBackground(Void... params) {
      SsjjFNParameters ssfps = new SsjjFNParameters();
      ssfps.add("url", this.imageUrl);
      ssfps.add("client_id", FNInfo.getFNGid());
      String result = "";
      try {
        result = SsjjFNUtility.openUrl(this.context, this.checkUrl, "GET", ssfps);
      }
      catch (SsjjFNException localSsjjFNException)
      {
      }
      return result;
    }

    protected void onPostExecute(String result) {
      if (this.cancelled) {
        this.done = true;
        return;
      }

      if (this.listener != null) {
        SsjjFNParams params = new SsjjFNParams();
        params.add("imageUrl", this.imageUrl);
        if ((result == null) || (result.equals(""))) {
          this.listener.onCallback(1, "请求网络失败!", params);
          return;
        }

        try {
          JSONObject json = new JSONObject(result);
          // Only code 1 is reported as callback code 0. Codes 0, -1, -2 and -3 become the matching
          // "state" string, and any other code becomes state "-4". A body without an integer
          // "code" falls to the catch and is returned raw as the message.
          int code = json.getInt("code");
          String msg;
          String state;
          if (code == 1) {
            msg = "审核通过";
            state = "1";
          }
          else if (code == 0) {
            msg = "未审核";
            state = "0";
          }
          else if (code == -1) {
            msg = "图片已删除或已审核但不通过";
            state = "-1";
          }
          else if (code == -2) {
            msg = "URL传入不正确";
            state = "-2";
          }
          else if (code == -3) {
            msg = "查询超时，需要再尝试";
            state = "-3";
          } else {
            msg = "未知错误";
            state = "-4";
          }
          params.add("state", state);
          this.listener.onCallback(code == 1 ? 0 : 1, msg, params);
        }
        catch (JSONException e) {
          this.listener.onCallback(1, "" + result, params);
        }
      }
      this.done = true;
    }
  }

  /**
   * Sends a temporary-uid bind request on a background thread and hands the raw result, or null
   * with errorMsg set, to onResultReceived. Subclasses override that method to act on it.
   */
  protected class TempBindTask extends AsyncTask<String, String, String>
  {
    SsjjFNParameters params;
    String url = SsjjFNLang.URL_TEMPBIND;

    boolean cancelled = false;
    String errorMsg = null;
    Context context;

    public TempBindTask(Context context, String tUid, String uid)
    {
      this.context = context;
      this.params = new SsjjFNParameters();
      try {
        this.params.add("fngid", SsjjFNLogManager.fnGameId);
        this.params.add("fnpid", FNConfig.fn_platformId);
        this.params.add("", SsjjFNLogManager.fnPlatId);
        this.params.add("fnatag", "cn");
        this.params.add("did", SsjjFNLogManager.this.getmDid());
        this.params.add("appver", SsjjFNLogManager.this.getAppVersion());
        this.params.add("sdkver", SsjjFNLogManager.this.sdkVersion);
        this.params.add("osver", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
        this.params.add("device", Build.MODEL == null ? "" : Build.MODEL);
        this.params.add("screen", SsjjFNLogManager.this.getScreen());
        this.params.add("mno", SsjjFNLogManager.this.getMno());
        this.params.add("nm", SsjjFNLogManager.this.getNm());

        this.params.add("channel", SsjjFNLogManager.this.channel);
        this.params.add("channelSy", SsjjFNLogManager.this.syChannel);
        SsjjFNLogManager.this.fillParam(this.params);
        this.params.add("pkg", SsjjFNLogManager.this.appContext == null ? "" : SsjjFNLogManager.this.appContext.getPackageName());
        this.params.add("pkgName", SsjjFNLogManager.this.appContext == null ? "" : SsjjFNLogManager.this.appContext.getPackageName());
        this.params.add("os", "android");

        String time = "" + System.currentTimeMillis() / 1000L;
        this.params.add("time", time);
        this.params.add("tempuid", tUid);
        this.params.add("binduid", uid);

        // The sign is the MD5 of game id, FNConfig platform id, channel, device id, time in
        // seconds, temporary uid and bound uid joined with no separators.
        String sign = SsjjFNUtility.md5(new StringBuilder(String.valueOf(SsjjFNLogManager.fnGameId)).append(FNConfig.fn_platformId).append(SsjjFNLogManager.this.channel).append(SsjjFNLogManager.this.getmDid()).append(time).append(tUid).append(uid).toString());

        this.params.add("sign", sign);
      }
      catch (Exception e)
      {
      }
    }

    protected String doInBackground(String... param) {
      String result = null;
      try {
        result = SsjjFNUtility.openUrl(this.context, this.url, "GET", this.params);
      } catch (SsjjFNException e) {
        e.printStackTrace();
        this.errorMsg = e.getMessage();
      }
      return result;
    }

    protected void onPostExecute(String result)
    {
      onResultReceived(result);
    }

    protected void onResultReceived(String result) {
    }
  }
  /**
   * Same request shape as TempBindTask without "binduid"; its sign ends with the temporary uid.
   */
  protected class TempLoginTask extends AsyncTask<String, String, String> { SsjjFNParameters params;
    String url = SsjjFNLang.URL_TEMPLOGIN;

    boolean cancelled = false;
    String errorMsg = null;
    Context context;

    public TempLoginTask(Context context, String tUid) { this.context = context;
      this.params = new SsjjFNParameters();
      try {
        this.params.add("fngid", SsjjFNLogManager.fnGameId);
        this.params.add("fnpid", FNConfig.fn_platformId);
        this.params.add("", SsjjFNLogManager.fnPlatId);
        this.params.add("fnatag", "cn");
        this.params.add("did", SsjjFNLogManager.this.getmDid());
        this.params.add("appver", SsjjFNLogManager.this.getAppVersion());
        this.params.add("sdkver", SsjjFNLogManager.this.sdkVersion);
        this.params.add("osver", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
        this.params.add("device", Build.MODEL == null ? "" : Build.MODEL);
        this.params.add("screen", SsjjFNLogManager.this.getScreen());
        this.params.add("mno", SsjjFNLogManager.this.getMno());
        this.params.add("nm", SsjjFNLogManager.this.getNm());

        this.params.add("channel", SsjjFNLogManager.this.channel);
        this.params.add("channelSy", SsjjFNLogManager.this.syChannel);
        SsjjFNLogManager.this.fillParam(this.params);
        this.params.add("pkg", SsjjFNLogManager.this.appContext == null ? "" : SsjjFNLogManager.this.appContext.getPackageName());
        this.params.add("pkgName", SsjjFNLogManager.this.appContext == null ? "" : SsjjFNLogManager.this.appContext.getPackageName());
        this.params.add("os", "android");

        String time = "" + System.currentTimeMillis() / 1000L;
        this.params.add("time", time);
        this.params.add("tempuid", tUid);

        String sign = SsjjFNUtility.md5(new StringBuilder(String.valueOf(SsjjFNLogManager.fnGameId)).append(FNConfig.fn_platformId).append(SsjjFNLogManager.this.channel).append(SsjjFNLogManager.this.getmDid()).append(time).append(tUid).toString());

        this.params.add("sign", sign);
      }
      catch (Exception e) {
      }
    }

    protected String doInBackground(String... param) {
      String result = null;
      try {
        result = SsjjFNUtility.openUrl(this.context, this.url, "GET", this.params);
      } catch (SsjjFNException e) {
        e.printStackTrace();
        this.errorMsg = e.getMessage();
      }
      return result;
    }

    protected void onPostExecute(String result)
    {
      onResultReceived(result);
    }

    protected void onResultReceived(String result) {
    }
  }

  /**
   * Posts one batch of tlog entries through postLogData on tlogExecutor and logs the outcome.
   * tlogDebug switches the output between LogUtil.log and LogUtil.i.
   */
  private class TlogTask extends AsyncTask<String, String, String>
  {
    String tlogType;
    JSONArray tlogArray;
    long startTime = 0L;

    private TlogTask(String type, JSONArray data) {
      this.tlogType = type;
      this.tlogArray = data;
    }

    protected String doInBackground(String... param)
    {
      String result = null;
      String baseLog = "tlog";
      this.startTime = System.currentTimeMillis();

      if ((this.tlogArray != null) && (this.tlogArray.length() > 0)) {
        try {
          // Logs only the first entry, and appends "..." when the batch holds more than one.
          baseLog = new StringBuilder(String.valueOf("tlog")).append(" start ").append(this.tlogArray.get(0)).toString();
        } catch (Exception e) {
          e.printStackTrace();
        }
        if (this.tlogArray.length() > 1) {
          baseLog = new StringBuilder(String.valueOf(baseLog)).append("...").toString();
        }
        if (SsjjFNLogManager.this.tlogDebug) {
          LogUtil.log(baseLog);
        }
        else {
          LogUtil.i(baseLog);
        }

        try
        {
          int total = this.tlogArray.length();
          String data = this.tlogArray.toString();

          result = SsjjFNLogManager.this.postLogData(this.tlogType, data, total);
        } catch (Throwable e) {
          e.printStackTrace();
        }
      } else {
        // An empty or null batch is not posted; the result is the message "arr is empty".
        try {
          baseLog = new StringBuilder(String.valueOf("tlog")).append(" cancel ").append("arr is empty").toString();
        } catch (Exception e) {
          e.printStackTrace();
        }
        if (SsjjFNLogManager.this.tlogDebug) {
          LogUtil.log(baseLog);
          result = "arr is empty";
        }
        else {
          LogUtil.i(baseLog);
          result = "arr is empty";
        }
      }
      return result; }

    /**
     * The result counts as success only when it parses as JSON with ret 0. A non-JSON reply such
     * as "ttag or tkey is empty" keeps ret -99 and logs "tlog fail: (-99) ttag or tkey is empty
     * (12ms)".
     */
    protected void onPostExecute(String result) {
      int ret = -99;
      String msg = "" + result;
      if (result != null) {
        try {
          JSONObject json = new JSONObject(result);
          if (json.has("ret")) ret = json.getInt("ret");
          if (json.has("msg")) msg = json.getString("msg");
        } catch (Exception localException) {
        }
      }
      String allLog = new StringBuilder("tlog ").append(ret == 0 ? "succ" : new StringBuilder("fail: (").append(ret).append(") ").append(msg).toString()).toString();

      allLog = allLog + " (" + (System.currentTimeMillis() - this.startTime) + "ms)";
      if (SsjjFNLogManager.this.tlogDebug)
        LogUtil.log(allLog);
      else
        LogUtil.i(allLog);
    }
  }

  /**
   * Uploads one image by multipart or form POST and reports the URL from the response. The sign is
   * the MD5 of game id, FNConfig platform id, channel, device id, token, time in seconds and uid
   * joined with no separators.
   */
  private class ImageUploadTask extends AsyncTask<String, String, String>
  {
    SsjjFNParameters params;
    String url = SsjjFNLang.URL_UP;
    String errorMsg = null;
    boolean cancelled = false;
    String filedata = "";
    String filePath = "";
    String fileName = "";
    byte[] fileBuffer = null;
    SsjjFNListener listener = null;

    Context context;

    public ImageUploadTask(Context context, String uid, String fnToken, String fileData, String filePath, byte[] fileBuf, String fileName, String imageType, String size, SsjjFNListener listener)
    {
      this.context = context;
      this.filedata = fileData;
      this.filePath = filePath;
      this.fileName = fileName;
      this.listener = listener;
      this.fileBuffer = fileBuf;
      this.params = new SsjjFNParameters();
      try {
        this.params.add("fngid", SsjjFNLogManager.fnGameId);
        this.params.add("fnpid", FNConfig.fn_platformId);
        this.params.add("", SsjjFNLogManager.fnPlatId);
        this.params.add("fnatag", "cn");

        String type = SsjjFNLogManager.this.isEmpty(imageType) ? SsjjFNLogManager.UP_IMAGE_TYPE_ICON : imageType;
        this.params.add("imgType", type);
        if (!SsjjFNLogManager.this.isEmpty(size)) {
          this.params.add("imgSize", size);
        }
        this.params.add("did", SsjjFNLogManager.this.getmDid());
        this.params.add("uid", uid);

        this.params.add("fntoken", fnToken);
        this.params.add("appver", SsjjFNLogManager.this.getAppVersion());
        this.params.add("sdkver", SsjjFNLogManager.this.sdkVersion);
        this.params.add("osver", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
        this.params.add("device", Build.MODEL == null ? "" : Build.MODEL);
        this.params.add("screen", SsjjFNLogManager.this.getScreen());
        this.params.add("mno", SsjjFNLogManager.this.getMno());
        this.params.add("nm", SsjjFNLogManager.this.getNm());

        this.params.add("channel", SsjjFNLogManager.this.channel);
        this.params.add("channelSy", SsjjFNLogManager.this.syChannel);
        SsjjFNLogManager.this.fillParam(this.params);
        this.params.add("pkg", SsjjFNLogManager.this.appContext == null ? "" : SsjjFNLogManager.this.appContext.getPackageName());
        this.params.add("pkgName", SsjjFNLogManager.this.appContext == null ? "" : SsjjFNLogManager.this.appContext.getPackageName());
        this.params.add("os", "android");

        String time = "" + System.currentTimeMillis() / 1000L;
        this.params.add("time", time);

        String sign = SsjjFNUtility.md5(new StringBuilder(String.valueOf(SsjjFNLogManager.fnGameId)).append(FNConfig.fn_platformId).append(SsjjFNLogManager.this.channel).append(SsjjFNLogManager.this.getmDid()).append(fnToken).append(time).append(uid).toString());

        this.params.add("sign", sign);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Sends the image content as the ordinary form field "filedata1" rather than as a file part.
     */
    private String uploadFileData() {
      LogUtil.i("filedata len = " + this.filedata.length());
      this.params.add("filedata1", this.filedata);
      String result = null;
      try {
        result = SsjjFNUtility.openUrl(this.context, this.url, "POST", this.params);
      } catch (SsjjFNException e) {
        this.errorMsg = e.getMessage();
        LogUtil.e("upload err: " + this.errorMsg);
      }
      return result;
    }
    /**
     * Sends the file at filePath as the multipart part "filedata2".
     */
    private String uploadFilePath() {
      LogUtil.i("file = " + this.filePath);
      String result = null;
      try {
        result = SsjjFNUtility.openUrl(this.context, this.url, "POST", this.params, "filedata2", this.filePath);
      } catch (SsjjFNException e) {
        this.errorMsg = e.getMessage();
        LogUtil.e("upload err: " + this.errorMsg);
      }
      return result;
    }
    /**
     * Sends the byte buffer as the multipart part "filedata2", named by fileName.
     */
    private String uploadFileBuffer() {
      LogUtil.i("fileBuf len = " + (this.fileBuffer == null ? "null" : Integer.valueOf(this.fileBuffer.length)));
      String result = null;
      try {
        result = SsjjFNUtility.openUrl(this.context, this.url, "POST", this.params, "filedata2", this.fileBuffer, this.fileName);
      } catch (SsjjFNException e) {
        this.errorMsg = e.getMessage();
        LogUtil.e("upload err: " + this.errorMsg);
      }
      return result;
    }

    protected String doInBackground(String... param)
    {
      // Same priority as uploadImage: non-blank fileData first, then a non-null buffer, then the
      // file path.
      return !SsjjFNLogManager.this.isEmpty(this.filedata) ? uploadFileData() : this.fileBuffer != null ? uploadFileBuffer() : uploadFilePath();
    }

    /**
     * A cancelled task returns before clearing uploadTask, so the reference to the newer task
     * stays in place. Success needs NetData code 1 and a non-blank "url" in its data JSON. Any
     * other code is reported as "(code) msg", after the network error when there was one.
     */
    protected void onPostExecute(String result)
    {
      if (this.cancelled) {
        return;
      }
      SsjjFNLogManager.this.uploadTask = null;
      if (this.listener != null) {
        NetData nd = NetData.parse(result);
        SsjjFNParams params = new SsjjFNParams();
        if (nd != null) {
          if (nd.code == 1) {
            String murl = "";
            try {
              JSONObject json = new JSONObject(nd.data);

              if (json.has("url")) murl = json.getString("url");
            }
            catch (JSONException e) {
              e.printStackTrace();
            }
            if (SsjjFNLogManager.this.isNotBlank(murl)) {
              params.add("url", murl);
              this.listener.onCallback(0, "上传成功", params);
            } else {
              String msg = "返回值url为空：" + nd.msg;
              this.listener.onCallback(1, msg, params);
            }
          } else {
            String msg = (this.errorMsg == null ? "" : new StringBuilder(String.valueOf(this.errorMsg)).append(", ").toString()) + "(" + nd.code + ") " + nd.msg;

            this.listener.onCallback(1, msg, params);
          }
        } else {
          String msg = "上传失败：返回值有误  " + (this.errorMsg == null ? "" : new StringBuilder(String.valueOf(this.errorMsg)).append(", ").toString()) + result;

          this.listener.onCallback(1, msg, params);
        }
      }
    }
  }

  /**
   * Callbacks for invokePayNotifyUrl; onFailed carries an integer code and a message.
   */
  public static abstract interface PayNotifyUrlListener
  {
    public abstract void onSucceed();

    public abstract void onFailed(int paramInt, String paramString);
  }
}
