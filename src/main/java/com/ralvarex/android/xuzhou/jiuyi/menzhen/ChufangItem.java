/*
 * Serializable data holder for one prescription record: eight display strings shown by
 * ChufangAdapter, three view-state flags and an identifier field cfh, each with a plain getter and
 * setter.
 */
package com.ralvarex.android.xuzhou.jiuyi.menzhen;

import java.io.Serializable;

/**
 * Being Serializable lets a record or a list of records travel in an Intent extra or Bundle; every
 * field is a String or boolean, so all of them serialize.
 */
public class ChufangItem implements Serializable {
    private String jzysmc;
    private String jzksmc;
    private String mzlsdjh;
    private String kdks;
    private String kdys;
    private String kdrq;
    private String xjje;
    private String tcmc;
    /**
     * These three fields are view state rather than record data: detail_show and cb_show decide
     * whether the adapter shows the detail view and the checkbox, and xuanze holds whether the
     * checkbox is ticked; all three start false.
     */
    private boolean detail_show;
    private boolean cb_show;
    private boolean xuanze;
    /**
     * cfh is not displayed by ChufangAdapter; it is carried alongside the display fields and
     * starts null like every String here.
     */
    private String cfh;

    public String getCfh() {
        return cfh;
    }

    public void setCfh(String cfh) {
        this.cfh = cfh;
    }

    public String getJzysmc() {
        return jzysmc;
    }

    public void setJzysmc(String jzysmc) {
        this.jzysmc = jzysmc;
    }

    public String getJzksmc() {
        return jzksmc;
    }

    public void setJzksmc(String jzksmc) {
        this.jzksmc = jzksmc;
    }

    public String getMzlsdjh() {
        return mzlsdjh;
    }

    public void setMzlsdjh(String mzlsdjh) {
        this.mzlsdjh = mzlsdjh;
    }

    public String getKdks() {
        return kdks;
    }

    public void setKdks(String kdks) {
        this.kdks = kdks;
    }

    public String getKdys() {
        return kdys;
    }

    public void setKdys(String kdys) {
        this.kdys = kdys;
    }

    public String getKdrq() {
        return kdrq;
    }

    public void setKdrq(String kdrq) {
        this.kdrq = kdrq;
    }

    public String getXjje() {
        return xjje;
    }

    public void setXjje(String xjje) {
        this.xjje = xjje;
    }

    public String getTcmc() {
        return tcmc;
    }

    public void setTcmc(String tcmc) {
        this.tcmc = tcmc;
    }

    public boolean isDetail_show() {
        return detail_show;
    }

    public void setDetail_show(boolean detail_show) {
        this.detail_show = detail_show;
    }

    public boolean isCb_show() {
        return cb_show;
    }

    public void setCb_show(boolean cb_show) {
        this.cb_show = cb_show;
    }

    public boolean isXuanze() {
        return xuanze;
    }

    public void setXuanze(boolean xuanze) {
        this.xuanze = xuanze;
    }
}
