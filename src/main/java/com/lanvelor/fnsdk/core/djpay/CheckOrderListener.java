/*
 * Carries one check_order result back to the polling thread by updating the order's entry in the
 * manager's loopStates map and then releasing the latch the thread waits on. Success ends polling,
 * and so does an error without loop=true; in both cases the result goes to the caller's listener,
 * or to the default pay-result listener when none was given. An error flagged loop=true sets the
 * polling state and forwards nothing.
 */
package com.lanvelor.fnsdk.core.djpay;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.concurrent.CountDownLatch;

class CheckOrderListener implements SsjjFNListener{
	
	private final String orderId;
	private final SsjjFNListener listener;
	private final CountDownLatch latch;
	
	final CheckOrderLoopThread thread;
	
	CheckOrderListener(CheckOrderLoopThread thread, String orderId, SsjjFNListener listener,CountDownLatch latch) {
		this.thread = thread;
		this.orderId = orderId;
		this.listener = listener;
		this.latch = latch;
	}
	
	@Override
	public void onCallback(int code, String msg, SsjjFNParams params) {
		
		if(code == 0){// stop loop
			thread.manager.loopStates.put(orderId, 327697);
			if(listener != null){
				thread.manager.notifyListener(code, msg, params , listener);
			}else{
				thread.manager.notifyDefault(code, msg, params);
			}
		}else{//error
			String loop = params.get("loop");
			if("true".equalsIgnoreCase(loop)){ 
				// loop
				thread.manager.loopStates.put(orderId, 327696);
			}else{
				// stop loop
				thread.manager.loopStates.put(orderId, 327698);
				if(listener != null){
					thread.manager.notifyListener(code, msg, params , listener);
				}else{
					thread.manager.notifyDefault(code, msg, params);
				}
			}
				
		}
		
		// The latch is counted down on every path, so the thread's await returns after each reply.
		latch.countDown();
		
	}



}
