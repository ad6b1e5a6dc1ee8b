package com.welvaren.sdk;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

public class SdkSimpleOnTouchListener implements View.OnTouchListener {
	
	public SdkSimpleOnTouchListener(Activity act) {
		activity = act;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.finish();
		v.setOnTouchListener(null);
		return false;
	}
	
	private Activity activity;

}
