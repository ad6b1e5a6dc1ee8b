package com.lanvelor.fnsdk.core.share;

import com.lanvelor.fnsdk.core.SsjjFNParams;

/**
 * 分享内容项
 */
public class FNShareItem extends SsjjFNParams {

    /**
     * Keep this fixed so items serialized earlier still deserialize.
     */
    private static final long serialVersionUID = 2546580472107476093L;

    /** 分享类型：图片时 */
    public static final String TYPE_IMAGE = "image";

    /** 分享类型：文字时 */
    public static final String TYPE_TEXT = "text";

    /** 分享类型：图文时 */
    public static final String TYPE_IMAGE_WITH_TEXT = "imageWithText";

    /** 分享类型：链接时 */
    public static final String TYPE_LINK = "link";

    /** 分享类型：图片、链接、文字( image, link, text, imageWithText ) */
    public String shareType = "";

    /** 分享目标 */
    public String shareTo = "";

    /** 分享场景（标识在哪个场景下的分享） */
    public String shareScene = "";

    /** 用户ID */
    public String uid = "";

    /** 角色ID */
    public String roleId = "";

    /** 角色名 */
    public String roleName = "";

    /** 区服ID */
    public String serverId = "";

    /** 行为 */
    public String action = "";

    /** 标识 */
    public String tag = "";

    /** 分享标题 */
    public String title = "";

    /** 分享描述 */
    public String desc = "";

    /** 分享链接 */
    public String link = "";

    /** 图片路径 */
    public String imagePath = "";

    /** 图片URL */
    public String imageUrl = "";

    /** 缩略图路径 */
    public String thumbPath = "";
}
