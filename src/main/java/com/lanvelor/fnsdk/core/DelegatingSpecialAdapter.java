/*
 * Forwards each special-API call to an optional delegate adapter and does nothing when none is
 * set. setDelegate installs or replaces the target at any time. Each forwarding method checks for
 * null on every call, so passing null turns the adapter back into a no-op. Most methods log the
 * call name only when they forward. invoke logs every call, while init and isSurportApi log
 * nothing. With no delegate, listener arguments are never called, so a caller waiting on a
 * callback gets none.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import java.io.File;

class DelegatingSpecialAdapter extends SsjjFNSpecialAdapter {
    /**
     * Target of all forwarding; stays null until setDelegate is called.
     */
    private SsjjFNSpecialAdapter delegate = null;

    DelegatingSpecialAdapter() {
    }

    /**
     * Replaces any earlier delegate; later calls go to the new one, and null disables forwarding.
     */
    protected void setDelegate(SsjjFNSpecialAdapter sa) {
        delegate = sa;
    }

    @Override
    public void cwEntryThirdNearbyUser(Activity activity) {
        if (delegate != null) {
            LogUtil.i("cwEntryThirdNearbyUser");
            delegate.cwEntryThirdNearbyUser(activity);
        }
    }

    /**
     * init reaches the delegate only if setDelegate ran first; a delegate installed afterwards
     * never receives this init call.
     */
    @Override
    public void init(Activity activity, SsjjFNAdapter sa) {
        if (delegate != null) {
            delegate.init(activity, sa);
        }
    }

    /**
     * The method name is logged before the null check, so dropped calls still show up in the log.
     */
    @Override
    public void invoke(Activity activity, String method, SsjjFNParams params, SsjjFNListener listener) {
        LogUtil.i("SsjjFNSpecial.invoke -> " + method);
        if (delegate != null) {
            delegate.invoke(activity, method, params, listener);
        }
    }

    /**
     * Reports false for every method when no delegate is set, matching the no-op behavior of the
     * other calls.
     */
    @Override
    public boolean isSurportApi(String method) {
        return delegate != null ? delegate.isSurportApi(method) : false;
    }

    @Override
    public void momoFeedback(Activity activity) {
        if (delegate != null) {
            LogUtil.i("momoFeedback");
            delegate.momoFeedback(activity);
        }
    }

    @Override
    public void momoGetFriendList(int myplatId, MomoFriendListListener listener) {
        if (delegate != null) {
            LogUtil.i("momoGetFriendList");
            delegate.momoGetFriendList(myplatId, listener);
        }
    }

    @Override
    public void momoGetShareWithUiItent(Activity activity, int shareSource, String appId, String title, String desc, MomoShareListener listener) {
        if (delegate != null) {
            LogUtil.i("momoGetShareWithUiItent");
            delegate.momoGetShareWithUiItent(activity, shareSource, appId, title, desc, listener);
        }
    }

    @Override
    public void momoGetUserInfo(MomoGetUserInfoListener listener) {
        if (delegate != null) {
            LogUtil.i("momoGetUserInfo");
            delegate.momoGetUserInfo(listener);
        }
    }

    /**
     * Unlike the no-argument overload, the log line includes openIds as given, printing "null"
     * when it is null.
     */
    @Override
    public void momoGetUserInfo(String openIds, MomoGetUserInfoListener listener) {
        if (delegate != null) {
            LogUtil.i("momoGetUserInfo, " + openIds);
            delegate.momoGetUserInfo(openIds, listener);
        }
    }

    @Override
    public void momoHideUserCenterLogo(Activity activity) {
        if (delegate != null) {
            LogUtil.i("momoHideUserCenterLogo");
            delegate.momoHideUserCenterLogo(activity);
        }
    }

    /**
     * photoFile is passed through untouched; this class neither checks nor opens it.
     */
    @Override
    public void momoShareToFeed(Activity activity, String shareSource, File photoFile, String share_postStr, MomoShareListener listener) {
        if (delegate != null) {
            LogUtil.i("momoShareToFeed");
            delegate.momoShareToFeed(activity, shareSource, photoFile, share_postStr, listener);
        }
    }

    @Override
    public void momoShareToFriend(Activity activity, String title, String share_postStr, String url, MomoShareListener listener) {
        if (delegate != null) {
            LogUtil.i("momoShareToFriend");
            delegate.momoShareToFriend(activity, title, share_postStr, url, listener);
        }
    }

    @Override
    public void momoShowUserCenter(Activity activity) {
        if (delegate != null) {
            LogUtil.i("momoShowUserCenter");
            delegate.momoShowUserCenter(activity);
        }
    }

    @Override
    public void momoShowUserCenterLogo(Activity activity, int logoType) {
        if (delegate != null) {
            LogUtil.i("momoShowUserCenterLogo");
            delegate.momoShowUserCenterLogo(activity, logoType);
        }
    }

    @Override
    public void qihooQueryAntiAddiction(Activity activity, QihooQueryAntiAddictionListener listener) {
        if (delegate != null) {
            LogUtil.i("qihooQueryAntiAddiction");
            delegate.qihooQueryAntiAddiction(activity, listener);
        }
    }

    @Override
    public void qihooRegRealName(Activity activity, QihooRegRealNameListener listener) {
        if (delegate != null) {
            LogUtil.i("qihooRegRealName");
            delegate.qihooRegRealName(activity, listener);
        }
    }

    @Override
    public void qihooShare(Activity activity, QihooShareInfo info, QihooShareListener listener) {
        if (delegate != null) {
            LogUtil.i("qihooShare");
            delegate.qihooShare(activity, info, listener);
        }
    }

    @Override
    public void ucShowVipPage(Activity activity, UCShowVipPageListener listener) {
        if (delegate != null) {
            LogUtil.i("ucShowVipPage");
            delegate.ucShowVipPage(activity, listener);
        }
    }

    @Override
    public void wxLogin(Activity activity) {
        if (delegate != null) {
            LogUtil.i("wxLogin");
            delegate.wxLogin(activity);
        }
    }

    @Override
    public void yybShare(Activity activity, YybShareInfo info, YybShareListener listener) {
        if (delegate != null) {
            LogUtil.i("yybShare");
            delegate.yybShare(activity, info, listener);
        }
    }

    @Override
    public void yybShareWithPhoto(Activity activity, YybShareInfo info, YybShareListener listener) {
        if (delegate != null) {
            LogUtil.i("yybShareWithPhoto");
            delegate.yybShareWithPhoto(activity, info, listener);
        }
    }
}
