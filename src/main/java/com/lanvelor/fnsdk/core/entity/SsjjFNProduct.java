/*
 * Describes one purchase request: the buyer, server and role, the item and its price, and the pay
 * way, rate and callback data that travel with the payment.
 */
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNProduct {
    public int rate = 1;
    public int payWay = -1;
    public String coinName;
    public String callbackInfo;
    public String uid;
    public String serverId;
    public String roleId;
    public String roleName;
    public String price;
    public String productId;
    public String productCount;
    public String productName;
    public String productDesc;
    public String gameName;
    public String level;

    public SsjjFNProduct() {
    }

    /**
     * Copies all fifteen fields; a null source leaves the defaults of rate 1 and payWay -1, with
     * every string null.
     */
    public SsjjFNProduct(SsjjFNProduct p) {
        if (p != null) {
            uid = p.uid;
            callbackInfo = p.callbackInfo;
            coinName = p.coinName;
            gameName = p.gameName;
            level = p.level;
            payWay = p.payWay;
            price = p.price;
            productCount = p.productCount;
            productDesc = p.productDesc;
            productId = p.productId;
            productName = p.productName;
            rate = p.rate;
            roleId = p.roleId;
            roleName = p.roleName;
            serverId = p.serverId;
        }
    }

    /**
     * Lists ten fields, one per line, and leaves out roleId, roleName, gameName, level and payWay.
     */
    @Override
    public String toString() {
        String msg = "";
        msg += "\n uid = " + uid;
        msg += "\n serverId = " + serverId;
        msg += "\n price = " + price;
        msg += "\n productId = " + productId;
        msg += "\n productCount = " + productCount;
        msg += "\n productName = " + productName;
        msg += "\n productDesc = " + productDesc;
        msg += "\n coinName = " + coinName;
        msg += "\n rate = " + rate;
        msg += "\n callbackInfo = " + callbackInfo;
        
        return msg;
    }

}
