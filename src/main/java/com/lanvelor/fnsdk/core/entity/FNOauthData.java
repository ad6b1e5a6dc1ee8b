/*
 * Holds a login reply parsed from a JSON string: the top-level code and msg, the user's uid and
 * name from content, and the optional rawUid, rawName and fntoken from content.ext. Fields start
 * with defaults, so a null or blank string leaves code 0 and the default msg.
 */
package com.lanvelor.fnsdk.core.entity;

import com.lanvelor.fnsdk.core.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FNOauthData {
    
    public int code = 0;
    public String msg = "数据为空";
    public String uid = "";
    public String name = "";
    public String rawUid = "";
    public String rawName = "";
    public String fntoken = "";
    public boolean isTempUser = false;
    
    public FNOauthData() {
    }
    
    public FNOauthData(String s) {
        from(s);
    }
    
    public void from(String s) {
        if (s == null || s.trim().length() == 0) {
            return;
        }
        
        try {
            JSONObject object = new JSONObject(s);
            code = object.getInt("code");
            msg = object.getString("msg");

            JSONObject content = object.getJSONObject("content");
            uid = content.getString("uid");
            name = content.getString("name");
            if (content.has("ext")) {
                JSONObject ext = content.getJSONObject("ext");
                
                if (ext.has("rawUid")) {
                    // Only the presence of rawUid marks a temporary user, even when its value is
                    // empty, whereas hasBind needs a non-blank rawUid.
                    isTempUser = true;
                    rawUid = ext.getString("rawUid");
                }
                if (ext.has("rawName")) {
                    rawName = ext.getString("rawName");
                }
                if (ext.has("fntoken")) {
                    fntoken = ext.getString("fntoken");
                }
            }
        } catch (JSONException e) {
            // Parsing stops at the first missing key, so fields assigned before it keep their new
            // values and later ones keep their defaults.
            LogUtil.e("pause oauth data err: " + e.getMessage());
        }
    }
    
    public boolean hasBind() {
        return rawUid != null && rawUid.trim().length() > 0;
    }
    
    public boolean isTempUser() {
        return this.isTempUser;
    }
    
    public boolean isUidAvail() {
        return uid != null && uid.trim().length() > 0;
    }

}
