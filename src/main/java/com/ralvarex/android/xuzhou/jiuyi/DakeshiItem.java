/*
 * Serializable holder for one entry with two strings (dakeshi and detail), an int color and a
 * selection flag, all read and written through plain getters and setters.
 */
package com.ralvarex.android.xuzhou.jiuyi;

import java.io.Serializable;

public class DakeshiItem implements Serializable{
    public String dakeshi;
    public String detail;
    public int color;

    /**
     * Starts false, so a newly built item is unselected until setSelect(true) is called.
     */
    public boolean isSelect = false;

    public int getColor() {
        return color;
    }

    public String getDakeshi() {
        return dakeshi;
    }

    public String getDetail() {
        return detail;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDakeshi(String dakeshi) {
        this.dakeshi = dakeshi;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
