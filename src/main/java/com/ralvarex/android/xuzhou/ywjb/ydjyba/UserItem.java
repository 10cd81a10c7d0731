package com.ralvarex.android.xuzhou.ywjb.ydjyba;

import java.io.Serializable;

/**
 * The remote-treatment registration record. Gson reads it from the searchrecord reply and writes
 * it back for updateinfo, so the field names are the server's JSON keys. Serializable, so it can
 * travel to YdActivity as the "userItem_data" extra.
 */
public class UserItem implements Serializable {
    private String name;
    private String idCard;
    private String userCode;
    /**
     * "0" incomplete, "1" submitted, "2" rejected, "3" approved.
     */
    private String checkStatus;
    private String reason;
    /**
     * "yyyy-MM-dd".
     */
    private String startTime;
    /**
     * Province and city ids, matched against hell.json.
     */
    private String province;
    private String city;
    /**
     * Display names, filled in locally from the ids.
     */
    private String provinceName;
    private String cityName;
    private String type;
    private String cityType;
    private SearchHospitalItem hospital1 = new SearchHospitalItem();
    private SearchHospitalItem hospital2 = new SearchHospitalItem();
    private SearchHospitalItem hospital3 = new SearchHospitalItem();
    private String note;
    private String contactName;
    private String address;
    private String tel;

    public String getName() {
        return name;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public String getReason() {
        return reason;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCityType() {
        return cityType;
    }

    public void setCityType(String cityType) {
        this.cityType = cityType;
    }

    /**
     * Never null: a record whose reply has null or no hospital gets an empty one, because the
     * form reads the name unguarded.
     */
    public SearchHospitalItem getHospital1() {
        if (hospital1 == null) {
            hospital1 = new SearchHospitalItem();
        }
        return hospital1;
    }

    public void setHospital1(SearchHospitalItem hospital1) {
        this.hospital1 = hospital1;
    }

    public SearchHospitalItem getHospital2() {
        if (hospital2 == null) {
            hospital2 = new SearchHospitalItem();
        }
        return hospital2;
    }

    public void setHospital2(SearchHospitalItem hospital2) {
        this.hospital2 = hospital2;
    }

    public SearchHospitalItem getHospital3() {
        if (hospital3 == null) {
            hospital3 = new SearchHospitalItem();
        }
        return hospital3;
    }

    public void setHospital3(SearchHospitalItem hospital3) {
        this.hospital3 = hospital3;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
