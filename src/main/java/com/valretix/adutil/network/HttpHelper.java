/*
 * Sends the SDK's HTTP traffic through one shared HttpNetClient: signed JSON POSTs that fetch ad
 * configuration, report calls whose replies are only logged, a file download, and a probe of the
 * server clock. getConfig builds a body from app, device, user and extra sections, then
 * makeRequest sends it asynchronously and passes a 200 reply to parseConfig. parseConfig caches
 * the data object in preferences by ad type, may record it for acceptance testing, and gives the
 * listener either that raw object or the typed map from parseMediationConfig. Brand and model, and
 * the user agent once read on the main thread, are kept in instance fields and reused on later
 * requests.
 */
package com.valretix.adutil.network;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.Exceptions;
import com.valretix.adutil.parser.AppBlockInfo;
import com.valretix.adutil.parser.GlobalConfig;
import com.valretix.adutil.parser.ServerInfo;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.adutil.utils.AcceptanceTools;
import com.valretix.adutil.utils.AdUtils;
import com.valretix.adutil.utils.IdsUtil;
import com.valretix.common.http.HttpNetClient;
import com.valretix.common.http.builder.Headers;
import com.valretix.common.http.builder.Request;
import com.valretix.common.http.core.Response;
import com.valretix.common.http.core.call.Callback;
import com.valretix.common.http.core.connection.Connection;
import com.valretix.common.http.core.io.JsonContent;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.DeviceUtil;
import com.valretix.common.utils.EncryptUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.PackageUtil;
import com.valretix.common.utils.PrefUtil;
import com.valretix.common.utils.SystemUtil;
import com.valretix.common.utils.UDIDUtil;
import com.valretix.properties.ClientProperties;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP请求工具类
 */

public class HttpHelper {

    /**
     * Preference keys for the cached config when apiType is 2; saveConfig picks one per adType.
     */
    public static final String VIDEO_DATA = "video_data";
    public static final String INTERSTITIAL_DATA = "interstitial_data";
    public static final String SPLASH_DATA = "splash_data";
    /**
     * The native key is used as a prefix, with the block id appended, so each native block keeps
     * its own cached config.
     */
    public static final String NATIVE_DATA = "native_data";//用于缓存原生的数据，在后面多了blockId字段

    /**
     * Preference keys for the same ad types when apiType is anything other than 2.
     */
    public static final String DSP_VIDEO_DATA = "dsp_video_data";
    public static final String DSP_INTERSTITIAL_DATA = "dsp_interstitial_data";
    public static final String DSP_SPLASH_DATA = "dsp_splash_data";
    public static final String DSP_NATIVE_DATA = "dsp_native_data";

    private static final String TAG = "ValretixAds_HttpHelper";

    /**
     * Sent as providerId in every config body and signed into every AUTHORIZATION token, so the
     * server can pair the two.
     */
    private static final String PROVIDER_ID = "1";

    /**
     * One client is shared by every call this singleton makes.
     */
    private HttpNetClient mClient;

    private static HttpHelper sInstance;

    private HttpHelper() {
        mClient = new HttpNetClient();
    }

