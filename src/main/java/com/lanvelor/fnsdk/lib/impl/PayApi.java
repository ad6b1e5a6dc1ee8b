/*
 * Builds a core SDK product from the game's pay request and starts payment. The result is reported
 * later through a PayListener that carries the original request.
 */
package com.lanvelor.fnsdk.lib.impl;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.lib.core.ApiClass;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

public class PayApi extends ApiClass
{
	public void pay(FNParam params, FNBack callback)
	{
		if (params == null)
		{
			if (callback != null)
			{
				callback.onBack(FNCode.FAIL, "param is null", null);
			}
			return;
		}

		SsjjFNProduct product = new SsjjFNProduct();
		product.uid = params.get("uid");
		product.productName = params.get("productName");
		product.productDesc = params.get("productDesc");
		product.price = params.get("price");
		product.productCount = params.get("productCount");
		// rate defaults to 10 when missing. level falls back to the "roleLevel" key, so either
		// name works.
		product.rate = params.get("rate", 10);
		product.productId = params.get("productId");
		product.coinName = params.get("coinName");
		product.callbackInfo = params.get("callbackInfo");
		product.serverId = params.get("serverId");
		product.roleName = params.get("roleName");
		product.roleId = params.get("roleId");
		product.level = params.get("level");
		if (product.level == null)
		{
			product.level = params.get("roleLevel");
		}

		Activity activity = FNSDK.getActivity(params);
		// No reply is sent here; the callback fires only when the SDK calls the PayListener.
		SsjjFNSDK.getInstance().pay(activity, product, new PayListener(this, callback, params));
	}
}
