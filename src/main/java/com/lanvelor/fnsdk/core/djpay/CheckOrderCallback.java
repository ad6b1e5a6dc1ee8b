/*
 * Handles the server's reply to a check_order request. The inherited background task sends the
 * request, and onResponse then parses the JSON on the main thread. For code 1 it verifies the
 * signature and passes the order data to notifyOrder. Other codes write a state or a loop flag
 * onto the shared params object and report through the listener. Code 0 and unparseable replies
 * set loop=true so that a polling listener keeps trying.
 */
package com.lanvelor.fnsdk.core.djpay;

import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class CheckOrderCallback extends SsjjFNDjPayManager.PayCallback{
	
	private final SsjjFNListener listener;
	private final SsjjFNParams params;
	final SsjjFNDjPayManager manager;
	
	/**
	 * outer is the manager that owns the inner PayCallback class and is needed for the qualified
	 * super call. manager is used for signing, verification and logging. djCheckOrder passes the
	 * same object as both.
	 */
	CheckOrderCallback(SsjjFNDjPayManager outer, SsjjFNDjPayManager manager, Context context,Map<String, String> paramMap, SsjjFNListener listener,SsjjFNParams params) {
		outer.super(context, paramMap);
		this.manager = manager;
		this.listener = listener;
		this.params = params;
	}

	/**
	 * Reports code 0 once every field has been read. If order_status is "S" it sends state 1 with
	 * the order fields; otherwise it sends state 0 with failed_desc as the message. A missing
	 * field instead sends code 1 with the exception message and whatever fields were added before
	 * it.
	 */
	private void notifyOrder(JSONObject jsonData,SsjjFNListener listener){
										 
		SsjjFNParams orderParams = new SsjjFNParams();
		
		String msg = "";
		
		try{
			
			String orderStatus = jsonData.getString("order_status");
			if(orderStatus.equals("S")){
				orderParams.add("state", "1");
				
				orderParams.add("orderId", jsonData.getString("order_id"));
				orderParams.add("gameId", jsonData.getString("game_id"));
				orderParams.add("serverId", jsonData.getString("server_id"));
				orderParams.add("fnpid", jsonData.getString("fnpid"));
				orderParams.add("fnpidraw", jsonData.getString("fnpidraw"));
				orderParams.add("uid", jsonData.getString("uid"));
				orderParams.add("payWay", jsonData.getString("pay_way"));
				orderParams.add("price", jsonData.getString("amount"));
				orderParams.add("callbackInfo", jsonData.getString("callback_info"));
				
			}else{
				orderParams.add("state", "0");
				msg = jsonData.getString("failed_desc");
				
			}
			listener.onCallback(0, msg, orderParams);
			
			
		}catch (Exception e) {
			listener.onCallback(1, e.getMessage(), orderParams);
		}
		
	}
	
	@Override
	public void onResponse(String response) {
		
		try {
			
			JSONObject rootObj = new JSONObject(response);
			int code = rootObj.getInt("code");
			
			if(code == 1){
				
				String sign = rootObj.getString("sign");
				// The signature is compared with an MD5 rebuilt from code, msg and the data fields
				// in a fixed order, so a change to any of them makes verification fail.
				String org = manager.signResponse(rootObj , 1);
				boolean verifyFlag = manager.verifySign(sign, manager.secretKey, org);
				if(verifyFlag){
					
					manager.logInfo("verity sign succ");
					if(listener != null){
						JSONObject dataObj = rootObj.getJSONObject("data");
						notifyOrder(dataObj, listener);
					}
					
				}else{
					
					manager.logInfo("verity sign fail");
					if(listener != null){
						listener.onCallback(1, "sign校验失败!", params);
					}
					
				}
					
			}else if(code == 2){
				
				if(listener != null){
					// Code 2 is reported as success with state 2, so CheckOrderListener stops the
					// polling loop.
					params.add("state", "2");
					listener.onCallback(0, "订单已确认", params);
				}
				
			}else if(code == 0){
				if(listener != null){
					// loop=true marks this error as retryable, so CheckOrderListener keeps the
					// order in the polling state instead of ending.
					params.add("loop", "true");
					listener.onCallback(1, "查不到该订单", params);
				}
				
			}else{
				
				if(listener != null){
					String msg = "err code: " + code + ", msg: " + rootObj.getString("msg");
					listener.onCallback(1, msg, params);
					manager.logInfo("check order fail: " + msg);
				}
					
			}
			
		}catch(JSONException e){
			// A reply that is not JSON also asks the loop to retry. This includes the empty string
			// that requestInBackground returns when the request fails.
			if(listener != null){
				manager.logError("no net err");
				params.add("loop", "true");
				listener.onCallback(1, e.getMessage(), params);
			}
			
		}
		
	}

}
