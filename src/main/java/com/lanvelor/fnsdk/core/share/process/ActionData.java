package com.lanvelor.fnsdk.core.share.process;

import com.lanvelor.fnsdk.core.share.page.SharePageConfig;

import java.util.List;

/**
 * One share-image action of the server config: canvas size, layout items and captions.
 */
public class ActionData {

    public String action;
    public int bgw;
    public int bgh;
    public List<CfgItem> list;
    public List<SharePageConfig> pageConfigs;

    @Override
    public String toString() {
        return "action:" + action + ", bgw:" + bgw + ", bgh:" + bgh + ", list:" + list;
    }
}
