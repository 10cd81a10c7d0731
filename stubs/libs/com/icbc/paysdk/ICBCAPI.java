// Stand-in for the ICBC pay SDK (com.icbc.paysdk), which no registry serves: only the members the app calls.
package com.icbc.paysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.icbc.paysdk.model.UnionPayReq;

/**
 * ICBC cashier payment: not available here, so it ends as a user who cancels in the cashier: nothing is paid and
 * nothing comes back to the app (it has no result handler for this SDK); a Toast says the cashier closed.
 */
public class ICBCAPI {
    private static final ICBCAPI INSTANCE = new ICBCAPI();

    public static ICBCAPI getInstance() {
        return INSTANCE;
    }

    public void sendReq(Activity activity, UnionPayReq req) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(activity.getApplicationContext(),
                "支付已取消", Toast.LENGTH_SHORT).show());
    }
}
