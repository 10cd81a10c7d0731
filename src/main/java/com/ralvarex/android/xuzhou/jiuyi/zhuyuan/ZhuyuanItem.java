/*
 * Holds one row of the charge breakdown as seven strings. initData in ZhuyuanFeiyongActivity fills
 * each row from its parallel arrays, and the getters read the values back. Implementing
 * Serializable lets a row be put into a Bundle or Intent.
 */
package com.ralvarex.android.xuzhou.jiuyi.zhuyuan;

import java.io.Serializable;

public class ZhuyuanItem implements Serializable{

    /**
     * Every field keeps the text exactly as read from the JSON, with no conversion to numbers.
     * amount, dj and sj therefore stay strings, and any arithmetic needs parsing first.
     */
    private String fylx;
    private String cfsj;
    private String xmlx;
    private String amount;
    private String xmmc;
    private String dj;
    private String sj;

    public String getAmount() {
        return amount;
    }

    public String getCfsj() {
        return cfsj;
    }

    public String getDj() {
        return dj;
    }

    public String getFylx() {
        return fylx;
    }

    public String getSj() {
        return sj;
    }

    public String getXmlx() {
        return xmlx;
    }

    public String getXmmc() {
        return xmmc;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCfsj(String cfsj) {
        this.cfsj = cfsj;
    }

    public void setDj(String dj) {
        this.dj = dj;
    }

    public void setFylx(String fylx) {
        this.fylx = fylx;
    }

    public void setSj(String sj) {
        this.sj = sj;
    }

    public void setXmlx(String xmlx) {
        this.xmlx = xmlx;
    }

    public void setXmmc(String xmmc) {
        this.xmmc = xmmc;
    }
}
