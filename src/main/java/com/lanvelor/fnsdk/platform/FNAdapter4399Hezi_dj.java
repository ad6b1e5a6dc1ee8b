/*
 * Channel adapter that adds the SingleOperateCenter recharge SDK to FNAdapterJmLib's login and
 * reporting flow. Construction copies this channel's ids into the shared FNConfig statics;
 * FNAdapterJmLib.init later calls initThirdSDK, which configures and starts the operate center
 * with singleRechargeListener. pay stores its listener, builds a callback string from the order id
 * and product fields, checks the price is a whole number and starts a recharge, whose outcome
 * reaches singleRechargeListener and is forwarded to the latest pay listener. exit tears down the
 * operate center before the inherited exit runs.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.SingleOperateCenter;
import cn.m4399.recharge.RechargeOrder;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;

public class FNAdapter4399Hezi_dj extends FNAdapterJmLib
{
    private String mFNSDKOrderId;
    private SsjjFNPayListener mPayListener;
    private SingleOperateCenter mOpeCenter;

    FNAdapter4399Hezi_dj()
    {
        mFNSDKOrderId = "";
        // Overwrites the FNConfig statics at construction, so the fnpid and fngid that parseToUser
        // writes carry this channel's values for every later login.
        FNConfig.fn_gameId = FNConfig4399Hezi_dj.fn_gameId;
        FNConfig.fn_platformId = FNConfig4399Hezi_dj.fn_platformId;
        FNConfig.fn_platformTag = FNConfig4399Hezi_dj.fn_platformTag;
    }

    @Override
    protected String getClientId()
    {
        return FNConfig4399Hezi_dj.CLIENT_ID;
    }

    @Override
    protected String getClientKey()
    {
        return FNConfig4399Hezi_dj.CLIENT_KEY;
    }

    @Override
    protected void initThirdSDK(Activity activity, SsjjFNInitListener initListener)
    {
        mOpeCenter = SingleOperateCenter.getInstance();
        new OperateCenterConfig.Builder(activity).setDebugEnabled(false)
                .setOrientation(FNConfig4399Hezi_dj.isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .setSupportExcess(FNConfig4399Hezi_dj.isSupportExcess)
                .setGameKey(FNConfig4399Hezi_dj.gameKey)
                .setGameName(FNConfig4399Hezi_dj.gameName)
                .build();
        // Init success is reported as soon as mOpeCenter.init returns, without waiting on any
        // result from the operate center.
        mOpeCenter.init(activity, singleRechargeListener);
        initListener.onSucceed();
    }

    /**
     * Shared by all payments: outcomes go to mPayListener, which each pay call replaces, so only
     * the most recent pay's listener hears a result; before any pay, results are only logged.
     */
    private SingleOperateCenter.SingleRechargeListener singleRechargeListener = new SingleOperateCenter.SingleRechargeListener()
    {

        /**
         * 调用充值之后，充值接口的回调结果
         */
        @Override
        public void onRechargeFinished(boolean result, String msg)
        {
            LogUtil.i("onRechargeFinished, isSucc ? " + result + ", " + msg);
            if (mPayListener != null)
            {
                if (result)
                {
                    mPayListener.onSucceed();
                }
                else
                {
                    mPayListener.onFailed(msg);
                }
            }

        }

        /**
         * 发货通知回调，这里始终返回true
         */
        @Override
        public synchronized boolean notifyDeliverGoods(boolean isPaySuccess, RechargeOrder order)
        {
            return true;
        }
    };

    @Override
    public void pay(final Activity activity, final SsjjFNProduct productInfo, final SsjjFNPayListener listener)
    {
        activity.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                mActivity = activity;
                mPayListener = listener;
                
                SsjjFNLogManager.getInstance().getOrderId(productInfo.uid, productInfo.serverId, productInfo.price, productInfo.callbackInfo, new SsjjFNOrderListener()
                {
                    
                    @Override
                    public void onException(SsjjFNException e)
                    {
                        Log.d("mFNSDKOrderId", e.getMessage());
                    }
                    
                    @Override
                    public void onCompleted(Bundle values)
                    {
                        mFNSDKOrderId = values.getString("orderId") + "_" + productInfo.uid;
                    }
                });
                
                // Keeps the text before the first underscore of mFNSDKOrderId, which onCompleted
                // stores as orderId + "_" + uid; for example "A1_u9" gives "A1".
                String orderId = mFNSDKOrderId.split("_")[0];
                
                // Joins the fields with the markers c__, s__ and u__: order A1, callbackInfo x,
                // server 5 and uid u9 give "A1c__xs__5u__u9".
                String callbackInfo = orderId + "c__" + productInfo.callbackInfo + "s__" + productInfo.serverId + "u__" + productInfo.uid;
                
                String pay_price;
                // Integer.valueOf accepts only a whole-number string such as "6"; "6.00", "" or
                // null throws, the listener gets onFailed and no recharge starts.
                try{
                	// 校验金额是否为整数
                	Integer.valueOf(productInfo.price);
                	pay_price = productInfo.price;
                }catch(NumberFormatException e){
                	e.printStackTrace();
                	listener.onFailed("金额格式不正确，price=" + productInfo.price);
                    return;
                }
                
                mOpeCenter.recharge(activity, pay_price, productInfo.productName, callbackInfo);
            }
        });
    }

    @Override
    public void exit(SsjjFNExitListener listener)
    {
        // Needs initThirdSDK to have run so mOpeCenter exists; the operate center is destroyed
        // before the inherited exit posts its Welvaren exit work to the UI thread.
        mOpeCenter.destroy();

        super.exit(listener);
    }
}
