/*
 * Keeps a fixed table of server endpoint addresses as private static final String constants and
 * exposes each through a public static getter that returns it unchanged. Nothing is computed,
 * cached or mutated, so calls can come in any order from any thread. Most addresses share one
 * HTTPS host and are grouped by path prefix (ywcx, ywjb, ydjy, sbjf, xzrs) plus a numbered
 * appSerNNN segment. Because the constants are private, other classes cannot inline them, so
 * editing an address here and recompiling this class is enough for every getter caller to see it.
 */
package com.ralvarex.android.xuzhou.base;

/**
 * Every member is static and final. The getters below do not follow the field order, so find an
 * address by its field name rather than by position.
 */
public class ReleaseURL{
    /**
     * This is the only address that names a port (8443) on the shared host. It sits under
     * xzrs/test, apart from the ywcx paths that most account endpoints use.
     */
    private static final String testurl = "https://app.benefits.example:8443/xzrs/test/test.ke";
    /*新闻列表*/
    private static final String newsUrl = "http://203.0.113.10:8080/xzlss/hrssnews";
    /*登陆接口*/
    private static final String loginUrl = "https://app.benefits.example/ywcx/login.ke";
    /*人社业务查询接口*/
    private static final String hrssywUrl = "https://app.benefits.example/ywcx/appSer001/searchinfo.ke";
    /* 社保卡信息查询接口*/
    private static final String cxsbk = "https://app.benefits.example/ywcx/appSer001/cxsbkzhikaxx.ke";
    /*用户名注册接口*/
    private static final String createUrl = "https://app.benefits.example/ywcx/addusername.ke";

    /*扫二维码登陆*/
    private static final String qRcode = "https://app.benefits.example/ywcx/scancheck.ke";
    /*获取用户名对应的手机号*/
    private static final String getcodeByusernameUrl = "https://app.benefits.example/ywcx/getcodebyusername.ke";
    /*发送验证码并修改密码*/
    private static final String changepwd = "https://app.benefits.example/ywcx/changepwd.ke";
    /*发送短信验证码*/
    private static final String sendyzm = "https://app.benefits.example/ywcx/sendyzm.ke";
    /*检查短信验证码*/
    private static final String changePhone = "https://app.benefits.example/ywcx/checksms.ke";
    /*绑定社保卡注册参保人信息接口*/
    private static final String bindUrl = "https://app.benefits.example/ywcx/adduserinfo.ke";
    /*发送绑定社保卡短信验证码*/
    private static final String codeUrl = "https://app.benefits.example/ywcx/sendcode.ke";
    /*获取参保人信息接口*/
    private static final String getinfobyusername = "https://app.benefits.example/ywcx/getinfobyusername.ke";
    /*查询参保人账项接口*/
    private static final String getMx = "https://app.benefits.example/ywcx/appSer001/getmx.ke";
    /*检查app版本*/
    private static final String update = "https://app.benefits.example/ywcx/searchandroidversion.ke";
    /*扫描社保卡获取信息*/
    private static final String unBind = "https://app.benefits.example/ywcx/unboundgetinfo.ke";
    /*查询个人缴费历史接口*/
    private static final String cxsbjfmx = "https://app.benefits.example/ywcx/appSer001/cxsbjfmx.ke";
    /*查询取城市版社保卡号接口*/
    private static final String searchcardlist = "https://app.benefits.example/xzrs/searchcardlist.ke";
    /*检查服务器*/
    private static final String checkserver = "https://app.benefits.example/ywcx/test/checkservernew.ke";

    //  ydd模块
        /*银丁点备案接口*/
    private static final String zgxddyljg = "https://app.benefits.example/ywjb/appSer009/searchinfo.ke";
    //  银丁点备案结果上传接口
    private static final String uploadddyljg = "https://app.benefits.example/ywjb/appSer009/uploadddyljg.ke";
    //  银丁点备案历史查询接口
    private static final String ydd = "https://app.benefits.example/ywjb/appSer009/searchydd.ke";
    //  校验银丁点备案信息接口
    private static final String checkuser = "https://app.benefits.example/ywjb/appSer004/checkuser.ke";

