/*
 * Closes the given pay activity on the first touch, then removes itself from the view; returning
 * false leaves the event unconsumed.
 */
package com.welvaren.sdk.wxapi;

import android.view.MotionEvent;
import android.view.View;

/**
 * @hide
 */
class FinishPayOnTouchListener implements View.OnTouchListener
{
	final WXPayEventHandlerActivity activity;
	
	FinishPayOnTouchListener(WXPayEventHandlerActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		this.activity.finish();
		v.setOnTouchListener(null);
		return false;
	}
}
