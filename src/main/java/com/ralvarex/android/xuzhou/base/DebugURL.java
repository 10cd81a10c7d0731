/*
 * Central table of backend endpoint addresses: every address is a private compile-time String
 * constant, and a matching public static getter is the only way other classes can read it. No
 * method builds, joins or changes a URL, so each getter returns the same literal on every call and
 * never returns null. Most entries sit on one HTTPS host under the xzrs context path, grouped by a
 * service segment from appSer001 to appSer009. The groups are scattered through the field list, so
 * find entries by their path rather than by position.
 */
package com.ralvarex.android.xuzhou.base;

/**
 * Holds no instance state and declares no constructor; every member is static, so callers use the
 * class name rather than an instance.
 */
public class DebugURL {

    /**
     * Ends in searchinfo.ke under appSer001. zgxddyljg ends in the same file name under appSer009,
     * so only the service segment tells these two apart.
     */
    private static final String hrssywUrl = "https://app.service.example/xzrs/appSer001/searchinfo.ke";
    /**
     * The only entry that names port 8443 outright, so a host or port change made to the other
     * entries does not carry over here.
     */
    private static final String testurl = "https://app.service.example:8443/xzrs/test/test.ke";//测试接口
    /**
     * Starts the appSer007 group (yajinxx through yjsearchorders); every address in it shares the
     * appSer007 segment.
     */
    private static final String yajinxx = "https://app.service.example/xzrs/appSer007/yajinxx.ke";//查询住院押金
    private static final String createyajinjiaofei = "https://app.service.example/xzrs/appSer007/createyajinjiaofei.ke";//创建住院押金
    private static final String ruyuanxx = "https://app.service.example/xzrs/appSer007/ruyuanxx.ke";//重点优抚对象入院信息查询
    /**
     * confirmpwd.ke also appears under appSer002 (ghpwd) and appSer006 (mzpwd). Swapping one of
     * these fields for another silently targets a different service group.
     */
    private static final String zypwd = "https://app.service.example/xzrs/appSer007/confirmpwd.ke";//重点优抚对象住院支付密码维护
    private static final String zhuyuanxx = "https://app.service.example/xzrs/appSer007/zhuyuanxx.ke";//重点优抚对象住院信息查询
    private static final String zhuyuanfyxx = "https://app.service.example/xzrs/appSer007/zhuyuanfyxx.ke";//重点优抚对象住院费用明细表
    private static final String createzyjf = "https://app.service.example/xzrs/appSer007/createzyjf.ke";//重点优抚对象预缴费用接口
    private static final String searchzyjforders = "https://app.service.example/xzrs/appSer007/searchzyjforders.ke";//查询重点优抚对象住院预缴费订单
    private static final String searchonezyjforder = "https://app.service.example/xzrs/appSer007/searchonezyjforder.ke";//查询重点优抚对象住院缴费订单（某一笔）
    /**
     * Its path is searchorders.ke in appSer007, the same file name as cbsearchorders (appSer003)
     * and mzsearchorders (appSer006).
     */
    private static final String yjsearchorders = "https://app.service.example/xzrs/appSer007/searchorders.ke";
    /**
     * createorder.ke under appSer006; cbcreateorder uses the same file name under appSer003, and
     * createorderjmyb is a separate file in appSer003.
     */
    private static final String createorder = "https://app.service.example/xzrs/appSer006/createorder.ke";//重点优抚对象创建门诊订单
    private static final String searchoneorder = "https://app.service.example/xzrs/appSer006/searchoneorder.ke";//查询重点优抚对象门诊缴费订单（某一笔）
    private static final String searchonemzjfxx = "https://app.service.example/xzrs/appSer006/searchonemzjfxx.ke";//重点优抚对象单笔门诊缴费订单基本信息（含有处方信息）
    /**
     * The 006 suffix matches its appSer006 segment; createreserve is the appSer002 endpoint with
     * the same file name.
     */
    private static final String createreserve006 = "https://app.service.example/xzrs/appSer006/createreserve.ke";//创建重点优抚对象预约订单
    private static final String checkuser = "https://app.service.example/xzrs/appSer004/checkuser.ke";//校验重点优抚对象证件
    /**
     * Sits directly under /xzrs/ with no appSer segment. The same holds for changePhone,
     * changepwd, loginUrl, update, codeUrl, sendyzm, unBind, searchcardlist, bindUrl,
     * getinfobyusername, getcodeByusernameUrl and qRcode.
     */
    private static final String createUrl = "https://app.service.example/xzrs/addusername.ke";//用户首次建立接口
    /**
     * The address ends in checksms.ke, whatever the field name suggests; getChangePhone returns
     * exactly this path.
     */
    private static final String changePhone = "https://app.service.example/xzrs/checksms.ke";//校验短信验证码
    /**
     * First appSer002 entry. That group continues at confirmorder, resendreserve, huoquyiyuanUrl,
     * huoquyishengURL, cancelreserve and checksbkpass further down, not only in the lines that
     * follow.
     */
    private static final String sendreserveinfo = "https://app.service.example/xzrs/appSer002/sendreserveinfo.ke";
    private static final String searchreserves = "https://app.service.example/xzrs/appSer002/searchreserves.ke";//查询重点优抚对象预约订单列表
    private static final String searchonereserve = "https://app.service.example/xzrs/appSer002/searchonereserve.ke";//查询重点优抚对象预约订单（某一笔）
    private static final String huoqukeshiURL = "https://app.service.example/xzrs/appSer002/getdepartment.ke";//查询医院科室
    private static final String huoquguahaoURL = "https://app.service.example/xzrs/appSer002/getonedoctor.ke";//查询某医师挂号
    private static final String ghpwd = "https://app.service.example/xzrs/appSer002/confirmpwd.ke";//重点优抚对象预约支付密码维护
    private static final String createreserve = "https://app.service.example/xzrs/appSer002/createreserve.ke";//重点优抚对象创建预约订单
    /**
     * Its file name is getzm.ke under appSer001, not getcbzm.
     */
    private static final String getcbzm = "https://app.service.example/xzrs/appSer001/getzm.ke";
    private static final String cxsbk = "https://app.service.example/xzrs/appSer001/cxsbkzhikaxx.ke";//重点优抚对象社保卡信息查询
    private static final String cxsbjfmx = "https://app.service.example/xzrs/appSer001/cxsbjfmx.ke";//重点优抚对象社保缴费查询
    private static final String getMx = "https://app.service.example/xzrs/appSer001/getmx.ke";//重点优抚对象-缴费明细

