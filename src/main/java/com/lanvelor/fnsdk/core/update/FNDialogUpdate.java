/*
 * Drives an in-app update dialog. It shows the new version, size and description; starts, pauses
 * and resumes the package download through the AbsUpdateModel; and turns the progress, failure and
 * completion events reported to the listener back into ViewUpdate modes and texts. ViewUpdate
 * calls the ViewCallBack methods for every button, and the same mode numbers recur throughout: 0
 * downloading, 1 initial, 2 paused, 3 finished, 4 failed. A finished download is md5-checked, may
 * receive the installed package's comment block, is renamed to its save path and is handed to the
 * installer. Empty protected hooks let subclasses react to each outcome.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.CommentHandler;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.StatManager;
import com.lanvelor.fnsdk.core.TLog;
import com.lanvelor.fnsdk.core.UpdateUtil;
import com.lanvelor.fnsdk.core.update.util.ScreenUtil;
import com.lanvelor.fnsdk.core.util.ApkUtil;

import java.io.File;
import java.io.IOException;

public class FNDialogUpdate extends FNDialog implements ViewUpdate.ViewCallBack {
    /**
     * Owns the download. It is started, stopped and cleared from this dialog, and it reports back
     * through downloadListener.
     */
    AbsUpdateModel updateModel;
    ViewUpdate updateView;
    
    /**
     * Byte count and timestamp of the previous speed sample. updateSpeedAndTime compares each new
     * progress event against these.
     */
    private int lastProgress;
    private long lastTickTime;
    /**
     * Last positive speed in bytes per millisecond. It is kept for the statistics logged on pause
     * and exit.
     */
    private long speed;
    boolean needProgressRefresh;
    private boolean loadingShown;

    /**
     * Package size in bytes; 0 means not known yet. It is filled from the item, from the size
     * request, or from the first progress event.
     */
    int totalSize;

    FNDownloadItem downloadItem;

    public FNDialogUpdate(Context context, FNDownloadItem item, AbsUpdateModel model) {
        super(context);

        this.downloadItem = item;
        // The model is set before fetchTotalSize, because fetchTotalSize may call the model to
        // request the size.
        setModel(model, item.channelFlag);
        fetchTotalSize(context);
        refreshView();

        StatManager.getInstance().recordEvent(context, "fn_update", "show", "dialog_update");
    }
    

    private void setModel(AbsUpdateModel model, boolean channelFlag) {
        this.updateModel = model;
        
        model.setChannelFlag(channelFlag);
        
        needProgressRefresh = false;
        loadingShown = false;
    }
    
    private SsjjFNListener downloadListener = new UpdateCallbackListener(this);

    
    /**
     * Dereferences updateView and downloadItem without a null check, so both must already exist
     * when this is called.
     */
    final void refreshView() {

        updateView.setVersion(downloadItem.getNewVersion());
        if (totalSize > 0) {
            updateView.setSize(UpdateUtil.getStringSize(totalSize));
        }
        
        // A partly downloaded package starts out paused, and its percent is computed from the
        // bytes already on disk.
        if (downloadItem.isDownloaded()) {
            updateView.setMode(2);

            updateView.setProgressText("已暂停");
            updateView.setHtmlDesc(downloadItem.getUpdateDesc());
            updateView.setDescNormalTitle();
            
            if (totalSize > 0) {
                updateProgressPercent();
            } else {
                // The percent needs totalSize as a divisor, so this only records that the percent
                // could not be computed yet.
                needProgressRefresh = true;
            }
        } else {
            updateView.setMode(1);
            updateView.setHtmlDesc(downloadItem.getUpdateDesc());
            updateView.setDescNormalTitle();
        }
        
        updateLeftButton();
    }
    
    /**
     * Speed is bytes per millisecond between two samples, and the remaining time is in
     * milliseconds. Example: 1,000,000 to 2,000,000 bytes over 500 ms gives 2000, which is shown
     * as 2,000,000 per second; 8,000,000 bytes still to go then leaves 4000 ms.
     */
    private void updateSpeedAndTime(int curSize, int totalsize) {
        long now = System.currentTimeMillis();
        int speed = 0;
        // Skips a sample when no bytes arrived or no time passed, which also prevents a division
        // by zero.
        if (lastProgress != curSize && now != lastTickTime) {
            // 下载中
            speed = (int) ((curSize - lastProgress) / (now - lastTickTime));
            lastProgress = curSize;
            lastTickTime = now;

        }

        // Seeds the baselines on the first call so the next sample has something to compare
        // against.
        if (lastTickTime == 0) {
            lastTickTime = now;
        }

        if (lastProgress == 0) {
            lastProgress = curSize;
        }

        // The integer division truncates a speed below 1 byte per ms to 0, and then the labels
        // keep their previous text.
        if (speed > 0) {
            this.speed = speed;
            int left = (totalsize - curSize) / speed; // 毫秒

            if (updateView != null) {
                updateView.setSpeedText("下载速度：" + UpdateUtil.getStringSize(speed * 1000) + "/s");
                updateView.setLeftTimeText("剩余时间：" + UpdateUtil.getTimeLeftStr(left));
            }
        }
    }
    
    /** 获取新包大小 */
    private void fetchTotalSize(Context context) {
        if (downloadItem != null) {
            // A positive size stored on the item wins. Otherwise only a full (non-patch) package
            // asks the model for its size asynchronously, which requires the model to be an
            // FNUpdateModel.
            int size = (int) downloadItem.getTotalSize();
            if (size > 0) {
                totalSize = size;
            } else if (!downloadItem.isPatchMode()) {
                ((FNUpdateModel)updateModel).getDownloadSize(context.getApplicationContext(), downloadItem.getDownloadUrl(), new SizeCallbackListener(this));
            }
        }
    }

    // =========================================================================

    /** 下载进度刷新 */
    final void onDownloadProgress(SsjjFNParams param) {
        if (updateView != null) {
            updateView.setMode(0);
            
            // Each value is parsed from its string form, so a missing key makes parseInt throw.
            int progress = Integer.parseInt(param.getObj("progress") + "");
            int curSize = Integer.parseInt(param.getObj("cursize") + "");
            int totalsize = Integer.parseInt(param.getObj("totalsize") + "");
            // Adopts the size from the first progress event if nothing supplied it earlier.
            if (totalSize == 0) {
                totalSize = totalsize;
                if (updateView != null) {
                    updateView.setSize(UpdateUtil.getStringSize(totalSize));
                }
            }

            updateView.setProgress(progress);
            
            String curStr = UpdateUtil.getStringSize(curSize);
            String totalStr = UpdateUtil.getStringSize(totalsize);
            // Completion is judged on the formatted texts. Once the current size prints the same
            // as the total, "processing" is shown and the speed and time labels are cleared.
            if (TextUtils.equals(curStr, totalStr)) {
                updateView.setProgressText("下载完成，处理中...");
                updateView.setSpeedText("");
                updateView.setLeftTimeText("");
            } else {
                updateView.setProgressText("下载中 (" + curStr + "/" + totalStr + ")");
                updateSpeedAndTime(curSize, totalsize);
            }
            
            LogUtil.i("progress is " + progress + " curSize is " + curSize
                    + " totalsize is " + totalsize);
        }
    }

    /** 下载失败处理 */
    final void handleFail(String msg, boolean finish) {
        if (updateView != null) {
            updateView.setMode(4);
            if (TextUtils.isEmpty(msg)) {
                msg = "下载已中断，请检查您的网络，尝试重新下载。";
            }
            // Two full-width spaces indent the first line of the description text.
            msg = "　　" + msg;
            updateView.setTextDesc(msg);
            updateView.setDescRemindTitle();
        }

        // finish selects which hook hears about the failure: a final failure or a retryable
        // interruption.
        if (finish) {
            onUpdateFinishFail(msg);
        } else {
            onUpdatingFail(msg);
        }
    }


    /** 下载完成时把渠道号写入新包 */

    private boolean overwriteComment(String srcApk, String newApk) {
        boolean result = false;
        try {
            LogUtil.i("Update comment");

            File file = new File(srcApk);
            // Copies the comment block from the source file into the new package. A missing
            // comment is written as an empty one, so the copy always runs.
            byte[] comment = CommentHandler.readComment(file); // 读出原文件的渠道号
            if (comment == null) {
                comment = new byte[0];
            }

            CommentHandler.updateComment(new File(newApk), comment); // 写到新包文件的渠道号
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    final void updateProgressPercent() {
        if (updateView != null && totalSize > 0) {
            // Casting to float avoids integer division. Example: 30,000,000 of 120,000,000 bytes
            // gives 25.
            int progress = (int) ((float)downloadItem.getHadDownloadedSize() / totalSize * 100);
            updateView.setProgress(progress);
        }
    }

    /** 处理下载完成 */
    final void onDownloadComplete(SsjjFNParams param) {
        // The steps run in a fixed order: the file must exist, an expected md5 must be present,
        // the md5 must match, and the comment is copied. Only then is the temporary file renamed
        // to the save path, so the save path never holds an unchecked package.
        String tempFile = param.get("tempfile");

        File file = new File(tempFile);
        if (!file.exists()) {
            handleFail("下载文件不存在！", true);
            return;
        }

        String savePath = downloadItem.getSavePath();
        String newMd5 = downloadItem.getNewMd5();

        // An expected md5 of 10 characters or fewer is rejected before any hashing.
        if (newMd5 == null || newMd5.length() <= 10) {
            handleFail("下载文件校验失败，为了您的下载安全，请您重新下载。", true);
            return;
        }

        // Only checkType 0 compares hashes; any other value skips straight to post-processing.
        if (updateModel.checkType == 0) { // md5校验
            String md5 = SsjjFNUtility.md5(file);
            if (md5 == null || md5.trim().length() == 0 || !newMd5.equalsIgnoreCase(md5.trim())) {
                String mess = "下载成功，但校验失败，请重新下载";
                Toast.makeText(context, mess, Toast.LENGTH_LONG).show();

                mess = "下载成功，但md5校验失败, size = " + file.length() + "B"
                        + ", url = " + param.get("downurl");
                StatManager.getInstance().sendEvent(context, "fn_update", "error", "download_error#" + mess);

                // Deletes the files before reporting the failure, so the next attempt starts from
                // scratch.
                downloadItem.cleanupFiles();

                if (updateView != null) {
                    handleFail("下载文件校验失败，为了您的下载安全，请您重新下载。", true);
                    updateView.setProgress(0);
                }
                return;
            }
        }

        boolean ok = true;
        // The comment is written into the temporary file before the rename, so the renamed package
        // already carries it.
        if (downloadItem.channelFlag) { // 新包处理
            String srcApk = ApkUtil.getSrcApkPath(context);
            ok = overwriteComment(srcApk, tempFile);
        }

        if (!ok) {
            LogUtil.i("覆盖渠道号失败");
            handleFail("下载文件处理失败，为了您的安全，请您重新下载", true);
            return;
        }
        
        // 重命名安装包
        ok = file.renameTo(new File(savePath));
        LogUtil.i("rename to: " + savePath + " -> " + ok);

        if (!ok) {
            String mess = "下载成功，但重命名失败 url = " + param.get("downurl");
            StatManager.getInstance().sendEvent(context, "fn_update", "error", "download_error#" + mess);

            if (updateView != null) {
                handleFail("下载文件重命名失败，请重试下载。", true);
            }
            return;
        }


        if (updateView != null) {
            updateView.setMode(3);

            updateView.setProgress(100);
            updateView.setProgressText("下载完成");

            // From now on, the progress bar itself acts as the install button.
            updateView.setProgressClickListener(new InstallClickListener(this, savePath));
        }
        
        if (updateModel != null) {
            TLog.log(150, "" + updateModel.getSpendTime(context));
        }

        StatManager.getInstance().recordEvent(context, "fn_update", "show", "activity_install");
        
        // Starts the installer immediately. The install button stays available for another try.
        UpdateUtil.installApk(context, savePath); // 安装
        onUpdateFinishSuccess();
    }
    // =========================================================================



    final boolean isForceUpdate() {
        return downloadItem != null && downloadItem.isForceUpdate();
    }
    
    /** 下载 */
    final void startDownload() {
        // Without an SD card, the onNotSDCard hook runs but the download still starts. With one,
        // too little space shows a tip and stops here.
        if (UpdateUtil.checkSD(context)) {
            if (!UpdateUtil.isSDStorageEnough(downloadItem.getRemainingSize())) {
                showSdFullTip();
                return;
            }
        } else {
            onNotSDCard();
        }

        updateModel.startDownload(context.getApplicationContext(), downloadItem, downloadListener);
        // Runs after startDownload has been issued; it resets the timing baseline and the labels.
        prepareDownload();
    }
    
    /** 暂停 */
    private void pauseDownload() {
        updateModel.stopDownload();
        if (updateView != null) {
            updateView.setMode(2);
            updateView.setProgressText("已暂停");
        }
    }
    
    /** 取消下载 */
    final void clearDownloadTask() {
        if (updateModel != null) {
            updateModel.clearDownload();
        }
    }


    private void prepareDownload() {
        // A fresh timestamp keeps the first speed sample from spanning the pause.
        lastTickTime = System.currentTimeMillis();
        if (updateView != null) {
            updateView.setMode(0);
            updateView.setProgressText("等待下载...");
            updateView.setSpeedText("");
            updateView.setLeftTimeText("");
        }

        // The loading hook fires once per dialog instance, not on every resume.
        if (!loadingShown) {
            if (isForceUpdate()) {
                onForceUpdateLoading();
            } else {
                onNormalUpdateLoading();
            }

            loadingShown = true;
        }
    }

    final void onDismissHook() {
    	
    }

    // =========================================================================

    /** 设置左侧按钮文字 */
    final void updateLeftButton() {
        // Uses the server-supplied label if there is one; otherwise it falls back to the fixed
        // customer-service text.
        if (!TextUtils.isEmpty(downloadItem.btnText)) {
            updateView.setLeftButtonText(downloadItem.btnText);
        } else {
            updateView.setLeftButtonText("联系客服");
        }
    }

    private void showDetail() {
        hide();

        FNDialogUpdateDetail dialog = new UpdateDetailDialog(this, context);
        dialog.setDesc(downloadItem.getUpdateDesc());
        dialog.show();
    }

    private void showExitTip() {
        if(updateView!=null)
        {
            // Logs progress together with a state code: 0 initial, -2 paused, -1 failed. Otherwise
            // it logs the speed in KB/s, where bytes per ms times 1000 / 1024; for example, 2048
            // gives 2000.
            if(updateView.getMode() == 1)
                TLog.log(148, updateView.getProgress() + "%" + "," + 0);
            else if(updateView.getMode() == 2)
                TLog.log(148, updateView.getProgress() + "%" + "," + -2);
            else if(updateView.getMode() == 4)
                TLog.log(148, updateView.getProgress() + "%" + "," + -1);
            else
                TLog.log(148, updateView.getProgress() + "%" + "," + speed * 1000/ 1024);
        }

        // Captures whether a download was running before stopping it, so the tip dialog can tell a
        // paused session from an idle one.
        boolean down = updateModel.isDownloading();
        
        updateModel.stopDownload();
        hide();
        
        String rightButton = "继续下载";
        // If the package is already complete, the resume button becomes an install button.
        if (downloadItem.isReady(false)) {
            rightButton = "立即安装";
        }

        String title = isForceUpdate() ? "退出游戏" : "退出更新";

        FNDialogTip dialog = new ForceUpdateTipDialog(this, context, 1, down);
        String msg = "终止更新将直接"+title+"，是否"+title+"？";
        dialog.setTitle("提示").setMsg("　　" + msg)
                .setLeftButtonText(rightButton).setRightButtonText(title);
        dialog.show();
    }



    private void showRedownloadTip() {
        hide();
        
        FNDialogTip dialog = new DownloadTipDialog(this, context, 1);
        String msg = "您确定要删除缓存包并且重新下载吗？";
        dialog.setTitle("提示").setMsg("　　" + msg).setLeftButtonText("返回").setRightButtonText("确定");
        dialog.show();
    }

    private void showMobileDataTip() {
        TLog.log(142, "");

        hide();

        FNDialogTip dialog = new MobileTipDialog(this, context, 1);
        // Falls back to a fixed size text when the real size is still unknown.
        String sizeStr = totalSize <= 0 ? "50M" : UpdateUtil.getStringSize(totalSize);
        String msg = "您目前正在使用流量下载，更新包大小为" + sizeStr + "，是否继续下载？";
        dialog.setTitle("提示")
                .setMsg("　　" + msg)
                .setLeftButtonText("取消")
                .setRightButtonText("继续下载");
        dialog.show();
    }

    private void showDeleteCacheTip() {
        // Stops the download first, and passes along whether it had been running.
        boolean down = updateModel.isDownloading();
        updateModel.stopDownload();
        hide();

        FNDialogTip dialog = new NormalUpdateTipDialog(this, context, 1, down);
        String msg = "长按标题可以触发该删除提示。您确定要删除下载缓存包，重新下载吗？";
        dialog.setTitle("提示")
                .setMsg("　　" + msg)
                .setLeftButtonText("取消")
                .setRightButtonText("确定");
        dialog.show();
    }

    private void showSdFullTip() {
        hide();

        FNDialogTip dialog = new SimpleTipDialog(this, context, 1);
        String size = totalSize <= 0 ? "50M" : UpdateUtil.getStringSize(totalSize);
        String msg = "您手机的SD卡容量不足。当前更新包的大小是" + size + "，请您预留出足够的SD卡容量。";
        dialog.setTitle("提示").setMsg("　　" + msg).setLeftButtonText("返回").setRightButtonText("确定");
        dialog.show();
    }

    // =========================================================================
    
    public void checkNetAndDownload(Activity activity) {
        
        //先检查网络状态
        if (!SsjjFNUtility.checkNet2(activity.getApplicationContext())) {
            // With no network, this is reported as a retryable failure, not a final one.
            String mess = "已经断开网络！";
            handleFail(mess, false);
            return;
        }
        
        // On mobile data it only shows a confirmation tip and returns; the download does not start
        // here.
        if (!UpdateUtil.isWifi(activity.getApplicationContext())) { // 提示
            showMobileDataTip();
            return;
        }

        startDownload();
    }

    @Override
    protected int getResId() {
        // No layout resource id; the view is built in code by inflate.
        return 0;
    }

    @Override
    protected void inflate() {
        RelativeLayout results = new RelativeLayout(context);
        updateView = new ViewUpdate(context, this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Width is 380 dp in landscape and 340 dp in portrait, and height is always 274 dp,
        // centred in a full RelativeLayout.
        params.width = ScreenUtil.dpiToPx(ScreenUtil.isLandscape() ? 380 : 340);

        if (ScreenUtil.isLandscape()) { // 横屏
        }

        params.height = ScreenUtil.dpiToPx(274);
        results.addView(updateView.getView(), params);

        // Assigning view hands the built layout to the base dialog.
        view = results;
    }
    
    @Override
    protected void onBackPressed() {
        // 退出确认
        showExitTip();
    }

    @Override
    protected void release() {
        // Clears the download task before the base dialog releases its own resources.
        if (updateModel != null) {
            updateModel.clearDownload();
        }

        super.release();
    }

    // ======================================================
    protected void onNormalUpdateLoading() {
    }

    /**
     * These empty hooks do nothing here; subclasses override them to react to each stage.
     */
    protected void onForceUpdateLoading() {
    }

    protected void onUpdateFinishSuccess() {
    }

    protected void onUpdateFinishFail(String msg) {
    }

    protected void onNotSDCard() {
    }

    protected void onUpdatingFail(String msg) {
    }

    protected void onRetryUpdate() {
    }

    protected void onCancelForceUpdate() {
    }

    protected void onCancelNormalUpdate() {
    }
    
    @Override
    public void onClickLeftButton() {
        StatManager.getInstance().recordEvent(context, "fn_update", "click", "show_ocs");
        // Defaults to 2 when btnType is missing or not a number. Types 1 and 3 have special
        // handling, and every other value goes to newOpenOcsQQ.
        int t = 2;
        try {
            t = Integer.parseInt(downloadItem.btnType);
        } catch (Exception e) {}
        
        boolean needOpenQQ = false;
        TLog.log(117, downloadItem.btnText);
        
        switch (t) {
        case 1:
            showExitTip();
            break;

        case 3:
            // If the link cannot be opened, this falls back to newOpenOcsQQ with the same
            // jumpLink.
            boolean b = UpdateUtil.openUrl((Activity) context, downloadItem.jumpLink);
            if (!b) {
                needOpenQQ = true;
            }

            break;

        default:
            needOpenQQ = true;
            TLog.log(117, "联系客服");
            break;
        }
        
        if (needOpenQQ) {
            UpdateUtil.newOpenOcsQQ((Activity) context, downloadItem.jumpLink);
        }
    }
    
    @Override
    public void onClickWebDownload() {
        TLog.log(154, ""); //点击网页下载

        // Patch packages have no standalone URL, so only full packages are opened in an external
        // viewer. Any failure to start that viewer is only printed.
        if (!downloadItem.isPatchMode()) {
            try {
                String url_loc = downloadItem.getDownloadUrl();
                Uri myWebLink = Uri.parse(url_loc);    
                Intent intent = new Intent(Intent.ACTION_VIEW, myWebLink);    
                context.startActivity(intent);    
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onLongClickTitle() {
        showDeleteCacheTip();
    }
    
    @Override
    public void onLongClickSize() {
        // Copies the download URL only for a full package with a non-empty URL; otherwise it
        // silently does nothing.
        if (downloadItem == null) {
            return;
        }
        
        if (downloadItem.isPatchMode()) {
            return;
        }
        
        if (TextUtils.isEmpty(downloadItem.getDownloadUrl())) {
            return;
        }
        
        ClipboardManager manager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setText(downloadItem.getDownloadUrl());
        
        Toast.makeText(context, "安装包下载链接已复制到粘贴板： " + downloadItem.getDownloadUrl(), Toast.LENGTH_LONG).show();
    }
    
    
    @Override
    public void onClickDownload() {
        StatManager.getInstance().recordEvent(context, "fn_update", "click", "download");

        checkNetAndDownload((Activity) context);
    }
    
    @Override
    public void onClickToDetail() {
        TLog.log(141, ""); //点击查看详情

        StatManager.getInstance().recordEvent(context, "fn_update", "click", "show_detail");

        showDetail();
    }
    
    @Override
    public void onClickPause() {
        if (updateView != null) {
            // Logs the percent and the speed in KB/s before pausing, because the pause does not
            // change these values.
            TLog.log(144, updateView.getProgress() + "%" + "," + speed * 1000/ 1024); //百分比,下载速度(kb/s)
        }
        
        pauseDownload();
    }
    
    @Override
    public void onClickContinue() {
        TLog.log(145, ""); //点击继续下载
        checkNetAndDownload((Activity) context);
    }

    @Override
    public void onClickInstall() {
        TLog.log(118, "1"); //点击立即安装 

        StatManager.getInstance().recordEvent(context, "fn_update", "click", "install");

        UpdateUtil.installApk(context, downloadItem.getSavePath());
    }

    
    @Override
    public void onClickReDown() {
        StatManager.getInstance().recordEvent(context, "fn_update", "click", "redownload");

        showRedownloadTip();
    }
    
    @Override
    public void onClickRetryDown() {
        if (updateView != null) {
            TLog.log(147, "" + updateView.getProgress()); //重试下载
        }
        StatManager.getInstance().recordEvent(context, "fn_update", "click", "retrydownload");
        checkNetAndDownload((Activity) context);

        // The retry hook runs after the download is requested, even if the network check turned it
        // into a failure or a mobile-data tip.
        onRetryUpdate();
    }
}
