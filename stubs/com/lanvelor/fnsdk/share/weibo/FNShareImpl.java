// Stand-in for the 微博 share plug-in (an outside SDK): see ChannelShareStub.
package com.lanvelor.fnsdk.share.weibo;

import com.lanvelor.fnsdk.share.ChannelShareStub;

public class FNShareImpl extends ChannelShareStub {
    public FNShareImpl() {
        super("weibo", "微博");
    }
}
