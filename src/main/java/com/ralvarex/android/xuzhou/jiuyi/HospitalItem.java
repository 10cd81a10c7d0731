/*
 * Holds one hospital's seven string fields, with a getter and setter for each. Implementing
 * Serializable lets an item travel as a Serializable extra in an Intent or Bundle.
 */
package com.ralvarex.android.xuzhou.jiuyi;

import java.io.Serializable;

public class HospitalItem implements Serializable {
    public String hospitalName;
    public String hospitalLevel;
    public String photoId;
    public String hospitalNumber;
    public String hospitalImageUrl;
    public String hospitalId;
    public String hospitalJs;

    /**
     * Each assignment copies a field onto itself, so all seven fields are still null after
     * construction. Values arrive only through the setters or direct writes, since every field is
     * public.
     */
    public HospitalItem(){
        this.hospitalName = hospitalName;
        this.hospitalLevel = hospitalLevel;
        this.hospitalNumber = hospitalNumber;
        this.photoId = photoId;
        this.hospitalImageUrl = hospitalImageUrl;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getHospitalImageUrl() {
        return hospitalImageUrl;
    }

    public String getHospitalJs() {
        return hospitalJs;
    }

    public String getHospitalLevel() {
        return hospitalLevel;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getHospitalNumber() {
        return hospitalNumber;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setHospitalImageUrl(String hospitalImageUrl) {
        this.hospitalImageUrl = hospitalImageUrl;
    }

    public void setHospitalJs(String hospitalJs) {
        this.hospitalJs = hospitalJs;
    }

    public void setHospitalLevel(String hospitalLevel) {
        this.hospitalLevel = hospitalLevel;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setHospitalNumber(String hospitalNumber) {
        this.hospitalNumber = hospitalNumber;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }
}
