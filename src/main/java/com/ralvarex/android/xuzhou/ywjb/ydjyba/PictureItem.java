/*
 * Plain bean of six String fields for one picture entry. Each getter and setter returns or stores
 * its value unchanged, with no checks, and every field stays null until it is set. Being
 * Serializable, a whole instance can go into an Intent extra or a Bundle.
 */
package com.ralvarex.android.xuzhou.ywjb.ydjyba;

import java.io.Serializable;

public class PictureItem implements Serializable {
    private String necessary;
    private String picUrl;
    private String title;
    private String postscript;
    private String last;
    private String nextPicType;

    public String getLast() {
        return last;
    }

    public String getNecessary() {
        return necessary;
    }

    public String getNextPicType() {
        return nextPicType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPostscript() {
        return postscript;
    }

    public String getTitle() {
        return title;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public void setNecessary(String necessary) {
        this.necessary = necessary;
    }

    public void setNextPicType(String nextPicType) {
        this.nextPicType = nextPicType;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
