// Stand-in for the Alipay SDK (com.alipay.sdk), whose served AAR lacks h5Pay(String, boolean): only the members the app calls.
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

/** Alipay is not available here: no URL is an Alipay order, and a payment ends as cancelled. */
public class PayTask {
    public PayTask(Activity activity) {
    }

    /** The Alipay order in an H5 payment URL; "" as no URL is read as an Alipay page here. */
    public String fetchOrderInfoFromH5PayUrl(String url) {
        return "";
    }

    /** Answers "6001" (cancelled) with no return URL. */
    public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
        return new H5PayResultModel("6001", "");
    }
}
