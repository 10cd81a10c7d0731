/*
 * Serializable bean for one hospital search result. Gson fills it by the field names akb020,
 * akb021 and bz. Because the no-arg constructor runs first, keys missing from the JSON leave ""
 * rather than null. The hospital code and name accessors are aliases over akb020 and akb021, so
 * either setter pair writes the same storage.
 */
package com.ralvarex.android.xuzhou.ywjb.ydjyba;

import java.io.Serializable;

public class SearchHospitalItem implements Serializable {
    private String akb021 = "";//医院名称
    private String akb020 = "";//医院编码
    private String bz = "";

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }
    public String getAkb020() {
        return akb020;
    }

    public String getAkb021() {
        return akb021;
    }

    public void setAkb020(String akb020) {
        this.akb020 = akb020;
    }

    public void setAkb021(String akb021) {
        this.akb021 = akb021;
    }

    public SearchHospitalItem() {

    }

    public String getHospitalCode() {
        return akb020;
    }

    public String getHospitalName() {
        return akb021;
    }

    public void setHospitalCode(String s) {
        akb020 = s;
    }

    public void setHospitalName(String s) {
        akb021 = s;
    }


}