    /**
     * Starts the appSer003 group, which runs to cbsearchorders and resumes at cbsearchoneorder,
     * createorderjmyb, searchjmyboneorder and jiaofeixinxi.
     */
    private static final String searchjmyborders = "https://app.service.example/xzrs/appSer003/searchjmyborders.ke";//查询居民医保缴费订单列表
    private static final String juminjiaofei = "https://app.service.example/xzrs/appSer003/juminyibaojfxx.ke";//居民医保缴费信息接口
    private static final String getjmyear = "https://app.service.example/xzrs/appSer003/getjmyear.ke";//查询居民医保缴费年份
    private static final String cbcreateorder = "https://app.service.example/xzrs/appSer003/createorder.ke";//创建城镇医保缴费订单
    private static final String cbsearchorders = "https://app.service.example/xzrs/appSer003/searchorders.ke";
    /**
     * Although it sits among appSer003 entries, this path is under appSer002; confirmorder006 is
     * the appSer006 endpoint with the same file name.
     */
    private static final String confirmorder = "https://app.service.example/xzrs/appSer002/confirmorder.ke";//退订预约
    private static final String resendreserve = "https://app.service.example/xzrs/appSer002/resendreserve.ke";//再次预约
    /**
     * searchoneorder.ke under appSer003; the field searchoneorder holds the appSer006 endpoint
     * with the same file name.
     */
    private static final String cbsearchoneorder = "https://app.service.example/xzrs/appSer003/searchoneorder.ke";//专项缴费单笔查询接口
    private static final String changepwd = "https://app.service.example/xzrs/changepwd.ke";//重点优抚对象预约支付密码修改
    /**
     * uploadpic.ke under appSer004; ydUploadpic uses the same file name under appSer008.
     */
    private static final String uploadpic = "https://app.service.example/xzrs/appSer004/uploadpic.ke";//重点优抚对象门诊窗口挂号图片上传
    private static final String uploadinfo = "https://app.service.example/xzrs/appSer004/uploadinfo.ke";//重点优抚对象门诊窗口挂号信息上传
    private static final String uploadgspic = "https://app.service.example/xzrs/appSer004/uploadgspic.ke";//重点优抚对象关爱告示卡图片信息上传
    private static final String checkgsuser = "https://app.service.example/xzrs/appSer004/checkgsuser.ke";//重点优抚对象关爱告示卡即时校验
    private static final String uploadpicgs = "https://app.service.example/xzrs/appSer004/uploadpicgs.ke";//关爱告示卡现场拍照上传
    private static final String uploadinfogs = "https://app.service.example/xzrs/appSer004/uploadinfogs.ke";//关爱告示卡用户信息图片识别信息上传
    private static final String checkusergs = "https://app.service.example/xzrs/appSer004/checkusergs.ke";//重点优抚对象身份证验证
    /**
     * appSer009 entries are ydd, zgxddyljg and uploadddyljg, which appears a few lines later.
     */
    private static final String ydd = "https://app.service.example/xzrs/appSer009/searchydd.ke";//优待证
    private static final String zgxddyljg = "https://app.service.example/xzrs/appSer009/searchinfo.ke";//查询重点优抚对象特殊对象异地待遇申领信息

