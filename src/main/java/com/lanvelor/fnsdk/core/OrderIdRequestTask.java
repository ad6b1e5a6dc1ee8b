/*
 * Runnable that requests an order id over GET and reports it to an SsjjFNOrderListener. A JSON
 * reply with exactly one key counts as success. Its "orderId" gets "_" plus the product's serverId
 * appended and is passed in a Bundle under "orderId". Any other JSON object is read as an error
 * that carries "error_code" and "error". A network failure, or a reply that does not parse,
 * reaches onException as the manager's netErrorMsg with code 1000001.
 */
package com.lanvelor.fnsdk.core;

import android.os.Bundle;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;

import org.json.JSONException;
import org.json.JSONObject;

class OrderIdRequestTask implements Runnable {

    final SsjjFNLogManager manager;

    private final String url;
    private final SsjjFNParameters params;
    private final SsjjFNProduct product;
    private final SsjjFNOrderListener listener;

    OrderIdRequestTask(final SsjjFNLogManager ssjjFNLogManager, String url, SsjjFNParameters params, SsjjFNProduct product, SsjjFNOrderListener listener) {
        this.manager = ssjjFNLogManager;
        this.url = url;
        this.params = params;
        this.product = product;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            String s = SsjjFNUtility.openUrl(
                    this.manager.appContext, this.url, "GET",
                    this.params);
            SsjjFNDebugUtils.debug(
                    this.manager.tag, "result: "
                            + s);
            try {
                JSONObject json = new JSONObject(s);
                // Only the key count decides the branch. Example: {"orderId":"A1"} with serverId 7
                // yields "A1_7".
                if (json != null && json.length() == 1) {
                    String orderid = json.getString("orderId");
                    orderid = orderid + "_" + product.serverId;
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderid);
                    listener.onCompleted(bundle);
                } else {
                    // If the error object lacks "error_code" or "error", getInt or getString
                    // throws JSONException, and the generic network error below is reported
                    // instead.
                    int error_code = json.getInt("error_code");
                    String error = json.getString("error");
                    SsjjFNException exception = new SsjjFNException(error, error_code);
                    listener.onException(exception);
                }


            } catch (JSONException e) {
                SsjjFNException error = new SsjjFNException(
                        this.manager.netErrorMsg,
                        1000001);
                listener.onException(error);
                e.printStackTrace();
            }

        } catch (SsjjFNException e) {
            SsjjFNException error = new SsjjFNException(
                    this.manager.netErrorMsg,
                    1000001);
            listener.onException(error);
            e.printStackTrace();
        }
    }
}
