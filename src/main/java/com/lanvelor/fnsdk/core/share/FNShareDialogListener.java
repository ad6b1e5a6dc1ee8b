/*
 * Callbacks about the channel picker dialog: whether it showed, whether it was cancelled, and
 * which channel was clicked.
 */
package com.lanvelor.fnsdk.core.share;

/**
 * 弹窗监听接口
 */
public interface FNShareDialogListener {
    void onShowSucc(FNShareItem item);
    void onShowFail(FNShareItem item, String reason);
    void onCancel(FNShareItem item);
    void onClickShareTo(String shareTo, FNShareItem item);
}
