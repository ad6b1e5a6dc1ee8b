// Stand-in for the Centrixlink ad SDK (com.centrixlink.SDK): only what the adapters in
// com.valretix.platform call; it serves a stand-in ad and reports through the registered listener.
package com.centrixlink.SDK;

import java.util.Map;

public interface CentrixlinkVideoADListener {
    void centrixLinkAdPlayability(boolean playable);
    void centrixLinkVideoADWillShow(Map info);
    void centrixLinkVideoADDidShow(Map info);
    void centrixLinkVideoADClose(Map info);
    void centrixLinkVideoADShowFail(Map info);
    void centrixLinkVideoADAction(Map info);
}
