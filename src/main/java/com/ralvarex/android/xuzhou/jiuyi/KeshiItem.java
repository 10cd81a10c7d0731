/*
 * Holds the id, name, type, type name and dizhi strings of one keshi entry, with plain getters and
 * setters. Serializable lets instances travel as Intent or Bundle extras.
 */
package com.ralvarex.android.xuzhou.jiuyi;

import java.io.Serializable;

public class KeshiItem implements Serializable {
    /**
     * The fields are public, so code can read or write them directly as well as through the
     * accessors.
     */
    public String keshiId;
    public String keshiName;
    public String keshiType;
    public String keshiTypeName;
    public String keshiDizhi;

    public String getKeshiId() {
        return keshiId;
    }

    public void setKeshiId(String keshiId) {
        this.keshiId = keshiId;
    }

    public String getKeshiName() {
        return keshiName;
    }

    public void setKeshiName(String keshiName) {
        this.keshiName = keshiName;
    }

    public String getKeshiType() {
        return keshiType;
    }

    public void setKeshiType(String keshiType) {
        this.keshiType = keshiType;
    }

    public String getKeshiTypeName() {
        return keshiTypeName;
    }

    public void setKeshiTypeName(String keshiTypeName) {
        this.keshiTypeName = keshiTypeName;
    }

    public String getKeshiDizhi() {
        return keshiDizhi;
    }

    public void setKeshiDizhi(String keshiDizhi) {
        this.keshiDizhi = keshiDizhi;
    }
}
