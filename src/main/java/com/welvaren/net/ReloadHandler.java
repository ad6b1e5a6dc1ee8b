/*
 * Acts on two message codes. Code 1 shows a toast and runs reloadAndAuthorize again with the
 * activity and listener stored on Welvaren; code 2 reports a load exception to that listener. Any
 * other code does nothing.
 */
package com.welvaren.net;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ReloadHandler extends Handler {
    final Welvaren welvaren;

    ReloadHandler(Welvaren welvaren){
        this.welvaren = welvaren;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Each case reads Welvaren's fields when the message arrives and skips its action if the
        // fields it needs are null at that time.
        switch (msg.what){
            case 1:
                if(welvaren.activity!=null&&welvaren.dialogListener!=null){
                    Toast.makeText(Welvaren.appContext, "正在尝试重新启动...", Toast.LENGTH_SHORT).show();
                    welvaren.reloadAndAuthorize(welvaren.activity, welvaren.dialogListener);
                }
                break;
            case 2:
                if(welvaren.dialogListener!=null){
                    welvaren.dialogListener.onWelvarenException(new WelvarenException("加载异常 102"));
                }
                break;
        }
    }
}
