/*
 * Mutable holder for one contribution row. YjsjAllActivity.initData fills its six display strings
 * and a colour it chooses from the status text. The amount strings already carry their unit suffix
 * when set, and nothing here validates or converts them.
 */
package com.ralvarex.android.xuzhou.chaxun;

public class YjsjItem {
    private String jfny;
    private String xzlx;
    private String jfbz;
    /**
     * A resolved colour value from ContextCompat.getColor, not a resource id; it stays 0 until
     * setColor is called.
     */
    private int color;
    private String jfjs;
    private String dwjfje;
    private String grjfje;

    public YjsjItem() {
    }

    public String getJfny() {
        return jfny;
    }

    public void setJfny(String jfny) {
        this.jfny = jfny;
    }

    public String getXzlx() {
        return xzlx;
    }

    public void setXzlx(String xzlx) {
        this.xzlx = xzlx;
    }

    public String getJfbz() {
        return jfbz;
    }

    public void setJfbz(String jfbz) {
        this.jfbz = jfbz;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getJfjs() {
        return jfjs;
    }

    public void setJfjs(String jfjs) {
        this.jfjs = jfjs;
    }

    public String getDwjfje() {
        return dwjfje;
    }

    public void setDwjfje(String dwjfje) {
        this.dwjfje = dwjfje;
    }

    public String getGrjfje() {
        return grjfje;
    }

    public void setGrjfje(String grjfje) {
        this.grjfje = grjfje;
    }
}
