// Stand-in for the ICBC pay SDK (com.icbc.paysdk), which no registry serves: only the members the app calls.
package com.icbc.paysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.icbc.paysdk.model.UnionPayReq;

/**
 * Alipay payment through ICBC: not available here, so it ends as a user who leaves the cashier: the callback
 * gets "6001", which the app's callers take as cancelled ("支付取消").
 */
public class AliPayAPI {
    private static final AliPayAPI INSTANCE = new AliPayAPI();

    /** Gets the payment's result status: "9000" paid, "6001" cancelled, others failed. */
    public interface ResultCallback {
        void onResult(String resultStatus);
    }

    public static AliPayAPI getInstance() {
        return INSTANCE;
    }

    public void doSdk(Activity activity, UnionPayReq req, ResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult("6001"));
    }
}
