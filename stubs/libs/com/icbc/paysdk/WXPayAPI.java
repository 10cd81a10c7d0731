// Stand-in for the ICBC pay SDK (com.icbc.paysdk), which no registry serves: only the members the app calls.
package com.icbc.paysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.icbc.paysdk.model.UnionPayReq;

/**
 * WeChat payment through ICBC: not available here, so it ends as a user who cancels in the cashier: nothing is paid and
 * nothing comes back to the app (it has no result handler for this SDK); a Toast says the cashier closed.
 */
public class WXPayAPI {
    private static final WXPayAPI INSTANCE = new WXPayAPI();

    public static WXPayAPI getInstance() {
        return INSTANCE;
    }

    public void doSdk(Activity activity, UnionPayReq req) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(activity.getApplicationContext(),
                "支付已取消", Toast.LENGTH_SHORT).show());
    }
}
