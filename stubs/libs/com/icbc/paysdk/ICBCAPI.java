// Stand-in for the ICBC pay SDK (com.icbc.paysdk), which no registry serves: only the members the app calls.
package com.icbc.paysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.icbc.paysdk.model.UnionPayReq;

/** ICBC cashier payment: not available here, so a request only shows a Toast saying so. */
public class ICBCAPI {
    private static final ICBCAPI INSTANCE = new ICBCAPI();

    public static ICBCAPI getInstance() {
        return INSTANCE;
    }

    public void sendReq(Activity activity, UnionPayReq req) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(activity.getApplicationContext(),
                "支付服务不可用", Toast.LENGTH_SHORT).show());
    }
}
