/*
 * Base class for platform-specific extensions. Every method except isSurportApi has an empty
 * default, so a subclass overrides only what its platform supports and the rest do nothing. It
 * also declares the data holders, constants and listener interfaces those calls exchange with the
 * game. No default method ever calls a listener.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public abstract class SsjjFNSpecialAdapter {

    /**
     * Empty by default, so an adapter with nothing to set up needs no override.
     */
    public void init(Activity activity, SsjjFNAdapter fnadapter) {

    }

    /**
     * The only abstract method, so each subclass must state which API names it handles.
     */
    public abstract boolean isSurportApi(String API);

    /**
     * The default never calls listener, so a caller waiting on it gets no callback unless a
     * subclass overrides this.
     */
    public void invoke(Activity activity, String funName, SsjjFNParams params, SsjjFNListener listener) {
    }

    /**
     * 判断指定的字符串是否包含在指定的字符串数组中
     */
    public boolean isIn(String test, String... collection) {
        // Returns false for a null or blank test, or a null or empty collection. Matching uses
        // equals, so it is case-sensitive and null items never match. For example, isIn("pay",
        // "login", "pay") is true and isIn("Pay", "pay") is false.
        if (test != null && test.trim().length() > 0 && collection != null && collection.length > 0) {
            for (String item : collection) {
                if (test.equals(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Holds int constants only. As compile-time constants they can be read without an enclosing
     * instance even though the class is not static.
     */
    public class MomoAuthType {
        /** 默认， 全部授权 */
        public static final int TYPE_AUTH_ALL = 0;
        public static final int TYPE_AUTH_NO = 1;
        public static final int TYPE_AUTH_OK = 2;
    };

    /**
     * These fields are not final, so any code can reassign them at runtime and every reader sees
     * the change.
     */
    public static class MomoConstellation {
        public static String Name_UNKNOW = "";
        public static String Name_Capricorn = "";
        public static String Name_Aquarius = "";
        public static String Name_Pisces = "";
        public static String Name_Aries = "";
        public static String Name_Taurus = "";
        public static String Name_Gemini = "";
        public static String Name_Cancer = "";
        public static String Name_Leo = "";
        public static String Name_Virgo = "";
        public static String Name_Libra = "";
        public static String Name_Scorpio = "";
        public static String Name_Sagittarius = "";
        public static int Flag_UNKNOW = 0;
        public static int Flag_Capricorn = 0;
        public static int Flag_Aquarius = 0;
        public static int Flag_Pisces = 0;
        public static int Flag_Aries = 0;
        public static int Flag_Taurus = 0;
        public static int Flag_Gemini = 0;
        public static int Flag_Cancer = 0;
        public static int Flag_Leo = 0;
        public static int Flag_Virgo = 0;
        public static int Flag_Libra = 0;
        public static int Flag_Scorpio = 0;
        public static int Flag_Sagittarius = 0;
    }

    public void wxLogin(Activity activity) {
    }

    //　QIHOO－360
    public interface QihooQueryAntiAddictionListener {
        /**
         * 查询结束
         */
        public void onCompleted(String jsonResult);
    }

    public interface QihooRegRealNameListener {
        /**
         * 实名注册结束
         */
        public void onCompleted(String jsonResult);
    }

    public void cwEntryThirdNearbyUser(Activity activity) {

    }

    //所需的分享通用接口
    public static class QihooShareInfo {
        /**
         * Fields start as empty strings and isLandScape as false, so unset text fields are never
         * null.
         */
        public String title = "";
        public String desc = "";
        public String picture = "";
        public String icon = "";
        public String bgImg = ""; // 背景图片
        public boolean isLandScape;
    }

    /**
     * message 返回分享结果
     */
    public interface QihooShareListener {
        void onSuccess(String message);

        /**
         * message 返回分享结果
         */
        void onFailed(String message);
    }

    public void qihooQueryAntiAddiction(Activity activity, QihooQueryAntiAddictionListener listener) {

    }

    public void qihooRegRealName(Activity activity, QihooRegRealNameListener listener) {

    }

    public void qihooShare(Activity activity, QihooShareInfo qsInfo, QihooShareListener listener) {

    }

    //　360 结束

    public void ucShowVipPage(Activity activity, UCShowVipPageListener listener) {

    }

    public interface UCShowVipPageListener {
        /**
         * 退出界面的回调
         */
        public void onExitPage();

        public void onFailed();
    }

    // UC 结束

    //所需的分享通用接口
    public static class YybShareInfo {

        /**
         * These five fields default to null, unlike QihooShareInfo's empty strings, while
         * isOpenQQShare starts true.
         */
        public String title, desc, imgUrl, imgPath, url;

        public boolean isOpenQQShare = true;

    }

    public interface YybShareListener {
        public void onSuccess();

        public void onCancel();

        public void onFailed(String message);
    }

    public void yybShare(Activity activity, YybShareInfo shareInfo, YybShareListener shareListener) {

    }

    public void yybShareWithPhoto(Activity activity, YybShareInfo yybShareInfo, YybShareListener yybShareListener) {

    }

    //　应用宝 结束

    public class MomoShareType {
        /**
         * Held as int codes 0, 1 and 2, matching the int shareType parameter of
         * momoGetShareWithUiItent.
         */
        public static final int TYPE_SHARE_FEED = 0;
        public static final int TYPE_SHARE_GROUP = 1;
        public static final int TYPE_SHARE_FRIEND = 2;
    }

    public interface MomoShareListener {
        public void onShareSuccess();

        public void onShareFailed();

        public void onShareCancel();
    }

    public interface MomoGetUserInfoListener {
        public void onGetInfoSuccess(MomoUserInfo userInfo);

        public void onGetInfoFailed();
    }

    public interface MomoFriendListListener {
        public void onFriendListSuccess(ArrayList<MomoUserInfo> friendList);

        public void onFriendListFailed();
    }

    /**
     * 获取分享登陆ActIntent
     */
    public void momoGetShareWithUiItent(Activity activity, int shareType, String shareTitle, String shareContent, String imgPath, MomoShareListener listener) {
    }

    /**
     * 分享到动态
     */
    public void momoShareToFeed(Activity activity, String shareTitle, File imgFile, String shareContent, MomoShareListener listener) {

    }

    /**
     * 分享到群组 或者 公开群陌陌好友之分享
     */
    public void momoShareToFriend(Activity activity, String shareTitle, String shareContent, String imgPath, MomoShareListener listener) {
    }

    /**
     * 获取我的User基本信息
     */
    public void momoGetUserInfo(MomoGetUserInfoListener listener) {
    }

    /**
     * 获取指定开发者用户的基本信息
     */
    public void momoGetUserInfo(String devuid, MomoGetUserInfoListener listener) {
    }

    /**
     * 打开陌陌Native的用户中心
     */
    public void momoShowUserCenter(Activity activity) {
    }

    /**
     * 显示陌陌按钮
     */
    public void momoShowUserCenterLogo(Activity activity, int xFrameLayout) {
    }

    /**
     * 隐藏陌陌LOGO菜单按钮
     */
    public void momoHideUserCenterLogo(Activity activity) {
    }

    /**
     * 打开陌陌Native的用户意见反馈的中心
     */
    public void momoFeedback(Activity activity) {
    }

    /**
     * authType is a plain int, such as the MomoAuthType codes. The default never calls listener.
     */
    public void momoGetFriendList(int authType, MomoFriendListListener listener) {
    }

    /**
     * Non-static inner class, so creating one outside the adapter needs an enclosing instance, as
     * in adapter.new MomoUserInfo().
     */
    public class MomoUserInfo {
        public String name;// 昵称
        public String[] smallPhotoUrls;
        public String[] largePhotoUrls;
        public String birthday;
        public boolean isMomoVip;// 是否是陌陌VIP
        public String displayName;//用户在陌陌上的昵称，配合name字段使用
        public String city;//城市
        public float score;//等级称号
        public String userId;//开发用户id
        public String distance;//距离
        public int age;//年龄
        public int photoCount;//图片数量
        public String sign;
        public String regTime;//注册时间
        public int profileVersion; //资料版本号
        public int momoVipLevel;//陌陌Vip level
        public String sexFlag;//性别
        public String constellationName;//星座
        public int constellationFlag;//星座
        public boolean isAuthorized;//用户是否授权

        @Override
        public String toString() {
            // Lists all twenty fields for logging, with the photo URL arrays expanded through
            // Arrays.toString. A null array prints as "null".
            return "MonoUserInfo [LargePhotoUrls=" + Arrays.toString(largePhotoUrls) + ", SmallPhotoUrls=" + Arrays.toString(smallPhotoUrls) + ", Birthday=" + birthday + ", City=" + city + ", ProfileVersion=" + profileVersion + ", isMomoVip=" + isMomoVip + ", RegTime=" + regTime + ", Score=" + score + ", UserId=" + userId + ", Name=" + name + ", DisplayName=" + displayName + ", PhotoCount=" + photoCount + ", Sign=" + sign + ", Age=" + age + ", Distance=" + distance + ", isAuthorized=" + isAuthorized + ", MomoVipLevel=" + momoVipLevel + ", sexFlg=" + sexFlag + ", constellationName=" + constellationName + ", constellationFlag=" + constellationFlag + "]";
        }
    }
}
