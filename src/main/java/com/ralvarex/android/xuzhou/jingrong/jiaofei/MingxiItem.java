/*
 * Holds one payment detail item with no logic of its own: string fields, a color int and a
 * selection flag, each read and written through plain accessors. Until set, the strings are null,
 * color is 0 and xuanze is false.
 */
package com.ralvarex.android.xuzhou.jingrong.jiaofei;

public class MingxiItem {
    /**
     * None of these values is checked or converted; they are stored exactly as callers pass them.
     */
    private String jfrgrdm, jfpch, jfxz, zzny, dtxxid, jfjs, ksny, zjje,qzznj,xianzhong;
    /**
     * The field is public and also has accessors, so callers can change it either way.
     */
    public int color;
    private boolean xuanze;

    public boolean isXuanze() {
        return xuanze;
    }

    public void setXuanze(boolean xuanze) {
        this.xuanze = xuanze;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getDtxxid() {
        return dtxxid;
    }

    public void setDtxxid(String dtxxid) {
        this.dtxxid = dtxxid;
    }

    public String getJfjs() {
        return jfjs;
    }

    public void setJfjs(String jfjs) {
        this.jfjs = jfjs;
    }

    public String getKsny() {
        return ksny;
    }

    public void setKsny(String ksny) {
        this.ksny = ksny;
    }

    public String getZjje() {
        return zjje;
    }

    public void setZjje(String zjje) {
        this.zjje = zjje;
    }
    /**
     * The only constructor takes no arguments, so every value is filled in through the setters.
     */
    public MingxiItem(){}

    public String getJfrgrdm() {
        return jfrgrdm;
    }

    public void setJfrgrdm(String jfrgrdm) {
        this.jfrgrdm = jfrgrdm;
    }

    public String getJfpch() {
        return jfpch;
    }

    public void setJfpch(String jfpch) {
        this.jfpch = jfpch;
    }

    public String getJfxz() {
        return jfxz;
    }

    public void setJfxz(String jfxz) {
        this.jfxz = jfxz;
    }

    public String getZzny() {
        return zzny;
    }

    public void setZzny(String zzny) {
        this.zzny = zzny;
    }

    public String getQzznj() {
        return qzznj;
    }

    public void setQzznj(String qzznj) {
        this.qzznj = qzznj;
    }

    public String getXianzhong() {
        return xianzhong;
    }

    public void setXianzhong(String xianzhong) {
        this.xianzhong = xianzhong;
    }
}
