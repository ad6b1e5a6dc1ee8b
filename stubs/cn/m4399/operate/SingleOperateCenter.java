// Stand-in for the 4399 operate SDK's cn.m4399.operate.SingleOperateCenter, a billing service that
// is not here: every recharge answers unpaid. Only a test's own call to answerPaid (package
// private) makes the next recharges answer paid, with a delivery notice first.
package cn.m4399.operate;

import android.app.Activity;

import cn.m4399.recharge.RechargeOrder;

public class SingleOperateCenter {
	public interface SingleRechargeListener {
		void onRechargeFinished(boolean success, String msg);

		boolean notifyDeliverGoods(boolean success, RechargeOrder order);
	}

	private static final SingleOperateCenter instance = new SingleOperateCenter();
	private static boolean paid = false;

	OperateCenterConfig config;
	private SingleRechargeListener listener;

	public static SingleOperateCenter getInstance() {
		return instance;
	}

	static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public void init(Activity activity, SingleRechargeListener listener) {
		this.listener = listener;
	}

	public void recharge(Activity activity, String price, String productName, String callbackInfo) {
		System.out.println("4399 recharge " + price + " " + productName + " " + callbackInfo + (paid ? ": paid" : ": unpaid"));
		if (listener == null) {
			return;
		}
		if (!paid) {
			listener.onRechargeFinished(false, "unpaid: no 4399 billing service here");
			return;
		}
		listener.notifyDeliverGoods(true, new RechargeOrder(price, productName, callbackInfo));
		listener.onRechargeFinished(true, "paid");
	}

	public void destroy() {
		listener = null;
	}
}
