/*
 * Downloads the icon and the main image for native ad beans into a local directory and reports
 * each bean to a listener once both files are on disk, or once a download for it fails. download()
 * validates the bean, derives hashed local file names, and starts at most one background task per
 * remote URL, tracked in URL-keyed maps. Each task's callback removes its map entry and posts a
 * message to a main-looper Handler. That handler finds the waiting beans in the shared pending
 * list by remote URL, rewrites their URLs to local paths, calls the listener stored per block and
 * platform, and drops them from the list. getInstance() must run before download(), because it
 * creates the handler.
 */
package com.valretix.adx.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adx.listener.NativeDownloadTaskListener;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.ThreadPoolExecutorManager;
import com.valretix.common.utils.Utils;
import com.valretix.listener.NativeDownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Singleton holding the in-flight task maps; the pending list, the listener map, the image-name
 * map and the handler are static, so the main-thread message code can reach them.
 */
public class NativeDownloadManager {
    private final static String TAG = "ValretixAds_NativeDownloadManager";
    private static NativeDownloadManager sInstance;
    private Context mContext;
    /**
     * Created once in init() on the main looper; the download callbacks post here from worker
     * threads, so listener callbacks run on the main thread.
     */
    private static Handler mHandler;

    /**
     * icon和image开启异步任务下载文件，下载过程中分别用map保存URL和对应的task
     */
    private HashMap<String, NativeDownloadTask> mIconHashMap = new HashMap<String, NativeDownloadTask>();//icon URL, task
    private HashMap<String, NativeDownloadTask> mImageHashMap = new HashMap<String, NativeDownloadTask>();//image URL, task
    private HashMap<String, String> mIconNameHashMap = new HashMap<String, String>();//icon URL, local icon name of the running task
    /**
     * Static because the handler's icon-finished branch reads it to find the image file of a bean
     * whose image URL differs from the one in the message.
     */
    private static HashMap<String, String> mImageNameHashMap = new HashMap<String, String>();//image URL, local image name of the latest task

    /**
     * 调用download时存放的下载监听
     */
    private static HashMap<String, NativeDownloadListener> mListenerHashMap = new HashMap<String, NativeDownloadListener>();//ourBlockId+PlatformName,

    /**
     * 维护等待下载结果的广告实体的list
     */
    private static List<NativeAdBean> mList = Collections.synchronizedList(new ArrayList<NativeAdBean>());

    private NativeDownloadManager() {
    }

