package com.ralvarex.android.xuzhou.ywjb.ydjyba;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * A city of the province picker, read by Gson from hell.json (keys cityId, cityName). The picker
 * shows getPickerViewText, which is cityName.
 */
public class CityItem implements IPickerViewData {
    private String cityId;
    private String cityName;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    @Override
    public String getPickerViewText() {
        return cityName;
    }
}