    private static final String huoquyiyuanUrl = "https://app.service.example/xzrs/appSer002/gethospital.ke";//查询具备异地安置重点优抚对象就医资格所有医院
    private static final String huoquyishengURL = "https://app.service.example/xzrs/appSer002/getdoctors.ke";//查询医院科室医生Url
    private static final String uploadddyljg = "https://app.service.example/xzrs/appSer009/uploadddyljg.ke";//待定待遇审批表上传
    /**
     * appSer008 entries are ydjyba, ydUpdateInfo, ydUploadpic and searchhospital; the field name
     * does not match the searchrecord.ke path.
     */
    private static final String ydjyba = "https://app.service.example/xzrs/appSer008/searchrecord.ke";
    private static final String ydUpdateInfo = "https://app.service.example/xzrs/appSer008/updateinfo.ke";
    private static final String ydUploadpic = "https://app.service.example/xzrs/appSer008/uploadpic.ke";
    private static final String searchhospital = "https://app.service.example/xzrs/appSer008/searchhospital.ke";//查询异地重点优抚对象就医资格所有医院
    /**
     * Under /xzrs/test/ like testurl, but on the default HTTPS port rather than 8443.
     */
    private static final String checkserver = "https://app.service.example/xzrs/test/checkservernew.ke";
    private static final String loginUrl = "https://app.service.example/xzrs/loginwithout.ke";
    /**
     * The only entry on a different host, given as an IP address with port 8080 and the xzlss
     * context path instead of xzrs. Edits to the main host leave it unchanged.
     */
    private static final String newsUrl = "http://203.0.113.10:8080/xzlss/hrssnews";
    private static final String update = "https://app.service.example/xzrs/searchandroidversion.ke";
    /**
     * searchorders.ke in appSer006, the third endpoint with this file name.
     */
    private static final String mzsearchorders = "https://app.service.example/xzrs/appSer006/searchorders.ke";//查询重点优抚对象门诊支付信息
    private static final String codeUrl = "https://app.service.example/xzrs/sendcode.ke";
    private static final String sendyzm = "https://app.service.example/xzrs/sendyzm.ke";//发送验证码
    private static final String unBind = "https://app.service.example/xzrs/unboundgetinfo.ke";
    private static final String createorderjmyb = "https://app.service.example/xzrs/appSer003/createorderjmyb.ke";//创建居民医保缴费订单
    private static final String searchjmyboneorder = "https://app.service.example/xzrs/appSer003/searchjmyboneorder.ke";//查询居民医保支付信息
    /**
     * From here to mzpwd the entries mix appSer006, appSer003 and appSer002 paths, so check the
     * service segment before editing by position.
     */
    private static final String chufangxxbyyyid = "https://app.service.example/xzrs/appSer006/chufangxxbyyyid.ke";//根据医院id查询处方信息
    private static final String danjuxiangxixx = "https://app.service.example/xzrs/appSer006/danjuxiangxixx.ke";//单据详细信息
    private static final String confirmorder006 = "https://app.service.example/xzrs/appSer006/confirmorder.ke";//重点优抚对象预约取消
    private static final String jiaofeixinxi = "https://app.service.example/xzrs/appSer003/jiaofeixinxi.ke";//查询居民医保订单信息
    private static final String cancelreserve = "https://app.service.example/xzrs/appSer002/cancelreserve.ke";
    private static final String searchcardlist = "https://app.service.example/xzrs/searchcardlist.ke";//查询所有已绑定的卡
    private static final String bindUrl = "https://app.service.example/xzrs/adduserinfo.ke";//绑定url
    private static final String checksbkpass = "https://app.service.example/xzrs/appSer002/checksbkpass.ke";//创建订单时验证社保卡与偶返回的信息是否一
    private static final String mzpwd = "https://app.service.example/xzrs/appSer006/confirmpwd.ke";//重点优抚对象门诊支付密码维护（最新验证订单交易密码）
    private static final String getinfobyusername = "https://app.service.example/xzrs/getinfobyusername.ke";//查询绑定卡信息
    private static final String getcodeByusernameUrl = "https://app.service.example/xzrs/getcodebyusername.ke";//推送二维码
    private static final String qRcode = "https://app.service.example/xzrs/scancheck.ke";//二维码验票