    /**
     * Synchronized so that concurrent first calls create one instance and build the handler once;
     * init() runs only when a new instance is made.
     */
    public static synchronized NativeDownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new NativeDownloadManager();
            init();
        }
        return sInstance;
    }

    /**
     * 初始化主线程Handler，处理下载结果
     */
    private static void init() {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each branch reads the file names from the message bundle, collects the pending
                // beans matching the remote URL, and reports them to their listeners, removing
                // each reported bean from mList.
                switch (msg.what) {
                    case DOWNLOAD_ICON_FINISHED:
                        Bundle bundleFinishedIcon = msg.getData();
                        String iconUrl = bundleFinishedIcon.getString("iconUrl");
                        String iconName = bundleFinishedIcon.getString("iconName");
                        String imageName = bundleFinishedIcon.getString("imageName");
                        String iconImageUrl = bundleFinishedIcon.getString("imageUrl");

                        // Matching is by the bean's current iconUrl, so a bean already rewritten
                        // to local paths is no longer found.
                        List<NativeAdBean> beanFinishedIconList = getBeanByIconUrl(iconUrl, mList);
                        if (beanFinishedIconList != null) {
                            for (int i = 0; i < beanFinishedIconList.size(); i++) {
                                NativeAdBean tempBean = beanFinishedIconList.get(i);
                                // A bean with another image URL shares only the icon and is
                                // checked against its own image file.
                                String beanImageName = imageName;
                                if (!TextUtils.equals(iconImageUrl, tempBean.imageUrl)) {
                                    beanImageName = mImageNameHashMap.get(tempBean.imageUrl);
                                }
                                // Success needs both files on disk; if the image for this bean is
                                // still downloading, the bean stays pending and is reported by the
                                // later image message.
                                if (localFileIsReady(iconName, beanImageName)) {
                                    NativeDownloadListener listener = mListenerHashMap.get(tempBean.ourBlockId + tempBean.platformName);
                                    if (listener != null) {
                                        NativeAdBean nativeAdBean = tempBean;
                                        // The bean itself is changed: its remote URLs become local
                                        // paths, e.g. the directory constant plus an md5 name, so
                                        // the listener receives file locations rather than URLs.
                                        nativeAdBean.iconUrl = ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH + iconName;
                                        nativeAdBean.imageUrl = ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH + beanImageName;
                                        listener.onDownloadSucceeded(nativeAdBean);
                                    }
                                    // Removing the reported bean keeps a later message for the
                                    // other file from reporting the same bean a second time.
                                    if (mList.contains(tempBean)) {
                                        mList.remove(tempBean);
                                    }
                                }
                            }
                        }
                        break;
                    case DOWNLOAD_IMAGE_FINISHED:
                        Bundle bundleFinishedImage = msg.getData();
                        String imageUrl = bundleFinishedImage.getString("imageUrl");
                        String iconNameF = bundleFinishedImage.getString("iconName");
                        String imageNameF = bundleFinishedImage.getString("imageName");

                        // The image message carries no image URL for other beans, so every bean
                        // matching this image URL is checked against the one icon and image name
                        // pair in the bundle.
                        List<NativeAdBean> beansList = getBeanByImageUrl(imageUrl, mList);
                        if (beansList != null) {
                            for (int i = 0; i < beansList.size(); i++) {
                                NativeAdBean tempBean = beansList.get(i);
                                if (localFileIsReady(iconNameF, imageNameF)) {
                                    NativeDownloadListener listener = mListenerHashMap.get(tempBean.ourBlockId + tempBean.platformName);
                                    if (listener != null) {
                                        NativeAdBean nativeAdBean = tempBean;
                                        nativeAdBean.iconUrl = ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH + iconNameF;
                                        nativeAdBean.imageUrl = ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH + imageNameF;
                                        listener.onDownloadSucceeded(nativeAdBean);
                                    }
                                    if (mList.contains(tempBean)) {
                                        mList.remove(tempBean);
                                    }
                                }
                            }
                        }
                        break;
                    // Like the success branch, but the beans whose files are not both on disk go to
                    // onDownloadFailed.
                    case DOWNLOAD_ICON_FAILED:
                        Bundle bundleFailedIcon = msg.getData();
                        String iconUrlFi = bundleFailedIcon.getString("iconUrl");
                        String iconNameFi = bundleFailedIcon.getString("iconName");
                        String imageNameFi = bundleFailedIcon.getString("imageName");

                        // The failure bundle carries no imageUrl, so every bean sharing the icon
                        // URL is checked against the one image name it holds.
                        List<NativeAdBean> beanFailedIconList = getBeanByIconUrl(iconUrlFi, mList);
                        if (beanFailedIconList != null) {
                            for (int i = 0; i < beanFailedIconList.size(); i++) {
                                NativeAdBean tempBean = beanFailedIconList.get(i);
                                // A bean whose two files already exist is left pending here rather
                                // than reported as failed.
                                if (!localFileIsReady(iconNameFi, imageNameFi)) {
                                    NativeDownloadListener listener = mListenerHashMap.get(tempBean.ourBlockId + tempBean.platformName);
                                    if (listener != null) {
                                        listener.onDownloadFailed(tempBean);
                                    }
                                    if (mList.contains(tempBean)) {
                                        mList.remove(tempBean);
                                    }
                                }
                            }
                        }
                        break;
                    case DOWNLOAD_IMAGE_FAILED:

                        Bundle bundleFailedImage = msg.getData();
                        String imageUrlFi = bundleFailedImage.getString("imageUrl");
                        String iconNameFI = bundleFailedImage.getString("iconName");
                        String imageNameFI = bundleFailedImage.getString("imageName");

                        List<NativeAdBean> beanFailedImageList = getBeanByImageUrl(imageUrlFi, mList);
                        if (beanFailedImageList != null) {
                            for (int i = 0; i < beanFailedImageList.size(); i++) {
                                NativeAdBean tempBean = beanFailedImageList.get(i);
                                // As with the icon failure, only beans still missing a file are
                                // reported failed and dropped from the pending list.
                                if (!localFileIsReady(iconNameFI, imageNameFI)) {
                                    NativeDownloadListener listener = mListenerHashMap.get(tempBean.ourBlockId + tempBean.platformName);
                                    if (listener != null) {
                                        listener.onDownloadFailed(tempBean);
                                    }

                                    if (mList.contains(tempBean)) {
                                        mList.remove(tempBean);
                                    }
                                }
                            }
                        }

                        break;
                }
                // Passes the message on to the base Handler after the switch.
                super.handleMessage(msg);
            }

        };
    }

    /**
     * Entry point for one ad: returns through the listener at once on invalid input or when both
     * files exist, otherwise starts the missing downloads and leaves the bean in mList for the
     * handler to report.
     */
    public void download(Context context, String blockId, NativeAdBean nativeAdBean, final NativeDownloadListener nativeDownloadListener) {
        if (mContext == null) {
            // The first non-null context is kept and handed to every later task.
            mContext = context;
        }
        // A null bean is reported with a null argument, so listeners must accept null in
        // onDownloadFailed.
        if (nativeAdBean == null) {
            if (nativeDownloadListener != null) {
                nativeDownloadListener.onDownloadFailed(null);
            }
            return;
        }
        if ((TextUtils.isEmpty(nativeAdBean.ourBlockId)) && nativeDownloadListener != null) {//广告主体不允许为空
            nativeDownloadListener.onDownloadFailed(nativeAdBean);
        }
        // Only when both URLs are empty is there nothing to download.
        if ((TextUtils.isEmpty(nativeAdBean.iconUrl)) && (TextUtils.isEmpty(nativeAdBean.imageUrl))) {
            //实在获取不到文件路径才回调下载失败
            if (nativeDownloadListener != null) {
                nativeDownloadListener.onDownloadFailed(nativeAdBean);
            }
            return;
        } else {
            //如果有一个文件地址为空，就用另一个文件地址代替
            if (TextUtils.isEmpty(nativeAdBean.iconUrl)) {
                nativeAdBean.iconUrl = nativeAdBean.imageUrl;
            } else if (TextUtils.isEmpty(nativeAdBean.imageUrl)) {
                nativeAdBean.imageUrl = nativeAdBean.iconUrl;
            }
        }

        // Removing before adding keeps at most one equal bean in the list, placed at the end.
        if (mList.contains(nativeAdBean)) {
            mList.remove(nativeAdBean);
        }
        mList.add(nativeAdBean);
        // The latest listener for a blockId and platformName is the one told.
        mListenerHashMap.put(blockId + nativeAdBean.platformName, nativeDownloadListener);


        final String iconUrl = nativeAdBean.iconUrl;
        final String imageUrl = nativeAdBean.imageUrl;
        // After the substitution above this check does not fire, because the earlier branch
        // already returned when both were empty.
        if (TextUtils.isEmpty(iconUrl) || TextUtils.isEmpty(imageUrl)) {
            if (nativeDownloadListener != null) {
                nativeDownloadListener.onDownloadFailed(nativeAdBean);
            }
            return;

        } else {
            LogUtil.i(TAG, "iconUrl: " + iconUrl);
            LogUtil.i(TAG, "imageUrl: " + imageUrl);
            // The name is the md5 of the URL, a role tag and the current millisecond time, so
            // calls at different times give different names; the tag keeps icon and image names
            // apart when both URLs are the same.
            String iconName = Utils.md5(iconUrl + "icon" + System.currentTimeMillis());
            String imageName = Utils.md5(imageUrl + "image" + System.currentTimeMillis());


            String iconPath = null, imagePath = null;

            try {
                // Tasks write to this ".tmp" path, while the readiness checks look for the name
                // without the extension.
                iconPath = ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH + iconName + ".tmp";
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.w(TAG, "get icon path failed");
            }
            try {
                imagePath = ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH + imageName + ".tmp";
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.w(TAG, "get image path failed");
            }
            // When both named files already exist, the bean is reported at once and no task is
            // started.
            if (localFileIsReady(iconName, imageName)) {
                //图片已经存在，表示已经下载过图片资源，本地文件名没有扩展名
                LogUtil.d(TAG, "icon and image have been exist");
                if (mList.contains(nativeAdBean)) {
                    mList.remove(nativeAdBean);
                }
                // Clears any map entries for this bean's URLs before its URLs are rewritten to
                // local paths below.
                if (mIconHashMap.containsKey(nativeAdBean.iconUrl)) {
                    mIconHashMap.remove(nativeAdBean.iconUrl);
                }
                if (mImageHashMap.containsKey(nativeAdBean.imageUrl)) {
                    mImageHashMap.remove(nativeAdBean.imageUrl);
                }
                // The listener is looked up by the bean's ourBlockId plus platform name.
                NativeDownloadListener listener = mListenerHashMap.get(nativeAdBean.ourBlockId + nativeAdBean.platformName);
                if (listener != null) {
                    NativeAdBean nativeAdBean1 = nativeAdBean;
                    nativeAdBean1.iconUrl = ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH + iconName;
                    nativeAdBean1.imageUrl = ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH + imageName;
                    listener.onDownloadSucceeded(nativeAdBean1);
                }
                return;
            } else {

                // Final paths without ".tmp", used only to skip starting a task when that file is
                // already present.
                File iconFile = null;
                try {
                    iconFile = new File(ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH + iconName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                File imageFile = null;
                try {
                    imageFile = new File(ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH + imageName);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // When a task for this icon URL is running, the bean uses the name that task is
                // writing, so the image task and the later messages refer to the icon file that
                // will actually appear.
                NativeDownloadTask iconTask = mIconHashMap.get(nativeAdBean.iconUrl);
                if (iconTask != null && mIconNameHashMap.containsKey(nativeAdBean.iconUrl)) {
                    iconName = mIconNameHashMap.get(nativeAdBean.iconUrl);
                }
                if (iconFile != null && iconFile.exists()) {
                    LogUtil.d(TAG, "icon has been exist");
                } else if (iconTask == null) {
                    // Both names go to the task and come back in its callbacks, so the handler can
                    // check the pair on disk.
                    NativeDownloadTask iconTask1 = new NativeDownloadTask(mContext, iconUrl, iconPath, nativeAdBean, iconName, imageName, new NativeDownloadTaskListener() {

                        @Override
                        public void onDownLoadSucceed(NativeAdBean nativeBean, String iconName, String imageName) {
                            // Dropping the entry before posting lets a later download() of the
                            // same URL start a new task.
                            if (mIconHashMap.containsKey(nativeBean.iconUrl)) {
                                LogUtil.d(TAG, "Icon download success, remove icon download task");
                                mIconHashMap.remove(nativeBean.iconUrl);
                            }
                            Message msg = new Message();
                            msg.what = DOWNLOAD_ICON_FINISHED;
                            Bundle bundle = new Bundle();
                            bundle.putString("iconUrl", nativeBean.iconUrl);
                            // The image URL lets the handler tell beans sharing this icon but
                            // using another image apart.
                            bundle.putString("imageUrl", nativeBean.imageUrl);
                            bundle.putString("iconName", iconName);
                            bundle.putString("imageName", imageName);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onDownLoadFailure(NativeAdBean nativeBean, String iconName, String imageName) {
                            if (mIconHashMap.containsKey(nativeBean.iconUrl)) {
                                LogUtil.d(TAG, "Icon download failure, remove icon download task. " + iconName);
                                mIconHashMap.remove(nativeBean.iconUrl);
                            }
                            Message msg = new Message();
                            msg.what = DOWNLOAD_ICON_FAILED;
                            Bundle bundle = new Bundle();
                            bundle.putString("iconUrl", nativeBean.iconUrl);
                            bundle.putString("iconName", iconName);
                            bundle.putString("imageName", imageName);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }
                    });
                    // Each task gets its own client with ten-second connect and read timeouts.
                    HttpParams httpParams = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
                    HttpConnectionParams.setSoTimeout(httpParams, 10000);
                    DefaultHttpClient client = new DefaultHttpClient(httpParams);
                    iconTask1.httpClient = client;
                    // Registered before execute, so a download() call for the same URL made while
                    // the task runs finds it and does not start another.
                    mIconHashMap.put(nativeAdBean.iconUrl, iconTask1);
                    mIconNameHashMap.put(nativeAdBean.iconUrl, iconName);

                    // Runs on the shared video executor pool.
                    ThreadPoolExecutorManager.getInstance().getVideoExecutor().execute(iconTask1);
                } else {
                    LogUtil.w(TAG, "iconTask have been exist");
                }

                // Unlike the icon, an image task already running for this URL does not pass its
                // name to this bean, so it keeps the freshly generated image name.
                NativeDownloadTask imageTask = mImageHashMap.get(nativeAdBean.imageUrl);
                if (imageFile != null && imageFile.exists()) {
                    LogUtil.d(TAG, "image has been exist");
                } else if (imageTask == null) {
                    // Receives the icon name, which may be the running icon task's name chosen
                    // above.
                    NativeDownloadTask imageTask1 = new NativeDownloadTask(mContext, imageUrl, imagePath, nativeAdBean, iconName, imageName, new NativeDownloadTaskListener() {

                        @Override
                        public void onDownLoadSucceed(NativeAdBean nativeBean, String iconName, String imageName) {
                            if (mImageHashMap.containsKey(nativeBean.imageUrl)) {
                                LogUtil.d(TAG, "Image download success, remove image download task.");
                                mImageHashMap.remove(nativeBean.imageUrl);
                            }
                            Message msg = new Message();
                            msg.what = DOWNLOAD_IMAGE_FINISHED;
                            Bundle bundle = new Bundle();
                            bundle.putString("imageUrl", nativeBean.imageUrl);
                            bundle.putString("iconName", iconName);
                            bundle.putString("imageName", imageName);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onDownLoadFailure(NativeAdBean nativeBean, String iconName, String imageName) {
                            if (mImageHashMap.containsKey(nativeBean.imageUrl)) {
                                LogUtil.d(TAG, "Image download failure, remove image download task. " + imageName);
                                mImageHashMap.remove(nativeBean.imageUrl);
                            }
                            Message msg = new Message();
                            msg.what = DOWNLOAD_IMAGE_FAILED;
                            Bundle bundle = new Bundle();
                            bundle.putString("imageUrl", nativeBean.imageUrl);
                            bundle.putString("iconName", iconName);
                            bundle.putString("imageName", imageName);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }
                    });
                    HttpParams httpParams = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
                    HttpConnectionParams.setSoTimeout(httpParams, 10000);
                    DefaultHttpClient client = new DefaultHttpClient(httpParams);
                    imageTask1.httpClient = client;
                    mImageHashMap.put(nativeAdBean.imageUrl, imageTask1);
                    // Holds the newest name for this image URL; the icon-finished branch uses it
                    // for beans whose image differs from the message's.
                    mImageNameHashMap.put(nativeAdBean.imageUrl, imageName);

                    ThreadPoolExecutorManager.getInstance().getVideoExecutor().execute(imageTask1);
                } else {
                    LogUtil.w(TAG, "imageTask have been exist");
                }
            }
        }
    }


    /**
     * True only when both names are non-empty and both files exist under the directory; for
     * example, a null or empty image name returns false without touching the disk.
     */
    private static boolean localFileIsReady(String iconName, String imageName) {
        boolean localFileFlag = false;
        if (!TextUtils.isEmpty(iconName) && !TextUtils.isEmpty(imageName)) {
            try {
                File iconFile = new File(ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH + iconName);
                File imageFile = new File(ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH + imageName);
                if (iconFile.exists() && imageFile.exists()) {
                    localFileFlag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return localFileFlag;
    }

    /**
     * Returns null rather than an empty list when the URL is empty, the source list is null or
     * empty, or nothing matches, so callers test for null only.
     */
    private static List<NativeAdBean> getBeanByIconUrl(String iconUrl, List<NativeAdBean> listBean) {
        List<NativeAdBean> list = null;
        if (TextUtils.isEmpty(iconUrl)) {
            return list;
        }
        if (listBean != null && listBean.size() >= 1) {
            list = new ArrayList<>();
            for (int i = 0; i < listBean.size(); i++) {
                NativeAdBean temp = listBean.get(i);
                // An exact string match against each bean's current iconUrl; beans with a null
                // iconUrl never match.
                if (iconUrl.equals(temp.iconUrl)) {
                    list.add(temp);
                }
            }
            if (list.size() < 1) {
                list = null;
            }
        }
        return list;
    }

    /**
     * Same contract as getBeanByIconUrl, matching on imageUrl instead.
     */
    private static List<NativeAdBean> getBeanByImageUrl(String imageUrl, List<NativeAdBean> listBean) {
        List<NativeAdBean> list = null;
        if (TextUtils.isEmpty(imageUrl)) {
            return list;
        }
        if (listBean != null && listBean.size() >= 1) {
            list = new ArrayList<>();
            for (int i = 0; i < listBean.size(); i++) {
                NativeAdBean temp = listBean.get(i);
                if (imageUrl.equals(temp.imageUrl)) {
                    list.add(temp);
                }
            }
            if (list.size() < 1) {
                list = null;
            }
        }
        return list;
    }

    /**
     * Message codes switched on by the main-thread handler.
     */
    private static final int DOWNLOAD_ICON_FINISHED = 0x01;
    private static final int DOWNLOAD_IMAGE_FINISHED = 0x02;
    private static final int DOWNLOAD_ICON_FAILED = 0x03;
    private static final int DOWNLOAD_IMAGE_FAILED = 0x04;

    /**
     * Clears only the singleton reference; the next getInstance() makes a new instance and runs
     * init() again, while the static list, listener map and image-name map keep their entries.
     */
    public void onDestory() {
        if (sInstance != null) {
            sInstance = null;
        }
    }
}
