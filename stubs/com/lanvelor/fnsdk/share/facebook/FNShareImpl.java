// Stand-in for the Facebook share plug-in (an outside SDK): see ChannelShareStub.
package com.lanvelor.fnsdk.share.facebook;

import com.lanvelor.fnsdk.share.ChannelShareStub;

public class FNShareImpl extends ChannelShareStub {
    public FNShareImpl() {
        super("facebook", "Facebook");
    }
}