    /**
     * Each getter hands back its field unchanged. Because the fields are private, editing a
     * literal here reaches every caller through these getters once the app is rebuilt.
     */
    public static String getNewsUrl() {
        return newsUrl;
    }

    public static String getLoginUrl() {
        return loginUrl;
    }

    public static String getCheckserver() {
        return checkserver;
    }

    public static String getUpdate() {
        return update;
    }

    public static String getYdUploadpic() {
        return ydUploadpic;
    }

    public static String getSearchhospital() {
        return searchhospital;
    }

    /**
     * Getter order does not follow field order; the appSer006 accessors start here although their
     * fields are declared near the end.
     */
    public static String getChufangxxbyyyid() {
        return chufangxxbyyyid;
    }

    public static String getDanjuxiangxixx() {
        return danjuxiangxixx;
    }

    public static String getConfirmorder006() {
        return confirmorder006;
    }

    public static String getJiaofeixinxi() {
        return jiaofeixinxi;
    }

    public static String getSearchjmyboneorder() {
        return searchjmyboneorder;
    }

    public static String getCreateorderjmyb() {
        return createorderjmyb;
    }

    public static String getYdUpdateInfo() {
        return ydUpdateInfo;
    }

    public static String getYdjyba() {
        return ydjyba;
    }

    public static String getHuoquyiyuanUrl() {
        return huoquyiyuanUrl;
    }

    public static String getHuoquyishengURL() {
        return huoquyishengURL;
    }

    public static String getUploadddyljg() {
        return uploadddyljg;
    }


    /**
     * Returns the appSer001 searchinfo.ke address, not the appSer009 one returned by getZgxddyljg.
     */
    public static String getHrssywUrl() {
        return hrssywUrl;
    }

    public static String getTesturl() {
        return testurl;
    }

    public static String getYajinxx() {
        return yajinxx;
    }

    public static String getCreateyajinjiaofei() {
        return createyajinjiaofei;
    }

    public static String getRuyuanxx() {
        return ruyuanxx;
    }

    public static String getZypwd() {
        return zypwd;
    }

    public static String getZhuyuanxx() {
        return zhuyuanxx;
    }

    public static String getZhuyuanfyxx() {
        return zhuyuanfyxx;
    }

    public static String getCreatezyjf() {
        return createzyjf;
    }

    public static String getSearchzyjforders() {
        return searchzyjforders;
    }

    public static String getSearchonezyjforder() {
        return searchonezyjforder;
    }

    /**
     * One of three getters for a searchorders.ke path. This one returns appSer007;
     * getCbsearchorders returns appSer003 and getMzsearchorders returns appSer006.
     */
    public static String getYjsearchorders() {
        return yjsearchorders;
    }

    public static String getCreateorder() {
        return createorder;
    }

