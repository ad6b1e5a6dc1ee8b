package com.valretix.adutil.parser;

import org.json.JSONObject;

/**
 * One of our blocks and its daily show limit ("appBlockIdList"); 0 means no limit.
 */
public class AppBlockInfo {
    private String blockId;
    private int showLimit;

    public void decode(JSONObject json) {
        if (json == null) {
            return;
        }
        blockId = json.optString("blockId");
        showLimit = json.optInt("showLimit");
    }

    public String getBlockId() {
        return blockId;
    }

    public int getShowLimit() {
        return showLimit;
    }
}
