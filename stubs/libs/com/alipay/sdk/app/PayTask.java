// Stand-in for the Alipay SDK (com.alipay.sdk), whose served AAR lacks h5Pay(String, boolean): only the members the app calls.
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

/**
 * Alipay is not available here: an Alipay H5 cashier URL (a host under alipay.com) is read as an order, and its
 * payment ends as a user who cancels: "6001", which the app takes as cancelled ("支付取消").
 */
public class PayTask {
    public PayTask(Activity activity) {
    }

    /** The Alipay order in an H5 payment URL (its query), or "" for any other page. */
    public String fetchOrderInfoFromH5PayUrl(String url) {
        android.net.Uri uri = android.net.Uri.parse(url);
        String host = uri.getHost() == null ? "" : uri.getHost();
        boolean alipay = host.equals("alipay.com") || host.endsWith(".alipay.com");
        return alipay && uri.getEncodedQuery() != null ? uri.getEncodedQuery() : "";
    }

    /** Answers "6001" (cancelled) with no return URL. */
    public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
        return new H5PayResultModel("6001", "");
    }
}
