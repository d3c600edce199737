/*
 * Starts payments through the Payelex SDK and passes its callbacks on to the ElexPay callback.
 * initPlatformInfo initializes the SDK once, with a fixed app id, the device uid and a
 * PayElexCallbackGameListener. pay then sets the game uid when one is given and calls beginPay
 * with the item's description, gross, currency and id plus the app version name. Only success,
 * failure and cancel reach ElexPay; the init and pending callbacks only log.
 */
package com.dorrano.happyfarm.pay.platform;

import android.text.TextUtils;
import android.util.Log;

import cocos2dx.ext.Device;

import com.web337.payment.v3.android.CallbackGame;
import com.web337.payment.v3.android.Payelex;
import com.web337.payment.v3.model.ErrorMsg;
import com.web337.payment.v3.model.Order;
import com.dorrano.happyfarm.pay.AbstractPayCallBack.PayResult;
import com.dorrano.happyfarm.pay.ElexPay;
import com.dorrano.happyfarm.pay.PayItemData;

/**
 * Payment through Payelex. Every result goes to onPayResult_ELEX with its PayResult code for
 * success, failure or cancel. The second argument is always 1.
 */
public class PlatformPayElexPay implements IPlatformPay {

    public static final String TAG = "PlatformPayElexPay";

    private String mAppID = "happyfarm@elex337_en_1.0";

    private boolean isDebug = false;

    /**
     * Set only after Payelex.init has been called, so an initPlatformInfo call that found an empty
     * device uid is retried on the next call.
     */
    private boolean isInitlized = false;

    @Override
    public void pay(PayItemData payItemData) {
        checkUpdateAppId();
        String gameuid = payItemData.getGameuid();
        if (gameuid != null && gameuid.length() > 0) {
            Payelex.setUid(gameuid);
        }

        Log.d(TAG, payItemData.getDescription() + " productId=" + payItemData.getItemId()
                + " gross=" + payItemData.getGross() + " currency=" + payItemData.getCurrency());
        Payelex.beginPay(ElexPay.getInstance().getParent(), 1, payItemData.getDescription(),
                payItemData.getGross(), payItemData.getCurrency(), payItemData.getItemId(),
                Device.getVersionName());
    }

    @Override
    public void initPlatformInfo(String publishKey) {
        if (!isInitlized) {
            String uid = Device.getUid();
            Log.d(TAG, "initPlatformInfo-uid: " + uid + " appid:" + mAppID);
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(mAppID)) {
                Payelex.init(ElexPay.getInstance().getParent(), mAppID, uid,
                        new PayElexCallbackGameListener(), isDebug);
                isInitlized = true;
            }

        }
    }

    /**
     * Every handler returns false; cancel reports a null order, while failure and success pass the
     * SDK's Order through.
     */
    class PayElexCallbackGameListener extends CallbackGame {

        @Override
        public boolean onCancelled() {
            Log.d(TAG, "onCancelled...");
            ElexPay.getInstance().getElexPayCallBack().onPayResult_ELEX(PayResult.PAY_EVENT_CANCEL, 1, null);
            return false;
        }

        @Override
        public boolean onFailed(Order order, ErrorMsg err) {
            Log.d(TAG, "onFailed..." + order.getProductId() + " err: " + err.getMessage());
            ElexPay.getInstance().getElexPayCallBack().onPayResult_ELEX(PayResult.PAY_EVENT_FAILED, 1, order);
            return false;
        }

        @Override
        public boolean onInit(int status, ErrorMsg error) {
            Log.d(TAG, "onInit...");
            // Status 100 is treated as success, but only for logging; in either case nothing is
            // reported to ElexPay.
            if (status == 100) {
                Log.d(TAG, "init SUCCESS");
            } else
                Log.d(TAG, "init fail");
            return false;
        }

        @Override
        public boolean onPending(Order order) {
            // A pending order is only logged and is not reported to ElexPay.
            Log.d(TAG, "onPending..." + order.getProductId());
            return false;
        }

        @Override
        public boolean onSuccess(Order order) {
            Log.d(TAG, "onSuccess: orderid=" + order.getProductId() + " channelid="
                    + order.getChannel());
            ElexPay.getInstance().getElexPayCallBack().onPayResult_ELEX(PayResult.PAY_EVENT_SUCCEED, 1, order);
            return false;
        }
    }

    private void checkUpdateAppId() {
    }
}
