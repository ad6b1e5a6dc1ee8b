/*
 * Tracks virtual-currency purchases and rewards and forwards them to GameApi. onChargeRequest
 * reports the REQUEST stage and parks the order's details in a static map. onChargeSuccess takes
 * that entry back out and reports SUCCESS with the same details, so the two calls are expected in
 * that order for one order id. Rewards are reported at once and keep no state. Each entry point
 * first checks GameApi.isInitialized(); when that is false it only logs an error and reports
 * nothing.
 */
package com.tendcloud.tenddata;

import com.tendcloud.tenddata.game.DeveloperLogger;
import com.tendcloud.tenddata.game.GameApi;
import com.tendcloud.tenddata.game.GameType;

import java.util.HashMap;

public final class TDGAVirtualCurrency {
    // Charge requests waiting for their success callback, keyed by order id.
    private static HashMap pendingOrders = new HashMap();

    public static void onChargeRequest(String orderId, String iapId,
                                       double currencyAmount,
                                       String currencyType,
                                       double virtualCurrencyAmount,
                                       String paymentType) {
        if (!GameApi.isInitialized()) {
            DeveloperLogger.eForDeveloper("TDGAVirtualCurrency.onChargeRequest()#SDK not initialized. ");
        } else {
            DeveloperLogger.iForDeveloper("TDGAVirtualCurrency.onChargeRequest()#" +
                    "orderid:" + orderId +
                    " iapid:" + iapId +
                    " currencyAmount:" + currencyAmount +
                    " currencyType:" + currencyType +
                    " virtualCurrencyAmount:" + virtualCurrencyAmount +
                    " paymentType:" + paymentType);

            // An order id that is already pending is neither reported again nor overwritten, so a
            // repeated request keeps the first call's details. A null orderId works as a key,
            // since HashMap accepts null keys.
            if (!pendingOrders.containsKey(orderId)) {
                GameApi.reportCharge(orderId, iapId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType, TDGAVirtualCurrency.ChargeStage.REQUEST, GameType.GAME);

                TDGAVirtualCurrency.ChargeOrder co = new TDGAVirtualCurrency.ChargeOrder(orderId, iapId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType);
                synchronized (TDGAVirtualCurrency.class) {
                    pendingOrders.put(orderId, co);
                }
            }
        }
    }

    public static void onChargeSuccess(String orderId) {
        if (!GameApi.isInitialized()) {
            DeveloperLogger.eForDeveloper("TDGAVirtualCurrency.onChargeSuccess()#SDK not initialized. ");
        } else {
            DeveloperLogger.iForDeveloper("TDGAVirtualCurrency.onChargeSuccess()#orderid:" + orderId);

            ChargeOrder co;
            synchronized (TDGAVirtualCurrency.class) {
                // Removing under the lock lets one success call consume the stored order; a second
                // success for the same id finds nothing.
                co = (TDGAVirtualCurrency.ChargeOrder) pendingOrders.remove(orderId);
            }
            // With no stored request (never requested, already consumed, or requested while the
            // SDK was not initialized) the SUCCESS report still goes out, carrying the order id
            // with empty strings and zero amounts for every other field.
            if (co == null)
                GameApi.reportCharge(orderId, "", 0.0D, "", 0.0D, "", TDGAVirtualCurrency.ChargeStage.SUCCESS, GameType.GAME);
            else
                GameApi.reportCharge(co.getmOrderId(), co.getmIapId(), co.getmCurrencyAmount(), co.getmCurrencyType(), co.getmVirtualCurrencyAmount(), co.getmPaymentType(), TDGAVirtualCurrency.ChargeStage.SUCCESS, GameType.GAME);
        }
    }

    public static void onReward(double currencyAmount, String reason) {
        if (!GameApi.isInitialized()) {
            DeveloperLogger.eForDeveloper("TDGAVirtualCurrency.onReward()#SDK not initialized. ");
        } else {
            DeveloperLogger.iForDeveloper("TDGAVirtualCurrency.onReward()#" +
                    "currencyAmount:" + currencyAmount +
                    " reason:" + reason);

            GameApi.reportReward(currencyAmount, reason, GameType.GAME);
        }
    }

    /**
     * Holds one request's arguments between the two stages; with private fields and no setters it
     * never changes after construction. The private getters can still be called by the enclosing
     * class, because Java lets a class reach the private members of its nested classes.
     */
    public static class ChargeOrder {
        private String mOrderId = "";
        private String mIapId = "";
        private double mCurrencyAmount = 0.0D;
        private String mCurrencyType = "";
        private double mVirtualCurrencyAmount = 0.0D;
        private String mPaymentType = "";

        public ChargeOrder(String orderId, String iapId,
                           double currencyAmount,
                           String currencyType,
                           double virtualCurrencyAmount,
                           String paymentType) {
            this.mOrderId = orderId;
            this.mIapId = iapId;
            this.mCurrencyAmount = currencyAmount;
            this.mCurrencyType = currencyType;
            this.mVirtualCurrencyAmount = virtualCurrencyAmount;
            this.mPaymentType = paymentType;
        }

        private double getmCurrencyAmount() {
            return this.mCurrencyAmount;
        }

        private double getmVirtualCurrencyAmount() {
            return this.mVirtualCurrencyAmount;
        }

        private String getmCurrencyType() {
            return this.mCurrencyType;
        }

        private String getmIapId() {
            return this.mIapId;
        }

        private String getmOrderId() {
            return this.mOrderId;
        }

        private String getmPaymentType() {
            return this.mPaymentType;
        }
    }

    /**
     * index() returns 1 for REQUEST and 2 for SUCCESS. The values come from the constructor
     * arguments, not from ordinal(), so reordering the constants would not change them.
     */
    public static enum ChargeStage {
        REQUEST(1),
        SUCCESS(2);

        private final int index;

        private ChargeStage(int index) {
            this.index = index;
        }

        public int index() {
            return this.index;
        }
    }
}
