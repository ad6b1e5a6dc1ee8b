// Stand-in for the VK share plug-in (an outside SDK): see ChannelShareStub.
package com.lanvelor.fnsdk.share.vk;

import com.lanvelor.fnsdk.share.ChannelShareStub;

public class FNShareImpl extends ChannelShareStub {
    public FNShareImpl() {
        super("vk", "VK");
    }
}
