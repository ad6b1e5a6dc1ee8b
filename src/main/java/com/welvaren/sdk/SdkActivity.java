package com.welvaren.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.welvaren.net.ServiceLoader;

/**
 * Shell activity that forwards its lifecycle callbacks by method name to the ServiceLoader bridge
 * created in onCreate.
 */
public class SdkActivity extends Activity {

	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		bridge.invokeMethodWithArgs("onActivityResult", new Class[] {int.class, int.class, Intent.class}, requestCode, resultCode, data);
	}
	
	public void onBackPressed() {
		// A null or false result lets the default back handling run; only true suppresses it.
		Boolean ret = (Boolean) bridge.invokeMethodForResult("onBackPressed", new Class[0]);
		if (ret == null || !ret) {
			super.onBackPressed();
		}
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		bridge.invokeMethodWithArgs("onConfigurationChanged", new Class[]{android.content.res.Configuration.class}, newConfig);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//set content view
		View mView = new View(this);
		// -1 for both sizes is MATCH_PARENT, so the blank view covers the whole window.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mView.setLayoutParams(lp);
		mView.setOnTouchListener(new SdkSimpleOnTouchListener(this));// 只要点击空白区域，就finish()
		setContentView(mView);
		
		//check intent
		Intent intent = getIntent();
		// Returns before the bridge is created, leaving bridge null for this instance.
		if (intent == null) {
			finish();
			return;
		}
		
		//acquire bridge
		bridge = ServiceLoader.createForActivity(this);
		//call onCreate
		bridge.invokeMethodWithArgs("onCreate", new Class[] {Bundle.class}, savedInstanceState);
	}
	
	protected void onDestroy() {
		// In the teardown and visibility callbacks super runs first, then the bridge is told.
		super.onDestroy();
		bridge.invokeMethod("onDestroy");
	}
	
	@Override
	public boolean onKeyDown(int arg0, KeyEvent arg1) {
		return super.onKeyDown(arg0, arg1);
	}
	
	protected void onNewIntent(Intent newIntent) {
		bridge.invokeMethodWithArgs("onNewIntent", new Class[] {Intent.class}, newIntent);
	}
	
	protected void onPause() {
		super.onPause();
		bridge.invokeMethod("onPause");
	}
	
	protected void onRestart() {
		super.onRestart();
		bridge.invokeMethod("onRestart");
	}
	
	public void onResume() {
		super.onResume();
		bridge.invokeMethod("onResume");
	}
	
	protected void onStart() {
		super.onStart();
		bridge.invokeMethod("onStart");
	}
	
	protected void onStop() {
		super.onStop();
		bridge.invokeMethod("onStop");
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	private ServiceLoader bridge = null;
}
