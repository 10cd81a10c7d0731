// Stand-in for the ICBC pay SDK (com.icbc.paysdk), which no registry serves: only the members the app calls.
package com.icbc.paysdk.model;

/** A payment order signed by the merchant's server. */
public class UnionPayReq {
    private String appId;
    private String msgId;
    private String format;
    private String charset;
    private String signType;
    private String sign;
    private String timestamp;
    private String bizContent;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setBizContent(String bizContent) {
        this.bizContent = bizContent;
    }
}