    //  银丁点模块
    /*医保就医备案接口*/
    private static final String ydUploadpic = "https://app.benefits.example/ywjb/appSer008/uploadpic.ke";
    //  银丁点个人信息更改接口
    private static final String ydUpdateInfo = "https://app.benefits.example/ywjb/appSer008/updateinfo.ke";
    //  银丁点备案信息查询接口
    private static final String ydjyba = "https://app.benefits.example/ywjb/appSer008/searchrecord.ke";
    //  银丁点备案医院查询接口
    private static final String searchhospital = "https://app.benefits.example/ywjb/appSer008/searchhospital.ke";

    //  退休备案模块
    /*退休备案查询接口*/
    private static final String checkgsuser = "https://app.benefits.example/ywjb/appSer004/checkgsuser.ke";
    //  退休备案图片上传接口
    private static final String uploadpic = "https://app.benefits.example/ywjb/appSer004/uploadpic.ke";
    //  未退休参保人信息上传接口
    private static final String uploadinfo = "https://app.benefits.example/ywjb/appSer004/uploadinfo.ke";
    //  退休养老金领取认证接口
    private static final String checkusergs = "https://app.benefits.example/ywjb/appSer004/checkusergs.ke";
    //  退休认证图片上传接口
    private static final String uploadpicgs = "https://app.benefits.example/ywjb/appSer004/uploadpicgs.ke";
    //  已退休养老金领取认证信息上传接口
    private static final String uploadinfogs = "https://app.benefits.example/ywjb/appSer004/uploadinfogs.ke";
    //  退休图片上传接口
    private static final String uploadgspic = "https://app.benefits.example/ywjb/appSer004/uploadgspic.ke";

    //  保险预约挂号
    /*获取医院列表请求接口*/
    private static final String huoquyiyuanUrl = "https://app.benefits.example/ydjy/appSer002/gethospital.ke";
    /*获取科室请求接口*/
    private static final String huoqukeshiURL = "https://app.benefits.example/ydjy/appSer002/getdepartment.ke";
    /*获取医生列表请求接口*/
    private static final String huoquyishengURL = "https://app.benefits.example/ydjy/appSer002/getdoctors.ke";
    /*获取一个挂号信息接口*/
    private static final String huoquguahaoURL = "https://app.benefits.example/ydjy/appSer002/getonedoctor.ke";
    /*创建预约挂号接口*/
    private static final String createreserve = "https://app.benefits.example/ydjy/appSer002/createreserve.ke";
    /*创建订单接口*/
    private static final String createorder = "https://app.benefits.example/ydjy/appSer006/createorder.ke";
    /*获取某人挂号信息接口*/
    private static final String searchreserves = "https://app.benefits.example/ydjy/appSer002/searchreserves.ke";
    /*获取一个挂号单所对应的订单信息接口*/
    private static final String searchonereserve = "https://app.benefits.example/ydjy/appSer002/searchonereserve.ke";
    /*取消预约接口*/
    private static final String cancelreserve = "https://app.benefits.example/ydjy/appSer002/cancelreserve.ke";
    /*预约挂号确认接口*/
    private static final String confirmorder = "https://app.benefits.example/ydjy/appSer002/confirmorder.ke";
    /*发送预约挂号提醒信息*/
    private static final String sendreserveinfo = "https://app.benefits.example/ydjy/appSer002/sendreserveinfo.ke";
    /*核对当前登录用户与该挂号单绑定的用户是否相同接口*/
    private static final String checksbkpass = "https://app.benefits.example/ydjy/appSer002/checksbkpass.ke";
    /*重新预约挂号接口*/
    private static final String resendreserve = "https://app.benefits.example/ydjy/appSer002/resendreserve.ke";
    /*验证密码接口*/
    private static final String ghpwd = "https://app.benefits.example/ydjy/appSer002/confirmpwd.ke";

    /*门诊预约挂号共用接口*/
    private static final String createreserve006 = "https://app.benefits.example/ydjy/appSer006/createreserve.ke";
    /*门诊获取信息接口*/
    private static final String searchoneorder = "https://app.benefits.example/ydjy/appSer006/searchoneorder.ke";
    /*验证门诊模块密码*/
    private static final String mzpwd = "https://app.benefits.example/ydjy/appSer006/confirmpwd.ke";
    /*门诊付款接口*/
    private static final String confirmorder006 = "https://app.benefits.example/ydjy/appSer006/confirmorder.ke";
    /*门诊获取单据详细信息接口*/
    private static final String danjuxiangxixx = "https://app.benefits.example/ydjy/appSer006/danjuxiangxixx.ke";
    /*门诊获取处方信息接口*/
    private static final String chufangxxbyyyid = "https://app.benefits.example/ydjy/appSer006/chufangxxbyyyid.ke";
    /*获取门诊待付款订单信息接口*/
    private static final String searchonemzjfxx = "https://app.benefits.example/ydjy/appSer006/searchonemzjfxx.ke";
    /*获取一个门诊已完成订单信息接口*/
    private static final String mzsearchorders = "https://app.benefits.example/ydjy/appSer006/searchorders.ke";

