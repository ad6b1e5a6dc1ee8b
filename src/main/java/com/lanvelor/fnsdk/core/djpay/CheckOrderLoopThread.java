/*
 * Polls one order on its own thread. Each round calls djCheckOrder, blocks on a latch until
 * CheckOrderListener has stored the new state, pauses two seconds, and repeats while the order's
 * loopStates entry is still 327696. If the time limit has passed while in that state, it stores
 * 327699 and reports an order-not-found failure with the empty resultParams. The entry is always
 * removed at the end.
 */
package com.lanvelor.fnsdk.core.djpay;

import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.concurrent.CountDownLatch;

class CheckOrderLoopThread extends Thread{

	private final Context context;
	private final SsjjFNParams params;
	private final long timeoutMillis;
	private final String orderId;
	private final SsjjFNListener listener;
	private final SsjjFNParams resultParams;
	
	final SsjjFNDjPayManager manager;
	
	CheckOrderLoopThread(SsjjFNDjPayManager manager, 
			Context activity, SsjjFNParams params,long timeoutMillis, String orderId, 
			SsjjFNListener listener, SsjjFNParams resultParams) 
	{
		super();
		this.manager = manager;
		this.context = activity;
		this.params = params;
		this.timeoutMillis = timeoutMillis;
		this.orderId = orderId;
		this.listener = listener;
		this.resultParams = resultParams;

	}
	
	@Override
	public void run() {
		long begin = System.currentTimeMillis();
		while(true){
			CountDownLatch latch = new CountDownLatch(1);
			manager.djCheckOrder(context, params, new CheckOrderListener(this, orderId, listener, latch)
				
			);
			try {
				// Waiting here keeps at most one request in flight, so the state read below comes
				// from the latest reply.
				latch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			try {
				Thread.sleep(2*1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			long now = System.currentTimeMillis();
			// Elapsed time is measured from the first request and checked only after a reply plus
			// the pause, so the loop can run one round past timeoutMillis. A state the listener
			// has already changed ends the loop below instead.
			if(now - begin > timeoutMillis && manager.loopStates.get(orderId) == 327696){
				// timeout (327699)
				manager.loopStates.put(orderId, 327699);
				break;
			}
			
			// keep polling while the state is 327696
			int res = manager.loopStates.get(orderId);
			if(res != 327696){
				break;
			}
			
		}
		
		manager.logInfo("check order loop end");
		int res = manager.loopStates.get(orderId);
		if(res == 327699){
			manager.logInfo("check order time out !");
			if(listener != null){
				manager.notifyListener(1, "查不到该订单!", resultParams , listener);
			}else{
				manager.notifyDefault(1, "查不到该订单!", resultParams);
			}
		}
		
		// Removing the entry lets djCheckOrderLoop accept this orderId again.
		manager.loopStates.remove(orderId);
	}
	
	
}
