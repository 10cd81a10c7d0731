/*
 * Gives the app one static entry point for each server endpoint address. Every public getter here
 * takes no arguments and returns whatever the ReleaseURL method of the same name returns, without
 * changing or storing it. The delegation target for every getter is therefore chosen inside this
 * one class. No state is shared, and the getters can be called in any order.
 */
package com.ralvarex.android.xuzhou.base;

public class URLget {
    private static final String APP_CHANNEL = "正式";

    /**
     * Each getter calls ReleaseURL again on every call, so if ReleaseURL computes a value at call
     * time, the caller sees the current value.
     */
    public static String getCreateUrl() {
        return ReleaseURL.getCreateUrl();
    }

    public static String getLoginUrl() {
        return ReleaseURL.getLoginUrl();
    }

    public static String getCodeUrl() {
        return ReleaseURL.getCodeUrl();
    }

    /**
     * This forwards to its own ReleaseURL getter, which is separate from getCodeUrl, so the two
     * may return different addresses.
     */
    public static String getGetcodeByusernameUrl() {
        return ReleaseURL.getGetcodeByusernameUrl();
    }

    public static String getHuoquguahaoURL() {
        return ReleaseURL.getHuoquguahaoURL();
    }

    public static String getHuoquyishengURL() {
        return ReleaseURL.getHuoquyishengURL();
    }

    public static String getHuoquyiyuanUrl() {
        return ReleaseURL.getHuoquyiyuanUrl();
    }

    public static String getHrssywUrl() {
        return ReleaseURL.getHrssywUrl();
    }

    /**
     * This has no Url suffix but still forwards the same way; only the public name differs from
     * its neighbours.
     */
    public static String getUpdate() {
        return ReleaseURL.getUpdate();
    }

    public static String getNewsUrl() {
        return ReleaseURL.getNewsUrl();
    }

    public static String getHuoqukeshiURL() {
        return ReleaseURL.getHuoqukeshiURL();
    }

    public static String getCreateorder() {
        return ReleaseURL.getCreateorder();
    }

    public static String getSearchreserves() {
        return ReleaseURL.getSearchreserves();
    }

    public static String getSearchonereserve() {
        return ReleaseURL.getSearchonereserve();
    }

    /**
     * This pairs with getCreatereserve006 further down; each forwards to a separate ReleaseURL
     * getter, and neither falls back to the other.
     */
    public static String getCreatereserve() {
        return ReleaseURL.getCreatereserve();
    }

    public static String getSearchoneorder() {
        return ReleaseURL.getSearchoneorder();
    }

    public static String getCancelreserve() {
        return ReleaseURL.getCancelreserve();
    }

    public static String getResendreserve() {
        return ReleaseURL.getResendreserve();
    }

    /**
     * Binding and unbinding use two separate ReleaseURL getters, so changing one address leaves
     * the other untouched.
     */
    public static String getBindUrl() {
        return ReleaseURL.getBindUrl();
    }

    public static String getUnBind() {
        return ReleaseURL.getUnBind();
    }

    public static String getYdUpdateInfo() {
        return ReleaseURL.getYdUpdateInfo();
    }

    public static String getYdd() {
        return ReleaseURL.getYdd();
    }

    /**
     * The lower-case q matches the ReleaseURL method name exactly; renaming this getter changes
     * only the name callers use, not the target.
     */
    public static String getqRcode() {
        return ReleaseURL.getqRcode();
    }

    public static String getCheckuser() {
        return ReleaseURL.getCheckuser();
    }

    /**
     * The names getCheckusergs and getCheckgsuser differ only in word order. They are distinct
     * methods, each bound to its own ReleaseURL getter, so swapping them silently returns the
     * other address.
     */
    public static String getCheckusergs() {
        return ReleaseURL.getCheckusergs();
    }

    public static String getCheckgsuser() {
        return ReleaseURL.getCheckgsuser();
    }

    public static String getUploadpic() {
        return ReleaseURL.getUploadpic();
    }

    public static String getUploadinfo() {
        return ReleaseURL.getUploadinfo();
    }

    /**
     * getUploadpicgs and getUploadgspic (further down) are likewise separate forwards despite
     * their similar names.
     */
    public static String getUploadpicgs() {
        return ReleaseURL.getUploadpicgs();
    }

    public static String getUploadinfogs() {
        return ReleaseURL.getUploadinfogs();
    }

    public static String getChangepwd() {
        return ReleaseURL.getChangepwd();
    }

    public static String getGhpwd() {
        return ReleaseURL.getGhpwd();
    }

    public static String getMzpwd() {
        return ReleaseURL.getMzpwd();
    }

    public static String getZypwd() {
        return ReleaseURL.getZypwd();
    }

    public static String getChangePhone() {
        return ReleaseURL.getChangePhone();
    }

