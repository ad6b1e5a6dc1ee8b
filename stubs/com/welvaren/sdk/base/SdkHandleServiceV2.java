// Stand-in for the Welvaren plugin's handler behind com.welvaren.sdk.SdkServiceV2; records like
// SdkHandleService, under its own name.
package com.welvaren.sdk.base;

import android.app.Service;

public class SdkHandleServiceV2 extends SdkHandleService {
    public SdkHandleServiceV2(Service service) {
        super(service);
    }
}
