// Stand-in for the KakaoTalk share plug-in (an outside SDK): see ChannelShareStub.
package com.lanvelor.fnsdk.share.kakao;

import com.lanvelor.fnsdk.share.ChannelShareStub;

public class FNShareImpl extends ChannelShareStub {
    public FNShareImpl() {
        super("kakao", "KakaoTalk");
    }
}
