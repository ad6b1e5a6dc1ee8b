/*
 * Serves as the singleton entry point for payments and order queries. djPayConfig must set the key
 * first, and onSetOauthData must set the login token before history queries. Each query validates
 * its inputs, copies params into a map with a type value, and starts a PayCallback task that signs
 * and sends a GET request and hands the reply to a subclass. Replies are verified against an MD5
 * of their fields, and notifyListener delivers results on the UI thread when an activity is known.
 * djCheckOrderLoop repeats djCheckOrder on a thread and tracks each order in loopStates.
 */
package com.lanvelor.fnsdk.core.djpay;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SsjjFNDjPayManager {

	private static SsjjFNDjPayManager instance = new SsjjFNDjPayManager();
	/**
	 * This is the fallback used by notifyDefault when a call has no listener of its own. It stays
	 * null until djSetPayResultListener sets it.
	 */
	private SsjjFNListener payResultListener = null;
	/**
	 * The login token is sent as stoken and is required by djGetHistoryOrders. It is set or
	 * cleared by onSetOauthData.
	 */
	private String oauthToken;
	
	/**
	 * Set by djPayConfig and used both to encrypt request signatures and to verify replies. While
	 * it is empty, every query stops at isConfigured.
	 */
	String secretKey;
	/**
	 * Holds the last activity passed to a public method. notifyListener posts callbacks to its UI
	 * thread.
	 */
	Activity activity;
	private SsjjFNDjPayManager(){}

	/**
	 * The request task shared by the check, history and confirm calls. doInBackground builds and
	 * sends the request, and onPostExecute passes the raw reply, possibly empty, to onResponse.
	 */
	abstract class PayCallback extends AsyncTask<Void,Integer,String>{
		
		private Context context = null;
		String url = SsjjFNLang.URL_SINGLE_O;
		private Map<String ,String> paramMap;
		
		public PayCallback(Context context , Map<String ,String> map){
			this.context = context;
			this.paramMap = map;
		}
		

		/**
		 * The signature is built by concatenating game id, raw pid, uid, order (empty if absent)
		 * and the Unix time in seconds, hashing that with MD5, and encrypting it with secretKey;
		 * for example, with no order the hash input is gameid+pid+uid+time. Every paramMap entry
		 * is added after the fixed fields, so caller keys such as uid and orderId are sent as
		 * well.
		 */
		protected String requestInBackground(Void ... params) {
			
			String type = paramMap.get("type");
			String gameid = FNInfo.getFNGid() ;
			String uid = paramMap.get("uid");
			String pid = FNInfo.getRawFNPid();
			String order = paramMap.get("orderId");
			order = order==null?"":order;
			long unixTimestamp = System.currentTimeMillis() / 1000L;
			String time =  unixTimestamp+"";
			String str = gameid+pid+uid+order + time;
			String str2 = SsjjFNUtility.md5(str);
			String sign = encryptSign(str2, secretKey);
			
			SsjjFNParameters httpParams = new SsjjFNParameters();
			
			httpParams.add("type", type);
			httpParams.add("gameid", gameid);
			
			httpParams.add("uid", uid);
			httpParams.add("pid", pid);
			httpParams.add("time" , time);
			httpParams.add("sign" , sign);
			 
			if(!isEmpty(order)){
				httpParams.add("order", order);
			}
			
			if(!isEmpty(oauthToken)){
				httpParams.add("stoken", oauthToken);
			}
			
		
			Set<String> keySet = paramMap.keySet();
			Iterator<String> keyIterator = keySet.iterator();
			while(keyIterator.hasNext()){
				String key = keyIterator.next();
				httpParams.add(key, paramMap.get(key));
			}
			
			httpParams.add("channel", FNInfo.getFNChannel());
			httpParams.add("channelSy", FNInfo.getSYChannel());
			
			httpParams.add("os", "android");
			httpParams.add("appVersion", SsjjFNLogManager.getInstance().getAppVersion());
			httpParams.add("osVersion", Build.VERSION.RELEASE==null?"":Build.VERSION.RELEASE);
			httpParams.add("device", Build.MODEL == null?"":Build.MODEL);
			httpParams.add("did", SsjjFNLogManager.getInstance().getmDid());
			httpParams.add("mno", SsjjFNLogManager.getInstance().getMno());
			httpParams.add("nm", SsjjFNLogManager.getInstance().getNm());		
			SsjjFNLogManager.getInstance().fillParam(httpParams);
			
			httpParams.add("pkgName", context == null? "" : context.getPackageName());
			httpParams.add("deviceType", "android");
			
			String response = "";
			// The exception is dropped, which leaves response as the empty string for onResponse
			// to handle.
			try {
				response = SsjjFNUtility.openUrl(context, url, "GET", httpParams);
			} catch (SsjjFNException e) {
			}
			
			return response;
		}

		public abstract void onResponse(String response);
	
		protected void handleResponse(String response) {
			onResponse(response);
		};
		
		@Override
		protected String doInBackground(Void... params) {
			return requestInBackground(params);
		}

		protected void onPostExecute(String result) {
			handleResponse(result);
		};
		
	}
	
	/**
	 * Encrypts the UTF-8 bytes with the given key via RSAUtils, Base64-encodes the result, and
	 * removes all whitespace from the text. It returns null if any step throws.
	 */
	private String encryptSign(String src , String publickey){
		String newCont = null;
		try {
			byte[] bytes = RSAUtils.encryptByPublicKey(src.getBytes("utf-8"), publickey);
			newCont = Base64Utils.encode(bytes);
			newCont = newCont.replaceAll("\\s*", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newCont;
	}
	
	/**
	 * Appends buildOrderFields for each order sorted by order_id as strings, so the result does
	 * not depend on array order. The comparison is lexicographic, so "20" sorts before "3". A
	 * duplicate order_id keeps the last entry for that id, which is appended once per occurrence.
	 * An entry without order_id leaves the result empty.
	 */
	private String buildOrdersString(JSONArray orders){
		if(orders == null){
			return null;
		}
		
		long s = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder();
		LinkedHashMap<String, JSONObject> linkMap = new LinkedHashMap<String, JSONObject>();
		int orderCount = orders.length();
		String[] orderIds = new String[orderCount];
		try {
			for (int i = 0; i < orderCount; i++) {
			
				JSONObject json = orders.getJSONObject(i);
				String orderId = json.getString("order_id");
				linkMap.put(orderId, json);
				orderIds[i] = orderId;
			}
			
			Arrays.sort(orderIds);
			for(int i = 0 ; i < orderCount ; i++){
				JSONObject data = linkMap.get(orderIds[i]);
				String result = buildOrderFields(data);
				sb.append(result);
			}
		}catch (Exception e) {
		}
		
		long ee = System.currentTimeMillis();
		logInfo("sorting " +orderCount + " orders used time : " + (ee-s) + " ms");
		
		return sb.toString();
	}
	
	/**
	 * Computes the list form of signResponse: the MD5 of code, msg and the sorted order fields. It
	 * returns null when code, msg or the data array is missing.
	 */
	String signOrderResponse(JSONObject rootJson){
		try{
			StringBuilder sb = new StringBuilder();
			int code = rootJson.getInt("code");
			String msg = rootJson.getString("msg");
			JSONArray ordersArray = rootJson.getJSONArray("data");
			String ordersStr = buildOrdersString(ordersArray);
			
			sb.append(code).append(msg).append(ordersStr);
			return SsjjFNUtility.md5(sb.toString());
			
		}catch(JSONException e){
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * Rebuilds the signed text from code, msg and, when data_type is 1, the data object's fields,
	 * then returns its MD5. For any other data_type only code and msg are hashed; code 2 with msg
	 * "ok" hashes "2ok". A missing field returns null, which verifySign treats as a failure.
	 */
	String signResponse(JSONObject rootJson , int data_type){
		
		try{
			
			StringBuilder sb = new StringBuilder();
			int code = rootJson.getInt("code");
			String msg = rootJson.getString("msg");
			
			String orders = "";
			
			if(data_type == 1){
				// 订单
				JSONObject dataJson = rootJson.getJSONObject("data");
				orders = buildOrderFields(dataJson);
			}
			
			sb.append(code).append(msg).append(orders);
			return SsjjFNUtility.md5(sb.toString());
			
			
		}catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Does nothing when no default listener has been set.
	 */
	void notifyDefault(int code , String msg , SsjjFNParams params){
		notifyListener(code, msg, params ,payResultListener );
	}
	
	/**
	 * Posts to the activity's UI thread when an activity is known. Otherwise it calls the listener
	 * on the current thread, for example the polling thread.
	 */
	final void notifyListener(final int code , final String msg , final SsjjFNParams params , final SsjjFNListener listener){
		
		if(listener != null){
			
			if(activity != null){
				activity.runOnUiThread(new Runnable() {				
					@Override
					public void run() {
						listener.onCallback(code, msg, params);
					}
				}); 
			}else{
				listener.onCallback(code, msg, params);
			}
		}
		
		
	}
	
	/**
	 * Joins eleven fields in a fixed order with no separators, and verification depends on exactly
	 * this order. A missing field or a null json yields the empty string.
	 */
	private String buildOrderFields(JSONObject json){
		
		String str = "";
		
		try{
			
			StringBuilder sb = new StringBuilder();
			
			String amount =  json.getString("amount");
			String callbackInfo = json.getString("callback_info");
			String failedDesc = json.getString("failed_desc");
			String fnpid = json.getString("fnpid");
			String fnpidraw = json.getString("fnpidraw");
			String game_id = json.getString("game_id");
			String orderId = json.getString("order_id");
			String orderStatus = json.getString("order_status");
			String payWay = json.getString("pay_way");
			String server_id = json.getString("server_id");
			String uid = json.getString("uid");
			
			sb.append(amount).append(callbackInfo).append(failedDesc).append(fnpid).append(fnpidraw).append(game_id)
				.append(orderId).append(orderStatus).append(payWay).append(server_id).append(uid);
			
			str = sb.toString();
			
		}catch (Exception e) {
		}
		
		return str;
		
	}
	
	/**
	 * On null params this logs the error and sends code 1 with empty params to the listener before
	 * the caller returns.
	 */
	private boolean checkParams(SsjjFNParams params , SsjjFNListener listener) {
		if(params == null){
			LogUtil.e("Params不能为空!");
			if(listener != null){
				listener.onCallback(1, "Params不能为空!", new SsjjFNParams());
			}
			return false;
		}
		return true;
	}
	
	private boolean isEmpty(String str){
		return str == null || str.equals("");
	}
	
	private boolean isConfigured() {
		
		if(isEmpty(secretKey)){
			LogUtil.e("请先调用 djPayConfig 接口配置参数");
			return false;
		}
		
		return true;
	}
	
	/**
	 * Base64-decodes the signature, decrypts it with the key, and compares the resulting text with
	 * the expected MD5 hex, ignoring case. A null org or any decode or decrypt error returns
	 * false.
	 */
	boolean verifySign(String sign_64 , String secretKey, String org){
		
		if(org != null){
			try {
				byte[] bytes = RSAUtils.decryptByPublicKey(Base64Utils.decode(sign_64), secretKey);
				String hash = new String(bytes);
				return org.equalsIgnoreCase(hash);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return false;
		
	}
	
	void logInfo(String info){
		LogUtil.i("djpay --> " + info);
	}
	
	final void logError(String err) {
		LogUtil.e("djpay --> " + err);
	}
	
	public static SsjjFNDjPayManager getInstance(){
		return SsjjFNDjPayManager.instance;
	}
	// 动态控制配置
	public void djPayConfig(Context activity, SsjjFNParams params,SsjjFNListener listener){
		
		// The activity is stored even when the params are then rejected.
		this.activity = (Activity) activity;
		if(!checkParams(params, listener)){
			return;
		}
		
		// Only secretKey is read. An empty value still replaces the previous key and is answered
		// with code 1, so later calls fail isConfigured.
		secretKey = params.get("secretKey");
		if(isEmpty(secretKey)){
			if(listener != null){
				listener.onCallback(1, "secretKey不能为空!", new SsjjFNParams());
			}
			return;
		}
		
		if(listener != null){
			listener.onCallback(0, "配置成功", new SsjjFNParams());
		}
		
	}
	
	/**
	 * Maps orderId to polling state and is shared by djCheckOrderLoop, CheckOrderLoopThread and
	 * CheckOrderListener. An entry exists only while a loop runs for that order.
	 */
	final HashMap<String, Integer> loopStates = new HashMap<String, Integer>();
	public void djCheckOrderLoop(Context activity, SsjjFNParams params, final SsjjFNListener listener) {
		
		this.activity = (Activity) activity;
		
		if (!isConfigured()) {
			return;
		}

		if (!checkParams(params, listener)) {
			return;
		}

		SsjjFNParams newParams = new SsjjFNParams();
		
		String uid = params.get("uid");
		if (isEmpty(uid)) {
			if (listener != null) {
				listener.onCallback(1,"uid不能为空!", newParams);
			} else {
				this.notifyDefault(1, "uid不能为空!",newParams);
			}
			return;
		}

		String orderId = params.get("orderId");
		if (isEmpty(orderId)) {
			if (listener != null) {
				listener.onCallback(1,"orderId不能为空!", newParams);
			} else {
				this.notifyDefault(1, "orderId不能为空!", newParams);
			}
			return;
		}

		// A second loop request for an order that is already being polled returns without any
		// callback.
		if(loopStates.containsKey(orderId)){
			this.logInfo("the orderId is looping now, cancel access angin");
			return ;
		}
		
		// 327696: the order is still being polled
		loopStates.put(orderId, 327696);
		
		// timeOut is given in minutes. Missing, unparseable or out-of-range values fall back to 3;
		// for example, "5" gives 300000 ms and "12" gives 180000 ms.
		long totalTime = 0;
		try{
			totalTime = Integer.parseInt(params.get("timeOut"));
		}catch(Exception e){}
		
		if(totalTime <3 || totalTime>10){//3min - 10min
			totalTime = 3;
		}
		
		totalTime = totalTime * 60 *1000;
		logInfo("check order loop time out is: " + totalTime);
		// The empty newParams serves as the result object if the loop times out.
		new CheckOrderLoopThread(this, activity, params,totalTime, orderId, listener, newParams).start();

	}
	
	
	// 查询订单

	public void djCheckOrder(Context activity, SsjjFNParams params,
			SsjjFNListener listener) {

		if (!isConfigured()) {
			return;
		}

		if (!checkParams(params, listener)) {
			return;
		}

		SsjjFNParams newParams = new SsjjFNParams();
		
		if (isEmpty(params.get("uid"))) {
			if (listener != null) {
				listener.onCallback(1,"uid不能为空!", newParams);
			}
			return;
		}

		if (isEmpty(params.get("orderId"))) {
			if (listener != null) {
				listener.onCallback(1, "orderId不能为空!",newParams);
			}
			return;
		}

		// type is put first, so a caller key named type would replace it in the request.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", "check_order");
		for(String key: params.keys()){
			paramMap.put(key, params.get(key));
		}
		// The same manager serves as both the outer instance and the callback's manager. newParams
		// receives the state or loop flag on non-success replies.
		new CheckOrderCallback(this, this,activity, paramMap, listener,newParams).execute();
	}
	
	// 支付
	public void djPay(Context activity, SsjjFNParams params, SsjjFNListener listener) {
		// Because the work is posted to the UI thread, djPay returns before any check runs, and
		// results arrive only through the listener.
		this.activity = (Activity) activity;
		this.activity.runOnUiThread(new PayRunnable(this, activity, params, listener));
		
	}
	
	public void djPay0(Context activity, SsjjFNParams params, SsjjFNListener listener){

		this.activity = (Activity) activity;
		
		if (!isConfigured()) {
			return;
		}

		if (!checkParams(params, listener)) {
			return;
		}

		SsjjFNProduct product = (SsjjFNProduct) params.getObj("productInfo");
		if (product == null) {
			if (listener != null) {
				listener.onCallback(1, "商品信息为空!", new SsjjFNParams());
			}
			return;
		}

		// This starts the SDK payment with a listener that ignores its outcome. The order ID
		// recorded by the log manager is then read and cleared: code 0 with orderId if one exists,
		// code 1 if none.
		SsjjFNSDK.getInstance().pay((Activity) activity, product, new DjPayEmptyListener(this));

		if (listener != null) {
			String orderId = SsjjFNLogManager.getInstance().getLastOrderIdAndClearForDJCZ();
			SsjjFNParams res = new SsjjFNParams();
			if (isEmpty(orderId)) {
				listener.onCallback(1, "订单号为空!",res);
			} else {
				res.add("orderId", orderId);
				listener.onCallback(0, "创建订单号成功", res);
			}
		}

	}
	
	
	// 拉取历史订单
	public void djGetHistoryOrders(Context activity, SsjjFNParams params,
			SsjjFNListener listener) {
		
		if (!isConfigured()) {
			return;
		}

		if (!checkParams(params, listener)) {
			return;
		}

		SsjjFNParams newParams = new SsjjFNParams();
		
		if (isEmpty(params.get("uid"))) {
			if (listener != null) {
				listener.onCallback(1,"uid不能为空!", newParams);
			}
			return;
		}

		// History queries also need the login token, which requestInBackground sends as stoken.
		if(oauthToken == null || oauthToken.equals("")){
			if (listener != null) {
				listener.onCallback(1, "请先调用 setOauthData 接口设置验证data!", newParams);
			}
			LogUtil.e("请先调用 setOauthData 接口设置验证data!");
			return;
		}
		
		
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", "get_order");
		for(String key: params.keys()){
			paramMap.put(key, params.get(key));
		}
		// The reply is handled by HistoryOrderCallback, with newParams as its result object.
		new HistoryOrderCallback(this, this,activity, paramMap, listener,newParams).execute();
	
		
	}
	
	// 确认订单
	public void djConfirmOrder(Context activity, SsjjFNParams params,
			SsjjFNListener listener) {

		if (!isConfigured()) {
			return;
		}

		if (!checkParams(params, listener)) {
			return;
		}

		SsjjFNParams newParams = new SsjjFNParams();
		
		if (isEmpty(params.get("uid"))) {
			if (listener != null) {
				listener.onCallback(1,"uid不能为空!", newParams);
			}
			return;
		}

		if (isEmpty(params.get("orderId"))) {
			if (listener != null) {
				listener.onCallback(1, "orderId不能为空!",newParams);
			}
			return;
		}

		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", "confirm_order");
		for(String key: params.keys()){
			paramMap.put(key, params.get(key));
		}
		// This follows the same flow as djCheckOrder but with type confirm_order, and the reply
		// goes to ConfirmOrderCallback.
		new ConfirmOrderCallback(this, this,activity, paramMap, listener,newParams).execute();
	
	}
	
	//设置登陆信息
	public void onSetOauthData(Activity activity , String data){
		
		this.activity = activity;
		
		try {
			// Only code 1 with an ext object updates the token, and any other code keeps the
			// previous one. Malformed JSON, or an ext without stoken, clears it.
			JSONObject json = new JSONObject(data);
			int code = json.getInt("code");
			if(code == 1 && json.has("ext")){
				JSONObject ext = json.getJSONObject("ext");
				this.oauthToken = ext.getString("stoken");
			}
		} catch (JSONException e) {
			LogUtil.i("get mToken fail");
			this.oauthToken = "";
		}
	
	}
	
	
	// 设置自定义支付回调接口
	public void djSetPayResultListener(Context activity, SsjjFNParams params,SsjjFNListener listener) {
		
		// A null listener is only logged, and the current default listener stays in place.
		if(listener == null){
			logError("listener is null!");
		}else{
			payResultListener = listener;
		}
		
	}
	
	
}
