/*
 * Handler activity that passes each incoming intent and activity result to both the Plugin and
 * EventHandlerBridge singletons. It closes itself once either one reports the intent handled. A
 * full-screen blank view with FinishOnTouchListener lets a touch close it when neither handler
 * claims the intent.
 */
package com.welvaren.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.welvaren.net.EventHandlerBridge;
import com.welvaren.net.Plugin;

/**
 * @hide
 * 这个类收到回调后，传递给 Plugin 和 EventHandlerBridge
 */
public class WXEventHandlerActivity extends Activity
{
	private static final String TAG=WXEventHandlerActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
        View view = new View(this);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        view.setOnTouchListener(new FinishOnTouchListener(this));
        setContentView(view);
        
        // Both handlers always run because each result is stored before the check; combining the
        // calls with a short-circuit || would skip the bridge.
        boolean isPluginHandled= Plugin.getInstance().doOnCreate(this, getIntent(), savedInstanceState);
        boolean isBridgeHandled=EventHandlerBridge.getInstance().onCreate(this, getIntent(), savedInstanceState);
        
        if(isPluginHandled || isBridgeHandled)
        	finish();
	}
	
    @Override
	protected void onNewIntent(Intent intent)
    {
    	boolean isPluginHandled= Plugin.getInstance().doOnNewIntent(intent);
    	boolean isBridgeHandled=EventHandlerBridge.getInstance().onNewIntent(intent);
        
        // Either handler claiming the new intent closes the activity.
        if(isPluginHandled || isBridgeHandled)
        	finish();
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode,Intent data)
    {
    	// Results go to both handlers; their return values are ignored, and the activity stays
    	// open.
    	Plugin.getInstance().doOnActivityResult(requestCode, resultCode, data);
    	EventHandlerBridge.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
	protected void onDestroy() 
    {
		super.onDestroy();
	}
}
