// Stand-in for the Centrixlink ad SDK (com.centrixlink.SDK): only what the adapters in
// com.valretix.platform call; it serves a stand-in ad and reports through the registered listener.
package com.centrixlink.SDK;

public class AD_PlayError {
    private final String mDesc;

    public AD_PlayError(String desc) {
        mDesc = desc;
    }

    public String getDesc() {
        return mDesc;
    }
}
