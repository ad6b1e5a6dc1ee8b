// Stand-in for the Vungle ad SDK (com.vungle.publisher): only what the adapters in com.valretix.platform
// call; it serves a stand-in ad and reports through the registered listener.
package com.vungle.publisher;

public interface VungleAdEventListener {
    void onAdEnd(String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked);
    void onAdStart(String placementReferenceId);
    void onUnableToPlayAd(String placementReferenceId, String reason);
    void onAdAvailabilityUpdate(String placementReferenceId, boolean isAdAvailable);
}
