package com.ralvarex.android.xuzhou.jiuyi;

import java.io.Serializable;

/**
 * One row of the registration, outpatient and inpatient bill lists. The screens fill it from the
 * server arrays; the adapters only read it.
 */
public class GuahaoxinxiItem implements Serializable {
    private String doctor;
    private String feiyong;
    private String ghsj;
    private String hospital;
    private String keshi;
    /**
     * Order or registration id; the list screens read it directly on a tap.
     */
    public String id;
    private String pdh;
    private String zfzt;
    private String liushuihao;
    /**
     * 0 paid, 1 unpaid or failed, 2 cancelled, 3 unknown status.
     */
    private int flag;
    /**
     * A resolved colour int (ContextCompat.getColor), used as the status background.
     */
    private int color;

    public String getDoctor() {
        return doctor;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public String getFeiyong() {
        return feiyong;
    }

    public void setFeiyong(String feiyong) {
        this.feiyong = feiyong;
    }

    public String getGhsj() {
        return ghsj;
    }

    public void setGhsj(String ghsj) {
        this.ghsj = ghsj;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getKeshi() {
        return keshi;
    }

    public void setKeshi(String keshi) {
        this.keshi = keshi;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPdh() {
        return pdh;
    }

    public void setPdh(String pdh) {
        this.pdh = pdh;
    }

    public String getZfzt() {
        return zfzt;
    }

    public void setZfzt(String zfzt) {
        this.zfzt = zfzt;
    }

    public String getLiushuihao() {
        return liushuihao;
    }

    public void setLiushuihao(String liushuihao) {
        this.liushuihao = liushuihao;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
