// Stand-in for the InMobi ad SDK (com.inmobi): only what the adapters in com.valretix.platform call;
// it serves a stand-in ad and reports through the registered listener.
package com.inmobi.ads;

public class InMobiAdRequestStatus {

    public enum StatusCode { NO_ERROR, SDK_NOT_INITIALIZED, INVALID_PLACEMENT, NO_FILL, AD_ACTIVE }

    private final StatusCode mCode;
    private final String mMessage;

    public InMobiAdRequestStatus(StatusCode code, String message) {
        mCode = code;
        mMessage = message;
    }

    public StatusCode getStatusCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    /** The failure for a request, or null when the SDK is set up and the placement is valid. */
    static InMobiAdRequestStatus check(long placementId) {
        if (!com.inmobi.sdk.InMobiSdk.isInitialized()) {
            return new InMobiAdRequestStatus(StatusCode.SDK_NOT_INITIALIZED, "InMobiSdk.init was not called");
        }
        if (placementId <= 0) {
            return new InMobiAdRequestStatus(StatusCode.INVALID_PLACEMENT, "invalid placement id " + placementId);
        }
        return null;
    }
}
