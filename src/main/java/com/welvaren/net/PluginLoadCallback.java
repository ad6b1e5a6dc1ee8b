/*
 * Calls the plugin listener's onSuccess when a message carries exactly the String "true". Any
 * other message, or a null listener, is ignored. Returning false lets the owning Handler's own
 * handleMessage run as well.
 */
package com.welvaren.net;

import android.os.Handler;
import android.os.Message;

class PluginLoadCallback implements Handler.Callback{
    final Welvaren welvaren;
    final WelvarenPluginListener listener;

    PluginLoadCallback(Welvaren welvaren, WelvarenPluginListener listener){
        this.welvaren = welvaren;
        this.listener = listener;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(msg!=null&&msg.obj!=null&&msg.obj instanceof String){
            String log = (String)msg.obj;

            if(log!=null&&"true".equals(log)){
                if(listener!=null){
                    listener.onSuccess();
                }
            }
        }
        return false;
    }
}
