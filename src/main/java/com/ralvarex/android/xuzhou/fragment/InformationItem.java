/*
 * Holds one news entry as Gson reads it from the msg array: the three private strings take their
 * values from the JSON keys named in @SerializedName, and items are Serializable.
 */
package com.ralvarex.android.xuzhou.fragment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InformationItem implements Serializable {

    @SerializedName("标题")
    private String title;

    @SerializedName("地址")
    private String url;

    @SerializedName("时间")
    private String date;

    /**
     * Not annotated, so Gson matches it by its own field name; it stays 0 when the JSON has no
     * such key.
     */
    public int titleColor;

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public String getUrl() {
        return url;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "Information [title=" + title + ", url" + url + ",date="
                + date + "]";
    }


    /**
     * Gson can create items through this no-argument constructor before filling their fields from
     * JSON.
     */
    public InformationItem() {
        super();
        this.title = title;
        this.url = url;
        this.date = date;
        this.titleColor = titleColor;
    }
}
