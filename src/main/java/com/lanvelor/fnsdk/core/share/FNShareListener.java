/*
 * Result callbacks for one share: success, failure with a reason, or cancellation.
 */
package com.lanvelor.fnsdk.core.share;

/**
 * 分享回调接口
 */
public interface FNShareListener {
    void onSucceed(FNShareItem item);
    void onFail(FNShareItem item, String reason);
    void onCancel(FNShareItem item);
}
