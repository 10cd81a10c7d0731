/*
 * Holds one payment-detail row as eight String fields, each with a getter and a setter. No method
 * checks, converts or defaults its value, so a field that was never set reads as null and a setter
 * stores exactly what it is given.
 */
package com.ralvarex.android.xuzhou.jiaofei;

public class MingxiItem {
    private String jfrgrdm;//缴费人个人代码
    private String jfxz;//缴费险种
    private String ksny;//开始年月
    private String zzny;//终止年月
    private String jfjs;//缴费基数
    private String zjje;//征集金额
    private String qzznj;//其中滞纳金
    private String jfpch;//缴费批次号

    public String getJfrgrdm() {
        return jfrgrdm;
    }

    public void setJfrgrdm(String jfrgrdm) {
        this.jfrgrdm = jfrgrdm;
    }

    public String getJfxz() {
        return jfxz;
    }

    public void setJfxz(String jfxz) {
        this.jfxz = jfxz;
    }

    public String getKsny() {
        return ksny;
    }

    public void setKsny(String ksny) {
        this.ksny = ksny;
    }

    public String getZzny() {
        return zzny;
    }

    public void setZzny(String zzny) {
        this.zzny = zzny;
    }

    public String getJfjs() {
        return jfjs;
    }

    public void setJfjs(String jfjs) {
        this.jfjs = jfjs;
    }

    public String getZjje() {
        return zjje;
    }

    public void setZjje(String zjje) {
        this.zjje = zjje;
    }

    public String getQzznj() {
        return qzznj;
    }

    public void setQzznj(String qzznj) {
        this.qzznj = qzznj;
    }

    public String getJfpch() {
        return jfpch;
    }

    public void setJfpch(String jfpch) {
        this.jfpch = jfpch;
    }
}
