/*
 * Generic server reply made of a code, a msg and a data string.
 */
package com.lanvelor.fnsdk.core.entity;

import com.lanvelor.fnsdk.core.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NetData {
    public int code = -1;
    public String msg = "";
    public String data = "";
    
    /**
     * A null string yields code -1 with empty msg and data. Malformed JSON or a missing code
     * yields null, so callers must handle both cases.
     */
    public static NetData parse(String s) {
        NetData data = new NetData();
        if (s != null) {
            try {
                JSONObject object = new JSONObject(s);
                data.code = object.getInt("code");
                if ( object.has("msg") ) {
                    data.msg = object.getString("msg");
                }
                if ( object.has("data") ) {
                    data.data = object.getString("data");
                }
            } catch (JSONException e) {
                LogUtil.e("parse err: " + e.getMessage());
                data = null;
            }
        }
        
        return data;
    }
}
