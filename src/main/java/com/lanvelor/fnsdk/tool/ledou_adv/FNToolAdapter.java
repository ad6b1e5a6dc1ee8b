/*
 * Registers the Valretix video adapter with the FNAdvAdapter framework, advertises only the two
 * video functions, and forwards start, resume, pause, stop and destroy to the adapter.
 */
package com.lanvelor.fnsdk.tool.ledou_adv;

import android.app.Activity;
import android.content.Intent;

import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.tool.adv.FNAdvAdapter;

public class FNToolAdapter extends FNAdvAdapter {
	private AdvLeDou advLeDou;
	
	@Override
	public boolean isSurportFunc(String func){
		return isIn(func, "fnadv_showVideoAD", "fnadv_hasLoadedVideo");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void init(Activity act, SsjjFNInitListener listener) {
		// setAdv runs before super.init. The lifecycle methods below dereference advLeDou, so they
		// depend on init having run.
		advLeDou = new AdvLeDou();
		setAdv(advLeDou);
		super.init(act, listener);
	}
	
	@Override
	public void onStart() {
		advLeDou.onStart();
	}
	
	@Override
	public void onResume(){
		advLeDou.onResume();
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onPause() {
		advLeDou.onPause();
	}

	@Override
	public void onStop() {
		advLeDou.onStop();
	}

	@Override
	public void onDestroy() {
		advLeDou.onDestroy();
	}

}
