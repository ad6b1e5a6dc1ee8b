// Stand-in for the QQ share plug-in (an outside SDK): see ChannelShareStub.
package com.lanvelor.fnsdk.share.tencent;

import com.lanvelor.fnsdk.share.ChannelShareStub;

public class FNShareImpl extends ChannelShareStub {
    public FNShareImpl() {
        super("tencent", "QQ");
    }
}