    /**
     * This upload address is separate from getUploadpic and getUploadpicgs, so the three can point
     * to different places.
     */
    public static String getYdUploadpic() {
        return ReleaseURL.getYdUploadpic();
    }

    public static String getSendreserveinfo() {
        return ReleaseURL.getSendreserveinfo();
    }

    public static String getDanjuxiangxixx() {
        return ReleaseURL.getDanjuxiangxixx();
    }

    public static String getZhuyuanxx() {
        return ReleaseURL.getZhuyuanxx();
    }

    public static String getZhuyuanfyxx() {
        return ReleaseURL.getZhuyuanfyxx();
    }

    public static String getSearchonemzjfxx() {
        return ReleaseURL.getSearchonemzjfxx();
    }

    public static String getSearchonezyjforder() {
        return ReleaseURL.getSearchonezyjforder();
    }

    /**
     * Like every other getter, this returns the ReleaseURL value as is, with no null check or
     * defaulting here.
     */
    public static String getGetMx() {
        return ReleaseURL.getGetMx();
    }

    public static String getJuminjiaofei() {
        return ReleaseURL.getJuminjiaofei();
    }

    public static String getCreateyajinjiaofei() {
        return ReleaseURL.getCreateyajinjiaofei();
    }

    public static String getJiaofeixinxi() {
        return ReleaseURL.getJiaofeixinxi();
    }

    public static String getCreatezyjf() {
        return ReleaseURL.getCreatezyjf();
    }

    public static String getRuyuanxx() {
        return ReleaseURL.getRuyuanxx();
    }

    public static String getYajinxx() {
        return ReleaseURL.getYajinxx();
    }

    public static String getYjsearchorders() {
        return ReleaseURL.getYjsearchorders();
    }

    public static String getMzsearchorders() {
        return ReleaseURL.getMzsearchorders();
    }

    /**
     * This reads from the same ReleaseURL source as the rest, so it reflects whatever ReleaseURL
     * itself returns.
     */
    public static String getCheckserver() {
        return ReleaseURL.getCheckserver();
    }

    public static String getZgxddyljg() {
        return ReleaseURL.getZgxddyljg();
    }

    public static String getUploadddyljg() {
        return ReleaseURL.getUploadddyljg();
    }

    public static String getGetcbzm() {
        return ReleaseURL.getGetcbzm();
    }

    public static String getCbsearchoneorder() {
        return ReleaseURL.getCbsearchoneorder();
    }

    public static String getCbsearchorders() {
        return ReleaseURL.getCbsearchorders();
    }

    public static String getCbcreateorder() {
        return ReleaseURL.getCbcreateorder();
    }

    public static String getYdjyba() {
        return ReleaseURL.getYdjyba();
    }

    /**
     * Even the test address comes from ReleaseURL, so no getter in this class draws from a second
     * source.
     */
    public static String getTesturl() {
        return ReleaseURL.getTesturl();
    }

    public static String getChufangxxbyyyid() {
        return ReleaseURL.getChufangxxbyyyid();
    }

    public static String getSendyzm() {
        return ReleaseURL.getSendyzm();
    }

    /**
     * getConfirmorder006 and getConfirmorder (next) forward to two distinct ReleaseURL getters,
     * the same split as the 006 reserve pair.
     */
    public static String getConfirmorder006() {
        return ReleaseURL.getConfirmorder006();
    }

    public static String getConfirmorder() {
        return ReleaseURL.getConfirmorder();
    }

    public static String getCreatereserve006() {
        return ReleaseURL.getCreatereserve006();
    }

    public static String getCxsbk() {
        return ReleaseURL.getCxsbk();
    }

    public static String getChecksbkpass() {
        return ReleaseURL.getChecksbkpass();
    }

    public static String getGetjmyear() {
        return ReleaseURL.getGetjmyear();
    }

    /**
     * The list query and the single-order query here forward to different ReleaseURL getters, and
     * callers must pick the matching one.
     */
    public static String getSearchjmyborders() {
        return ReleaseURL.getSearchjmyborders();
    }

    public static String getSearchjmyboneorder() {
        return ReleaseURL.getSearchjmyboneorder();
    }

    public static String getCreateorderjmyb() {
        return ReleaseURL.getCreateorderjmyb();
    }

    public static String getSearchhospital() {
        return ReleaseURL.getSearchhospital();
    }

    public static String getUploadgspic() {
        return ReleaseURL.getUploadgspic();
    }

    public static String getSearchzyjforders() {
        return ReleaseURL.getSearchzyjforders();
    }

    public static String getCxsbjfmx() {
        return ReleaseURL.getCxsbjfmx();
    }

    public static String getGetinfobyusername() {
        return ReleaseURL.getGetinfobyusername();
    }

    /**
     * Every body in this class calls a ReleaseURL method of the same name, so adding an endpoint
     * here first needs that method in ReleaseURL, or this class will not compile.
     */
    public static String getSearchcardlist() {
        return ReleaseURL.getSearchcardlist();
    }
}
