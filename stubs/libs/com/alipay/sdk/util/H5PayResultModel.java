// Stand-in for the Alipay SDK (com.alipay.sdk), whose served AAR lacks h5Pay(String, boolean): only the members the app calls.
package com.alipay.sdk.util;

/** The result of an H5 payment: Alipay's result code and the page to return to. */
public class H5PayResultModel {
    private final String resultCode;
    private final String returnUrl;

    public H5PayResultModel(String resultCode, String returnUrl) {
        this.resultCode = resultCode;
        this.returnUrl = returnUrl;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
