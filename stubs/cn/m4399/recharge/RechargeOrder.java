// Stand-in for the 4399 recharge SDK's cn.m4399.recharge.RechargeOrder: the order handed to the
// game with a delivery notice.
package cn.m4399.recharge;

public class RechargeOrder {
	public final String price;
	public final String productName;
	public final String callbackInfo;

	public RechargeOrder(String price, String productName, String callbackInfo) {
		this.price = price;
		this.productName = productName;
		this.callbackInfo = callbackInfo;
	}
}
