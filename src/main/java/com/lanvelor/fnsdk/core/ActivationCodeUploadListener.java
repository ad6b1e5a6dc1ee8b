/*
 * Logs the result of an activation-code upload: action 1 counts as success, any other action as
 * failure.
 */
package com.lanvelor.fnsdk.core;

class ActivationCodeUploadListener implements SsjjFNListener {
    ActivationCodeUploadListener() {
    }

    @Override
    public void onCallback(int action, String desc, SsjjFNParams param) {
        if (action == 1) {
            LogUtil.i("sy上传激活码成功");
        } else {
            LogUtil.i("sy上传激活码失败");
        }
    }
}
