/*
 * Province entry for the com.contrarywind picker. getPickerViewText hands provinceName to the
 * picker as the row label, and the city list carries the CityItem entries that belong to this
 * province.
 */
package com.ralvarex.android.xuzhou.ywjb.ydjyba;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;

public class ProvinceItem implements IPickerViewData {
    private String provinceId;
    private String provinceName;
    private ArrayList<CityItem> city;

    public ArrayList<CityItem> getCity() {
        return city;
    }

    @Override
    public String getPickerViewText() {
        return provinceName;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up through getCity.
     */
    public void setCity(ArrayList<CityItem> city) {

        this.city = city;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