    /*住院获取信息接口*/
    private static final String searchonezyjforder = "https://app.benefits.example/ydjy/appSer007/searchonezyjforder.ke";
    /*验证住院模块密码*/
    private static final String zypwd = "https://app.benefits.example/ydjy/appSer007/confirmpwd.ke";
    /*住院付款接口*/
    private static final String createzyjf = "https://app.benefits.example/ydjy/appSer007/createzyjf.ke";
    /*住院获取订单信息接口*/
    private static final String zhuyuanxx = "https://app.benefits.example/ydjy/appSer007/zhuyuanxx.ke";
    /*住院费用信息*/
    private static final String zhuyuanfyxx = "https://app.benefits.example/ydjy/appSer007/zhuyuanfyxx.ke";
    /*入院信息*/
    private static final String ruyuanxx = "https://app.benefits.example/ydjy/appSer007/ruyuanxx.ke";
    /*押金信息*/
    private static final String yajinxx = "https://app.benefits.example/ydjy/appSer007/yajinxx.ke";
    /*住院已完成订单信息接口*/
    private static final String yjsearchorders = "https://app.benefits.example/ydjy/appSer007/searchorders.ke";
    /*住院押金交费接口*/
    private static final String createyajinjiaofei = "https://app.benefits.example/ydjy/appSer007/createyajinjiaofei.ke";
    /*住院超出部分交费接口*/
    private static final String searchzyjforders = "https://app.benefits.example/ydjy/appSer007/searchzyjforders.ke";


    /*查询凭证接口*/
    private static final String getcbzm = "https://app.benefits.example/ywcx/appSer001/getzm.ke";

    /*参保人缴费检查接口*/
    private static final String jiaofeixinxi = "https://app.benefits.example/sbjf/appSer003/jiaofeixinxi.ke";

    /*参保人缴费年限*/
    private static final String getjmyear = "https://app.benefits.example/sbjf/appSer003/getjmyear.ke";

    /*参保人缴费*/
    private static final String cbcreateorder = "https://app.benefits.example/sbjf/appSer003/createorder.ke";

    /*参保人缴费查询*/
    private static final String cbsearchorders = "https://app.benefits.example/sbjf/appSer003/searchorders.ke";

    /*参保人缴费查询*/
    private static final String cbsearchoneorder = "https://app.benefits.example/sbjf/appSer003/searchoneorder.ke";

    /*居民缴费*/
    private static final String juminjiaofei = "https://app.benefits.example/sbjf/appSer003/juminyibaojfxx.ke";

    /*参保人缴费*/
    private static final String createorderjmyb = "https://app.benefits.example/sbjf/appSer003/createorderjmyb.ke";

    /*居民缴费查询*/
    private static final String searchjmyborders = "https://app.benefits.example/sbjf/appSer003/searchjmyborders.ke";

    /*居民缴费查询单独查询*/
    private static final String searchjmyboneorder = "https://app.benefits.example/sbjf/appSer003/searchjmyboneorder.ke";


    /**
     * Returns the port-8443 address. No other getter returns an address with an explicit HTTPS
     * port.
     */
    public static String getTesturl() {
        return testurl;
    }

    /**
     * Unlike every other value here, this is plain http to a numeric IP on port 8080. It does not
     * share the host name the rest use.
     */
    public static String getNewsUrl() {
        return newsUrl;
    }
    /**
     * Login, username registration, QR scan, password and SMS endpoints sit directly under ywcx.
     * The account queries sit one level deeper, under ywcx/appSer001.
     */
    public static String getLoginUrl() {
        return loginUrl;
    }

    /**
     * Ends in searchinfo.ke, the same file name as the ywjb/appSer009 address behind getZgxddyljg.
     * Only the path prefix tells the two apart.
     */
    public static String getHrssywUrl() {
        return hrssywUrl;
    }

    public static String getCxsbk() {
        return cxsbk;
    }

    public static String getCreateUrl() {
        return createUrl;
    }