    /**
     * Lazily creates the single instance; the inner null check stops two threads that both passed
     * the outer check from building two helpers.
     */
    public static HttpHelper getInstance() {
        if (sInstance == null) {
            synchronized (HttpHelper.class) {
                if (sInstance == null) {
                    sInstance = new HttpHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Each top-level key of keyValues becomes one field of the JSON body; the nested sections are
     * JSONObject or JSONArray values, so genEntity nests them rather than turning them into
     * strings. An empty ourBlockId yields an empty imp array.
     */
    public void getConfig(int apiType, final int adType, String appkey, String ourBlockId, String platformList, AdRequestStateListener listener) {
        String url = getRequestUrl(apiType);

        HashMap<String, Object> keyValues = new HashMap<>();
        keyValues.put("providerId", PROVIDER_ID);
        keyValues.put("adType", adType);
        keyValues.put("imp", getImpJsonObj(ourBlockId));
        keyValues.put("app", getAppJsonObj(appkey));
        keyValues.put("device", getDeviceJsonObj());
        keyValues.put("user", getUserJsonObj());
        keyValues.put("extra", getExtraJsonObj(platformList));
        keyValues.put("isTest", 0);
        String entity = genEntity(keyValues);

        JsonContent jsonContent = new JsonContent(entity);
        LogUtil.i(TAG, "get config url-->" + url);
        LogUtil.i(TAG, "get config entity-->" + entity);
        Request request = new Request.Builder()
                .url(url)
                .method(Connection.Method.POST)
                .headers(buildHeader())
                .content(jsonContent)
                .build();

        // onRequestStart fires before the request is queued, so a listener always sees start
        // before any success or failure callback.
        if (listener != null) {
            listener.onRequestStart();
        }
        makeRequest(apiType, adType, ourBlockId, request, listener);
    }

    /**
     * Exactly one listener outcome is delivered per call: a 200 reply with a null body gives
     * CONFIG_ERROR, a non-200 code or a transport failure gives REQUEST_CONFIG_FAILED, and any
     * other 200 reply is left to parseConfig.
     */
    private void makeRequest(final int apiType, final int adType, final String ourBlockId, Request request, final AdRequestStateListener listener) {
        mClient.newCall(request).execute(new Callback() {
            @Override
            public void onResponse(Response response) {
                int code = response.getCode();
                if (code == 200) {
                    String body = response.getBody();
                    if (body == null) {
                        LogUtil.e(TAG, "reponse body --> null");
                        if (listener != null) {
                            listener.onRequestFailed(adType, ValretixAdsError.CONFIG_ERROR);
                        }
                    } else {
                        LogUtil.d(TAG, "get ad config response-->" + body);
                        parseConfig(apiType, adType, ourBlockId, body, listener);
                    }
                } else {
                    Exceptions.error("response code not 200\u3002code-->" + code);
                    if (listener != null) {
                        listener.onRequestFailed(adType, ValretixAdsError.REQUEST_CONFIG_FAILED);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                Exceptions.error("INTERNAL ERROR\uff1aPlease check your Internet Environment");
                if (listener != null) {
                    listener.onRequestFailed(adType, ValretixAdsError.REQUEST_CONFIG_FAILED);
                }
                LogUtil.d(TAG, LogUtil.getStackTrace(e));
            }
        });
    }

    /**
     * optInt returns 0 when "ret" is absent, so a reply without it is treated as success. Body
     * errors and missing data map to CONFIG_ERROR; a body that is not valid JSON is caught below
     * with the same code.
     */
    private void parseConfig(int apiType, int adType, String ourBlockId, String body, AdRequestStateListener listener) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            int ret = jsonObject.optInt("ret");
            // When ret is non-zero, the method reports CONFIG_ERROR and returns.
            if (ret != 0) {
                Exceptions.error("response key \"ret\" Not equal 0");
                // 在这里回调失败
                if (listener != null) {
                    listener.onRequestFailed(adType, ValretixAdsError.CONFIG_ERROR);
                }
                return;
            }

            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                Exceptions.error("response key \"data\" is empty");
                if (listener != null) {
                    listener.onRequestFailed(adType, ValretixAdsError.CONFIG_ERROR);
                }
            } else {
                // The data is written to preferences before the listener is told, so a listener
                // reading the cache in onRequestSuccess finds the new value.
                saveConfig(apiType, adType, ourBlockId, data);

                String devMode = jsonObject.optString("devMode");
                if ("YES".equals(devMode)) {
                    // Sets a global static flag that stays on for later code; nothing in this
                    // method turns it off again.
                    ValretixAdsConfig.DEV_MODE = true;//测试开关打开
                    openAcceptanceTools(adType, ourBlockId, data);//测试，记录配置信息
                }
                Map<String, Object> config = new HashMap<>();
                // For apiType 2 the listener gets typed objects keyed by section name; otherwise
                // it gets the untouched data object under the single key "AdData".
                if (apiType == 2) {
                    config = parseMediationConfig(data);
                } else {
                    config.put("AdData", data);
                }
                if (listener != null) {
                    listener.onRequestSuccess(adType, config);
                }
            }

        } catch (JSONException e) {
            Exceptions.error("response not valid json\uff1a\n" + LogUtil.getStackTrace(e));
            if (listener != null) {
                listener.onRequestFailed(adType, ValretixAdsError.CONFIG_ERROR);
            }
        }
    }

    /**
     * Only adType 1, 2, 4 and 5 are cached; any other value stores nothing. For a native request
     * with ourBlockId "42", apiType 2 writes key "native_data42" and any other apiType writes
     * "dsp_native_data42".
     */
    private void saveConfig(int apiType, int adType, String ourBlockId, JSONObject data) {
        switch (adType) {
            case 1:
                if (apiType == 2) {
                    PrefUtil.putString(VIDEO_DATA, data.toString());
                } else {
                    PrefUtil.putString(DSP_VIDEO_DATA, data.toString());
                }
                break;
            case 2:
                if (apiType == 2) {
                    PrefUtil.putString(INTERSTITIAL_DATA, data.toString());
                } else {
                    PrefUtil.putString(DSP_INTERSTITIAL_DATA, data.toString());
                }

                break;
            case 4:
                if (apiType == 2) {
                    PrefUtil.putString(SPLASH_DATA, data.toString());
                } else {
                    PrefUtil.putString(DSP_SPLASH_DATA, data.toString());
                }

                break;
            case 5:
                if (apiType == 2) {
                    PrefUtil.putString(NATIVE_DATA + ourBlockId, data.toString());
                } else {
                    PrefUtil.putString(DSP_NATIVE_DATA + ourBlockId, data.toString());
                }
                break;
        }
    }

    /**
     * Builds one line made of the formatted current time, a label for the ad type and the config
     * JSON, followed by a blank line. An adType outside 1, 2, 4 and 5 records the timestamp alone.
     */
    private void openAcceptanceTools(int adType, String ourBlockId, JSONObject data) {
        Date date = new Date(System.currentTimeMillis());
        String realTime = ClientProperties.sSimpleDateFormat.format(date);

        String result = "" + realTime;

        switch (adType) {
            case 1:
                result = result + " 聚合视频：" + data.toString() + "\n\n";
                break;
            case 2:
                result = result + " 聚合插屏：" + data.toString() + "\n\n";
                break;
            case 4:
                result = result + " 聚合开屏:" + data.toString() + "\n\n";
                break;
            case 5:
                result = result + "聚合原生" + ourBlockId + "：" + data.toString() + "\n\n";
                break;
        }


        AcceptanceTools.getInstance().setConfigInfo(result);
    }

    /*dsp请求地址 adx/v2/dsp
     * 聚合请求地址 adx/v2/intergration*/
    private String getRequestUrl(int apiType) {
        // Only apiType 2 selects the intergration path; every other value, including 0 or an
        // unknown type, goes to the dsp path.
        String url;
        if (apiType == 2) {//聚合
            url = ValretixAdsConfig.CONFIG_HOST + "adx/v2/intergration";
        } else {//DSP
            url = ValretixAdsConfig.CONFIG_HOST + "adx/v2/dsp";
        }
        return url;
    }

    /**
     * Returns an empty array when ourBlockId is null or empty, otherwise a one-element array
     * holding {"blockId": ourBlockId}.
     */
    private JSONArray getImpJsonObj(String ourBlockId) {
        JSONObject jsonObject;
        JSONArray jsonArray = new JSONArray();
        try {
            if (!TextUtils.isEmpty(ourBlockId)) {
                jsonObject = new JSONObject();
                jsonObject.put("blockId", ourBlockId);
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * A JSONException is only printed, so the server may receive an object with some of these
     * fields missing.
     */
    private JSONObject getAppJsonObj(String appkey) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appKey", appkey);
            jsonObject.put("name", PackageUtil.getAppName(ClientProperties.getApplicationContext()));
            jsonObject.put("bundle", ClientProperties.getApplicationContext().getPackageName());
            jsonObject.put("version", PackageUtil.getVersionName(ClientProperties.getApplicationContext()));
            jsonObject.put("channelId", IdsUtil.getChannel(ClientProperties.getApplicationContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private JSONObject getDeviceJsonObj() {
        return getDeviceJSONObj(ClientProperties.getApplicationContext());
    }

    /**
     * The user id is whatever UDIDUtil returns for the application context.
     */
    private JSONObject getUserJsonObj() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", UDIDUtil.getUdid(ClientProperties.getApplicationContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * platformList is sent as a plain string under "adList"; it is not parsed into an array here.
     */
    private JSONObject getExtraJsonObj(String platformList) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("adList", platformList);
            jsonObject.put("sdkVersion", "3.11.0");
            jsonObject.put("isNewUser", AdUtils.isNewUser(ClientProperties.getApplicationContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Package-private and fire-and-forget: callers get no result, and the reply is only logged.
     */
    void postReport(String url, String entity) {
        LogUtil.d(TAG, "report url-->" + url);
        LogUtil.d(TAG, "report entity-->" + entity);
        JsonContent jsonContent = new JsonContent(entity);
        Request request = new Request.Builder()
                .url(url)
                .method(Connection.Method.POST)
                .headers(buildHeader())
                .content(jsonContent)
                .build();

        mClient.newCall(request).execute(new Callback() {
            @Override
            public void onResponse(Response response) {
                //判断response
                if (response.getCode() == 200 && response.getBody() != null) {
                    byte[] bytes = response.getBody().getBytes();

                    //判断response
                    if (bytes.length < 2048) {
                        String body = response.getBody();
                        LogUtil.d(TAG, "report response-->" + body);
                    } else {
                        LogUtil.w(TAG, "response too large!!!");
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.d(TAG, LogUtil.getStackTrace(e));
            }
        });
    }


    /**
     * 上报dsp接口
     *
     * @param url
     */
    public void reportToDsp(String url) {
        LogUtil.d(TAG, "dsp report url-->" + url);
        // The request is built from the URL string alone, with no AUTHORIZATION header and no
        // body.
        mClient.newCall(url).execute(new Callback() {
            @Override
            public void onResponse(Response response) {
                try {
                    if (response.getCode() == 200 && response.getBody() != null) {
                        byte[] bytes = response.getBody().getBytes();
                        if (bytes.length < 2048) {
                            String body = response.getBody();
                            LogUtil.d(TAG, "dsp report response-->" + body);
                        } else {
                            LogUtil.w(TAG, "dsp response too large!!!");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success, on a bad code and on any exception thrown while checking
                    // the body, so the response is closed on every path through onResponse.
                    response.close();
                }

            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.d(TAG, LogUtil.getStackTrace(e));
            }
        });

    }


    /**
     * Does nothing, and calls no listener, when url or path is empty. If a file already exists at
     * path, the listener is told it is complete and no request is made.
     */
    public void rangeDownload(String url, String path, DownloadListener listener) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return;
        }

        File file = new File(path);
        if (file.exists()) {
            if (listener != null) {
                listener.onDownloadCompleted();
            }
        } else {
            if (listener != null) {
                listener.onDownloadStarted();
            }

            File rangeFile = new File(path);
            // offset is the length of the file at path, or 0 when there is none; the Range header
            // and the seek below both use it, so new bytes are written starting there.
            final long offset = rangeFile.exists() ? rangeFile.length() : 0;

            Headers.Builder headers = new Headers.Builder().addHeader("Range", "bytes=" + offset + "-");
            final Request request = new Request.Builder().url(url).headers(headers).build();
            LogUtil.d(TAG, "rangeDownload url-->" + url);
            LogUtil.d(TAG, "rangeDownload path-->" + path);

            mClient.newCall(request).execute(new Callback() {
                @Override
                public void onResponse(Response response) {
                    try {
                        LogUtil.d(TAG, "range reponse code -->" + response.getCode());
                        InputStream inputStream = response.toStream();
                        // Opened in "rw" mode, which creates the file if it is missing.
                        RandomAccessFile randomAccessFile = new RandomAccessFile(rangeFile, "rw");
                        randomAccessFile.seek(offset);

                        int length = response.getContentLength();
                        LogUtil.d(TAG, "server file length -->" + length);
                        // progress counts bytes from the start of the file, while length comes
                        // from the response's content length, so the percentage assumes both
                        // measure the same thing.
                        int progress = (int) offset;
                        byte[] buffer = new byte[1024 * 4];
                        int len;
                        double lastVal = 0;
                        double currVal = 0;
                        while ((len = inputStream.read(buffer)) != -1) {
                            randomAccessFile.write(buffer, 0, len);
                            progress += len;
                            lastVal = currVal;
                            // Percentage of length received. With offset 0 and length 8192, the
                            // first 4096-byte read gives currVal 50.0 and the second gives 100.0.
                            currVal = (double) progress / length * 100;
                            if (listener != null) {
                                listener.onDownloadProcess(currVal, length);
                            }
                            // onDownloadProcess fires on every read, but a log line is written
                            // only when one read moves the percentage by more than one point.
                            if (currVal - lastVal > 1) {
                                LogUtil.d(TAG, "下载进度：" + String.valueOf(currVal));
                            }
                        }
                        randomAccessFile.close();
                        response.close();
                        if (listener != null) {
                            listener.onDownloadCompleted();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A read or write error deletes the partial file, so a later call starts
                        // again from an empty path.
                        rangeFile.delete();
                        if (listener != null) {
                            listener.onDownloadFailed("The request is successful but read is failure.");
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    LogUtil.i(TAG, "async rangeDownload onFailure-->" + LogUtil.getStackTrace(e));
                    if (listener != null) {
                        listener.onDownloadFailed("request onFailure");
                    }
                }
            });
        }
    }

    /**
     * Builds a fresh token on each call. With timestamp 1700000000 the signed source is
     * "11700000000", and the token is "1,1700000000," followed by the SHA-1 string, then
     * Base64-encoded as the AUTHORIZATION value.
     */
    private Headers.Builder buildHeader() {
        long timeStamp = System.currentTimeMillis() / 1000;
        String srcSign = PROVIDER_ID + timeStamp;
        String sign = EncryptUtil.encryptSHA1ToString(srcSign);
        String token = PROVIDER_ID + "," + timeStamp + "," + sign;
        String base64Token = Base64.encodeToString(token.getBytes(), Base64.DEFAULT);
        Headers.Builder builder = new Headers.Builder();
        builder.addHeader("AUTHORIZATION", base64Token);
        return builder;
    }

    /**
     * 解析聚合配置的数据
     */
    public static Map<String, Object> parseMediationConfig(JSONObject dataJSONObj) {
        // Each section is added only when it is present and, for arrays, non-empty, so callers
        // must handle missing keys. Array elements are decoded one object per entry, in array
        // order.
        Map<String, Object> map = new HashMap<>();

        JSONObject globalConfigJSONObj = dataJSONObj.optJSONObject("globalConfig");
        if (globalConfigJSONObj != null) {
            GlobalConfig globalConfig = new GlobalConfig();
            globalConfig.decode(globalConfigJSONObj);
            map.put("globalConfig", globalConfig);
        }

        JSONArray appInfoArray = dataJSONObj.optJSONArray("thirdPartyAppInfo");
        if (appInfoArray != null && appInfoArray.length() > 0) {
            List<ThirdPartyAppInfo> thirdPartyAppInfos = new ArrayList<>();
            int length = appInfoArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject appInfoJsonObject = appInfoArray.optJSONObject(i);
                ThirdPartyAppInfo info = new ThirdPartyAppInfo();
                info.decode(appInfoJsonObject);
                thirdPartyAppInfos.add(info);
            }
            map.put("thirdPartyAppInfo", thirdPartyAppInfos);
        }

        JSONArray thirdBlockArray = dataJSONObj.optJSONArray("thirdBlockList");
        if (thirdBlockArray != null && thirdBlockArray.length() > 0) {
            List<ThirdPartyBlockInfo> thirdPartyBlockInfos = new ArrayList<>();
            int length = thirdBlockArray.length();
            for (int i = 0; i < length; i++) {
                ThirdPartyBlockInfo info = new ThirdPartyBlockInfo();
                info.decode(thirdBlockArray.optJSONObject(i));
                thirdPartyBlockInfos.add(info);
            }
            map.put("thirdBlockList", thirdPartyBlockInfos);
        }

        JSONArray appBlockInfoArray = dataJSONObj.optJSONArray("appBlockIdList");
        if (appBlockInfoArray != null && appBlockInfoArray.length() > 0) {
            List<AppBlockInfo> appBlockInfos = new ArrayList<>();
            int length = appBlockInfoArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject appBlockInfoJsonObject = appBlockInfoArray.optJSONObject(i);
                AppBlockInfo info = new AppBlockInfo();
                info.decode(appBlockInfoJsonObject);
                appBlockInfos.add(info);
            }
            map.put("appBlockIdList", appBlockInfos);
        }

        JSONObject serverInfoObject = dataJSONObj.optJSONObject("serverInfo");
        if (serverInfoObject != null) {
            ServerInfo serverInfo = new ServerInfo();
            serverInfo.decode(serverInfoObject);
            map.put("serverInfo", serverInfo);
        }
        return map;
    }

    @Deprecated
    private String genUrl(String baseUrl, HashMap<String, Object> keyValues) {
        String getUrl = null;

        if (TextUtils.isEmpty(baseUrl)) {
            return getUrl;
        } else if (keyValues == null || keyValues.isEmpty()) {
            getUrl = baseUrl;
        } else {
            StringBuilder builder = new StringBuilder(baseUrl);
            builder.append("?");
            for (Map.Entry<String, Object> entry : keyValues.entrySet()) {
                builder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
            // Removes the '&' left after the last pair.
            builder.deleteCharAt(builder.length() - 1);
            getUrl = builder.toString();
        }

        return getUrl;
    }

    /**
     * Keys are turned into strings; values are put as they are. A JSONException stops the loop, so
     * the returned string may hold only the pairs added before it.
     */
    private String genEntity(Map<String, Object> keyValues) {
        JSONObject json = new JSONObject();

        try {
            for (Map.Entry entry : keyValues.entrySet()) {
                json.put("" + entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "json data error for post");
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Cached device values, filled on the first getDeviceJSONObj call. brandInt stays 0 for any
     * brand not in the switch below.
     */
    private int brandInt = 0;
    private String brand;
    private String model;
    private String userAgent = "";

    private JSONObject getDeviceJSONObj(Context context) {
        JSONObject jsonObject = new JSONObject();

        // The brand is read, cleaned and lowercased only while the cached value is empty; for
        // example, "Samsung" becomes "samsung" and maps to 4.
        if (TextUtils.isEmpty(brand)) {
            brand = Build.BRAND;
            brand = ContextUtil.stringClean(brand);
            brand = brand.toLowerCase();
        }
        if (TextUtils.isEmpty(brand)) {
            // Caching "UNKNOWN" keeps brandInt at 0 and skips the lookup on later calls, because
            // the field is no longer empty.
            brand = "UNKNOWN";
        } else {
            switch (brand) {
                case "samsung":
                    brandInt = 4;
                    break;
                case "oppo":
                    brandInt = 5;
                    break;
                case "huawei":
                    brandInt = 6;
                    break;
                case "vivo":
                    brandInt = 7;
                    break;
                case "xiaomi":
                    brandInt = 8;
                    break;
                case "gionee":
                    brandInt = 9;
                    break;
                case "lenovo":
                    brandInt = 10;
                    break;
                case "tcl":
                    brandInt = 11;
                    break;
                case "lg":
                    brandInt = 12;
                    break;
                case "google":
                    brandInt = 13;
                    break;
                case "sony":
                    brandInt = 14;
                    break;
            }
        }

        if (TextUtils.isEmpty(model)) {
            model = Build.MODEL;
            model = ContextUtil.stringClean(model);
            // An empty model after cleaning is stored as "UNKNOWN", so the lookup runs only once.
            if ("".equals(model)) {
                model = "UNKNOWN";
            }
        }

        try {
            // The user agent is only fetched on the main thread. A request built on another thread
            // before any main-thread request sends an empty "ua".
            if (Looper.getMainLooper() == Looper.myLooper() && TextUtils.isEmpty(userAgent)) {
                userAgent = SystemUtil.getUserAgent(context);
            }
            jsonObject.put("ua", userAgent);
            jsonObject.put("brand", brandInt);
            jsonObject.put("model", model);
            jsonObject.put("platform", 1);
            jsonObject.put("version", Build.VERSION.RELEASE);

            int[] resolution = SystemUtil.getResolution(context);
            // Sent as width and height joined by '*', for example "1080*1920", taking index 0 as
            // width and index 1 as height.
            String screenSize = resolution[0] + "*" + resolution[1];
            jsonObject.put("resolution", screenSize);

            jsonObject.put("operator", SystemUtil.getOperator(context));
            jsonObject.put("net", SystemUtil.getNetworkType(context));//网络类型
            // Without the READ_PHONE_STATE permission the device id is sent as "-1" instead of
            // calling getIMEI.
            if (ContextUtil.checkPermission(context, "android.permission.READ_PHONE_STATE")) {
                jsonObject.put("deviceId", SystemUtil.getIMEI(context));//IMEI
            } else {
                jsonObject.put("deviceId", "-1");//IMEI
            }
            jsonObject.put("imsi", ContextUtil.getIMSI(context));//IMSI
            // The key is spelled "andriodId", and the server reads the field by this exact name.
            jsonObject.put("andriodId", SystemUtil.getAndroidId(context));
            jsonObject.put("mac", DeviceUtil.getMacAddress(context));
            jsonObject.put("screenDirection", SystemUtil.getScreenDirection(context));
            jsonObject.put("screenSize", SystemUtil.getPhysicalScreenSize(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * 获取服务器时间
     */
    public void getServerTime() {
        // A request to the config host used only to read its Date header; the body is ignored and
        // failures are silently dropped.
        mClient.newCall(ValretixAdsConfig.CONFIG_HOST).execute(new Callback() {
            @Override
            public void onResponse(Response response) {
                try {
                    List<String> dateList = response.getHeaders().get("Date");
                    // Parses the first Date header value. A missing header or an unparsable value
                    // throws, and the catch below leaves sDraftTime unchanged.
                    Date date = new Date(dateList.get(0));
                    long serverTime = date.getTime();
                    long currentTime = System.currentTimeMillis();

                    // Offset of the server clock from the local clock in milliseconds: a server
                    // 1500 ms ahead stores 1500, and one behind stores a negative value.
                    ClientProperties.sDraftTime = serverTime - currentTime;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }
}
