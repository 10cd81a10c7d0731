/*
 * Holds one doctor's id, name, image URL, level, doctorJiezhenliang and one more text field. All
 * fields are public strings with plain getter and setter pairs, and being Serializable lets an
 * item be put into an Intent or a Bundle.
 */
package com.ralvarex.android.xuzhou.jiuyi;

import java.io.Serializable;

/**
 * One doctor row of KeshiActivity's list. KeshiActivity reads the fields directly, DoctorAdapter
 * through the getters.
 */
public class DoctorItem implements Serializable {
    /**
     * No field is checked or given a default, so any of them can be null until it is set. Code
     * that reads the public fields and code that uses the getters see the same values, since the
     * getters add nothing.
     */
    public String doctorId;
    public String doctorName;
    public String doctorImageUrl;
    public String doctorLevel;
    public String doctorJiezhenliang;
    /**
     * Holds the formatted fee text (KeshiActivity sets it from R.string.jinge_float).
     */
    public String doctorShanchang;

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorImageUrl() {
        return doctorImageUrl;
    }

    public void setDoctorImageUrl(String doctorImageUrl) {
        this.doctorImageUrl = doctorImageUrl;
    }

    public String getDoctorLevel() {
        return doctorLevel;
    }

    public void setDoctorLevel(String doctorLevel) {
        this.doctorLevel = doctorLevel;
    }

    public String getDoctorJiezhenliang() {
        return doctorJiezhenliang;
    }

    public void setDoctorJiezhenliang(String doctorJiezhenliang) {
        this.doctorJiezhenliang = doctorJiezhenliang;
    }

    public String getDoctorShanchang() {
        return doctorShanchang;
    }

    public void setDoctorShanchang(String doctorShanchang) {
        this.doctorShanchang = doctorShanchang;
    }
}