    /**
     * The getter name starts with a lowercase q, so callers must use that exact spelling.
     */
    public static String getqRcode() {
        return qRcode;
    }

    public static String getGetcodeByusernameUrl() {
        return getcodeByusernameUrl;
    }

    public static String getChangepwd() {
        return changepwd;
    }

    public static String getSendyzm() {
        return sendyzm;
    }

    /**
     * Despite the field name, the returned path ends in checksms.ke, not a phone-change path.
     */
    public static String getChangePhone() {
        return changePhone;
    }

    public static String getBindUrl() {
        return bindUrl;
    }

    public static String getCodeUrl() {
        return codeUrl;
    }

    public static String getGetinfobyusername() {
        return getinfobyusername;
    }

    public static String getGetMx() {
        return getMx;
    }

    /**
     * Returns the searchandroidversion.ke path under ywcx.
     */
    public static String getUpdate() {
        return update;
    }

    /**
     * Returns the unboundgetinfo.ke path.
     */
    public static String getUnBind() {
        return unBind;
    }

    /**
     * Starts the ywjb/appSer009 group.
     */
    public static String getZgxddyljg() {
        return zgxddyljg;
    }

    public static String getUploadddyljg() {
        return uploadddyljg;
    }

    public static String getYdd() {
        return ydd;
    }

    /**
     * Grouped with the appSer009 fields, but this path is under appSer004, next to the checkgsuser
     * and checkusergs addresses.
     */
    public static String getCheckuser() {
        return checkuser;
    }

    /**
     * Shares the file name uploadpic.ke with getUploadpic. This one is under appSer008 and that
     * one under appSer004, so swapping the getters sends uploads to the other service.
     */
    public static String getYdUploadpic() {
        return ydUploadpic;
    }

    public static String getYdUpdateInfo() {
        return ydUpdateInfo;
    }

    public static String getYdjyba() {
        return ydjyba;
    }

    public static String getSearchhospital() {
        return searchhospital;
    }

    /**
     * checkgsuser.ke and checkusergs.ke (getCheckusergs) differ only in letter order. Both live
     * under ywjb/appSer004.
     */
    public static String getCheckgsuser() {
        return checkgsuser;
    }

    public static String getUploadpic() {
        return uploadpic;
    }

    public static String getUploadinfo() {
        return uploadinfo;
    }

    public static String getCheckusergs() {
        return checkusergs;
    }

    /**
     * uploadpicgs.ke here and uploadgspic.ke from getUploadgspic are two distinct paths under
     * appSer004. Pick by the exact path, not by the similar names.
     */
    public static String getUploadpicgs() {
        return uploadpicgs;
    }

    public static String getUploadinfogs() {
        return uploadinfogs;
    }

    public static String getUploadgspic() {
        return uploadgspic;
    }

    /**
     * Starts the ydjy/appSer002 group. Getter suffixes mix Url and URL, so check the exact casing
     * when calling.
     */
    public static String getHuoquyiyuanUrl() {
        return huoquyiyuanUrl;
    }

    public static String getHuoqukeshiURL() {
        return huoqukeshiURL;
    }

    public static String getHuoquyishengURL() {
        return huoquyishengURL;
    }

    public static String getHuoquguahaoURL() {
        return huoquguahaoURL;
    }

    public static String getCreatereserve() {
        return createreserve;
    }

    /**
     * Sits among the appSer002 getters but returns an appSer006 path. There are three
     * createorder.ke addresses in all: this one, getCbcreateorder (sbjf/appSer003), and
     * createorderjmyb.ke, which is a separate file.
     */
    public static String getCreateorder() {
        return createorder;
    }

    public static String getSearchreserves() {
        return searchreserves;
    }

    public static String getSearchonereserve() {
        return searchonereserve;
    }

    public static String getCancelreserve() {
        return cancelreserve;
    }

    /**
     * Returns the appSer002 confirmorder.ke. getConfirmorder006 returns the same file name under
     * appSer006.
     */
    public static String getConfirmorder() {
        return confirmorder;
    }

    public static String getSendreserveinfo() {
        return sendreserveinfo;
    }

    public static String getChecksbkpass() {
        return checksbkpass;
    }

    public static String getResendreserve() {
        return resendreserve;
    }

    /**
     * confirmpwd.ke appears three times: here under appSer002, in getMzpwd under appSer006 and in
     * getZypwd under appSer007. Each getter picks its own module.
     */
    public static String getGhpwd() {
        return ghpwd;
    }

