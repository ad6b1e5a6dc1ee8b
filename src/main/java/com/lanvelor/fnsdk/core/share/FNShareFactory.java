/*
 * Static builders for FNShareItem, one per share type. Each sets the type and the content fields
 * that type uses, and leaves the rest at the item's empty-string defaults. Every builder ends in
 * fillUserInfo, which copies the current uid, role id, role name and server id from the
 * SsjjFNLogManager singleton. The item therefore holds whatever values that manager had when it
 * was created.
 */
package com.lanvelor.fnsdk.core.share;

import com.lanvelor.fnsdk.core.SsjjFNLogManager;

/**
 * 构建分享内容接口
 */
public class FNShareFactory {

    /** 图片分享 */
    public static FNShareItem createImage(String imagePath){
        FNShareItem item = new FNShareItem();
        item.shareType = FNShareItem.TYPE_IMAGE;
        item.imagePath = imagePath;
        fillUserInfo(item);
        return item;
    }

    /** 网络图片分享 */
    public static FNShareItem createImageByUrl(String imageUrl){
        // Uses the same TYPE_IMAGE as createImage, but fills imageUrl; imagePath stays empty.
        FNShareItem item = new FNShareItem();
        item.shareType = FNShareItem.TYPE_IMAGE;
        item.imageUrl = imageUrl;
        fillUserInfo(item);
        return item;
    }

    public static FNShareItem createImageWithText(String imagePath, String desc){
        FNShareItem item = new FNShareItem();
        item.shareType = FNShareItem.TYPE_IMAGE_WITH_TEXT;
        item.imagePath = imagePath;
        item.desc = desc;
        fillUserInfo(item);
        return item;
    }

    /** 链接分享 */
    public static FNShareItem createLink(String title, String desc, String link, String thumbPath){
        FNShareItem item = new FNShareItem();
        item.shareType = FNShareItem.TYPE_LINK;
        item.title = title;
        item.desc = desc;
        item.link = link;
        item.thumbPath = thumbPath;
        fillUserInfo(item);
        return item;
    }

    /** 文本分享 */
    public static FNShareItem createText(String txt){
        FNShareItem item = new FNShareItem();
        item.shareType = FNShareItem.TYPE_TEXT;
        // The text goes in desc; title stays empty.
        item.desc = txt;
        fillUserInfo(item);
        return item;
    }

    /** 填充角色信息 */
    private static void fillUserInfo(FNShareItem item) {
        item.uid = SsjjFNLogManager.getInstance().getUid();
        item.roleId = SsjjFNLogManager.getInstance().getRoleId();
        item.roleName = SsjjFNLogManager.getInstance().getRoleName();
        item.serverId = SsjjFNLogManager.getInstance().getServerId();
    }
}