    /**
     * Returns the appSer006 searchoneorder.ke path; getCbsearchoneorder returns the appSer003 one.
     */
    public static String getSearchoneorder() {
        return searchoneorder;
    }

    public static String getSearchonemzjfxx() {
        return searchonemzjfxx;
    }

    /**
     * Returns the appSer006 createreserve.ke path; getCreatereserve returns the appSer002 one.
     */
    public static String getCreatereserve006() {
        return createreserve006;
    }

    public static String getCheckuser() {
        return checkuser;
    }

    public static String getCreateUrl() {
        return createUrl;
    }

    public static String getChangePhone() {
        return changePhone;
    }

    public static String getSendreserveinfo() {
        return sendreserveinfo;
    }

    public static String getSearchreserves() {
        return searchreserves;
    }

    public static String getSearchonereserve() {
        return searchonereserve;
    }

    public static String getHuoqukeshiURL() {
        return huoqukeshiURL;
    }

    public static String getHuoquguahaoURL() {
        return huoquguahaoURL;
    }

    /**
     * Returns the appSer002 confirmpwd.ke path, while getZypwd returns appSer007 and getMzpwd
     * returns appSer006.
     */
    public static String getGhpwd() {
        return ghpwd;
    }

    public static String getCreatereserve() {
        return createreserve;
    }

    public static String getGetcbzm() {
        return getcbzm;
    }

    public static String getCxsbk() {
        return cxsbk;
    }

    public static String getCxsbjfmx() {
        return cxsbjfmx;
    }

    public static String getGetMx() {
        return getMx;
    }

    public static String getSearchjmyborders() {
        return searchjmyborders;
    }

    public static String getJuminjiaofei() {
        return juminjiaofei;
    }

    public static String getGetjmyear() {
        return getjmyear;
    }

    public static String getCbcreateorder() {
        return cbcreateorder;
    }

    public static String getCbsearchorders() {
        return cbsearchorders;
    }

    /**
     * Returns the appSer002 confirmorder.ke path; getConfirmorder006 returns the appSer006 one.
     */
    public static String getConfirmorder() {
        return confirmorder;
    }

    public static String getResendreserve() {
        return resendreserve;
    }

    public static String getCbsearchoneorder() {
        return cbsearchoneorder;
    }

    public static String getChangepwd() {
        return changepwd;
    }

    /**
     * Returns the appSer004 uploadpic.ke path; getYdUploadpic returns the appSer008 one.
     */
    public static String getUploadpic() {
        return uploadpic;
    }

    public static String getUploadinfo() {
        return uploadinfo;
    }

    public static String getUploadgspic() {
        return uploadgspic;
    }

    public static String getCheckgsuser() {
        return checkgsuser;
    }

    public static String getUploadpicgs() {
        return uploadpicgs;
    }

    public static String getUploadinfogs() {
        return uploadinfogs;
    }

    public static String getCheckusergs() {
        return checkusergs;
    }

    /**
     * Both this getter and getSendyzm return root-level paths, sendcode.ke and sendyzm.ke, which
     * are different endpoints.
     */
    public static String getCodeUrl() {
        return codeUrl;
    }

    public static String getSendyzm() {
        return sendyzm;
    }

    public static String getUnBind() {
        return unBind;
    }

    public static String getYdd() {
        return ydd;
    }

    /**
     * Returns the appSer009 searchinfo.ke path, which differs from getHrssywUrl only in its
     * service segment.
     */
    public static String getZgxddyljg() {
        return zgxddyljg;
    }

    public static String getMzsearchorders() {
        return mzsearchorders;
    }

    public static String getCancelreserve() {
        return cancelreserve;
    }

    public static String getBindUrl() {
        return bindUrl;
    }

    public static String getSearchcardlist() {
        return searchcardlist;
    }

    public static String getChecksbkpass() {
        return checksbkpass;
    }

    /**
     * Returns the appSer006 confirmpwd.ke path.
     */
    public static String getMzpwd() {
        return mzpwd;
    }

    public static String getGetinfobyusername() {
        return getinfobyusername;
    }

    public static String getGetcodeByusernameUrl() {
        return getcodeByusernameUrl;
    }

    /**
     * The accessor name has a lowercase q after get, so callers must use that exact spelling.
     */
    public static String getqRcode() {
        return qRcode;
    }


}
