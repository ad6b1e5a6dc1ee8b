/*
 * One element of a share image: the params key for its value, text or image type, layout, fallback
 * value, and whether to draw it without a value.
 */
package com.lanvelor.fnsdk.core.share.process;

public class CfgItem {

    public static final String TYPE_TEXT = "text";
    public static final String TYPE_IMAGE = "image";

    public String key;
    public String type;
    public CfgData data;
    public String defval;
    public boolean forceShow;
    

    @Override
    public String toString(){
        return "key:" + key + ", type:" + type + ", forceshow: , " + data + ", defval:" + defval;
    }
}