    /**
     * Appears here, out of field order. The path is under ywcx/appSer001 like getGetMx and
     * getHrssywUrl.
     */
    public static String getCxsbjfmx() {
        return cxsbjfmx;
    }

    /**
     * The only ywcx-era lookup placed under xzrs instead of ywcx.
     */
    public static String getSearchcardlist() {
        return searchcardlist;
    }

    /**
     * Returns checkservernew.ke under ywcx/test. It is the only test-segment address on the
     * default HTTPS port.
     */
    public static String getCheckserver() {
        return checkserver;
    }

    /**
     * The field is named getcbzm, but the path file is getzm.ke under ywcx/appSer001.
     */
    public static String getGetcbzm() {
        return getcbzm;
    }

    /**
     * Starts the sbjf/appSer003 group that the remaining cb and jm getters share.
     */
    public static String getJiaofeixinxi() {
        return jiaofeixinxi;
    }

    public static String getGetjmyear() {
        return getjmyear;
    }

    public static String getCbcreateorder() {
        return cbcreateorder;
    }

    /**
     * searchorders.ke exists under three services: sbjf/appSer003 here, ydjy/appSer006
     * (getMzsearchorders) and ydjy/appSer007 (getYjsearchorders).
     */
    public static String getCbsearchorders() {
        return cbsearchorders;
    }

    /**
     * Returns searchoneorder.ke under sbjf/appSer003. getSearchoneorder returns the same file name
     * under ydjy/appSer006.
     */
    public static String getCbsearchoneorder() {
        return cbsearchoneorder;
    }

    /**
     * Returns juminyibaojfxx.ke under sbjf/appSer003.
     */
    public static String getJuminjiaofei() {
        return juminjiaofei;
    }

    /**
     * Returns createorderjmyb.ke, which is a separate path from the createorder.ke that
     * getCbcreateorder returns in the same group.
     */
    public static String getCreateorderjmyb() {
        return createorderjmyb;
    }

    /**
     * searchjmyborders.ke and searchjmyboneorder.ke (next getter) follow the same list-then-single
     * pairing as cbsearchorders and cbsearchoneorder.
     */
    public static String getSearchjmyborders() {
        return searchjmyborders;
    }

    public static String getSearchjmyboneorder() {
        return searchjmyboneorder;
    }

    /**
     * Same createreserve.ke file name as getCreatereserve, but under appSer006 rather than
     * appSer002.
     */
    public static String getCreatereserve006() {
        return createreserve006;
    }

    public static String getMzpwd() {
        return mzpwd;
    }

    public static String getSearchoneorder() {
        return searchoneorder;
    }

    public static String getConfirmorder006() {
        return confirmorder006;
    }

    /**
     * The appSer006 getters from here to getMzsearchorders all share the ydjy/appSer006 prefix.
     * Only the final file name changes.
     */
    public static String getDanjuxiangxixx() {
        return danjuxiangxixx;
    }

    public static String getChufangxxbyyyid() {
        return chufangxxbyyyid;
    }

    public static String getSearchonemzjfxx() {
        return searchonemzjfxx;
    }

    public static String getMzsearchorders() {
        return mzsearchorders;
    }

    /**
     * Starts the ydjy/appSer007 group that runs to the last getter.
     */
    public static String getSearchonezyjforder() {
        return searchonezyjforder;
    }

    public static String getZypwd() {
        return zypwd;
    }

    /**
     * Listed before getCreatezyjf here, while the fields declare them in the opposite order. Both
     * are appSer007 paths.
     */
    public static String getCreateyajinjiaofei() {
        return createyajinjiaofei;
    }

    public static String getCreatezyjf() {
        return createzyjf;
    }

    public static String getZhuyuanxx() {
        return zhuyuanxx;
    }

    public static String getZhuyuanfyxx() {
        return zhuyuanfyxx;
    }

    public static String getRuyuanxx() {
        return ruyuanxx;
    }

    public static String getYajinxx() {
        return yajinxx;
    }

    /**
     * Returns the appSer007 searchorders.ke. It is easy to confuse with getMzsearchorders, whose
     * only difference is the appSer006 segment.
     */
    public static String getYjsearchorders() {
        return yjsearchorders;
    }

    /**
     * The last getter. Because every field is private, a new endpoint needs both a constant above
     * and a matching static getter before other classes can reach it.
     */
    public static String getSearchzyjforders() {
        return searchzyjforders;
    }
}
