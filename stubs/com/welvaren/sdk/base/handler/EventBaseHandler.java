// Stand-in for the Welvaren plugin's WeChat callback handler (reached from
// com.welvaren.sdk.wxapi.WXEventHandlerActivity): there is no WeChat here, so it records each
// callback in WelvarenSDK.history and reports an intent as handled, which closes the screen.
package com.welvaren.sdk.base.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welvaren.sdk.WelvarenSDK;

public class EventBaseHandler {
    private static EventBaseHandler instance;

    public static synchronized EventBaseHandler getInstance() {
        if (instance == null) instance = new EventBaseHandler();
        return instance;
    }

    Boolean record(String callback, Intent intent) {
        WelvarenSDK.history.add(getClass().getSimpleName() + "." + callback);
        return intent != null;
    }

    public Boolean doOnCreate(Context context, Intent intent, Bundle savedInstanceState) {
        return record("doOnCreate", intent);
    }

    public Boolean doOnNewIntent(Intent intent) {
        return record("doOnNewIntent", intent);
    }

    public Boolean doOnActivityResult(int requestCode, int resultCode, Intent data) {
        return record("doOnActivityResult:" + requestCode + "," + resultCode, data);
    }
}
