/*
 * Serializable holder for one hospital branch's name, picture URL and level; MenzhenHosAdapter
 * reads it through the getters, though the fields are also public.
 */
package com.ralvarex.android.xuzhou.jiuyi.menzhen;

import java.io.Serializable;

/**
 * 医院分院信息
 */
public class MenzhenHosItem implements Serializable {
    /**
     * 医院名字
     */
    public String hospitalName;
    /**
     * 医院图片url
     */
    public String hosUrl;
    /**
     * 医院等级
     */
    public String hosLel;

    public String getHosLel() {
        return hosLel;
    }

    public String getHosUrl() {
        return hosUrl;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHosLel(String hosLel) {
        this.hosLel = hosLel;
    }

    public void setHosUrl(String hosUrl) {
        this.hosUrl = hosUrl;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }
}
