// Stand-in for the 微信 share plug-in (an outside SDK): see ChannelShareStub.
package com.lanvelor.fnsdk.share.wechat;

import com.lanvelor.fnsdk.share.ChannelShareStub;

public class FNShareImpl extends ChannelShareStub {
    public FNShareImpl() {
        super("wechat", "微信");
    }
}
