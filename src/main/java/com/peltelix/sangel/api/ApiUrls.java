/*
 * Builds the request addresses for the doctor-side web API: every getter joins a fixed path
 * segment to BASE, except the disease data page, which uses WEB_BASE. Both bases are read once
 * from JVM system properties when the class loads, with built-in defaults when a property is
 * absent. Setting a property after the class has loaded changes nothing. The getters hold no other
 * state and simply concatenate on each call.
 */
package com.peltelix.sangel.api;

public class ApiUrls {
        /**
         * Path segments start with a slash, so a base ending in a slash would produce a double
         * slash. With a base ending in /webapi/Doctor, getPwdLoginUrl gives that base followed by
         * /PwdLogin.
         */
        public static final String BASE = System.getProperty("sangel.api.base", "http://203.0.113.10:8010/webapi/Doctor");
    //网页资料的地址（病症资料）
    public static final String WEB_BASE = System.getProperty("sangel.web.base", "https://doctor.example");

    public static String getVersionUrl(){
        // Every getter rebuilds its string by plain concatenation on each call, and since BASE is
        // final the result is the same text for the life of the process.
        return BASE + "/GetVersion";
    }

    //获取注册的短信验证码
    public static String getRegisterMessageCodeUrl(){
        return BASE+"/RegisterMessageCode";
    }
    //注册
    public static String getRegisterUrl(){
        return BASE+"/Register";
    }
    //登录验证码获取
    public static String getLoginMessageCodeUrl(){
        return BASE+"/LoginMessageCode";
    }

    //短信验证码登录
    public static String getMessageLoginUrl(){
        return BASE+"/MessageLogin";
    }

    //密码登录
    public static String getPwdLoginUrl(){
        return BASE+"/PwdLogin";
    }
    //找回密码短信
    public static String getFindPwdMessageCodeUrl(){
        return BASE+"/FindPwdMessageCode";
    }

    //找回密码重置
    public static String getFindPwdResetPwdUrl(){
        return BASE+"/FindPwdResetPwd";
    }
    //修改密码
    public static String getChangePwdUrl(){
        return BASE+"/ChangePwd";
    }
    //更换手机号获取验证码
    public static String getChangePhoneMessageCodeUrl(){
        return BASE+"/ChangePhoneMessageCode";
    }
    //更换手机号
    public static String getChangePhoneUrl(){
        return BASE+"/ChangePhone";
    }
    //得到用户的ID
    public static String getDoctorIdUrl(){
        return BASE+"/GetDoctorID";
    }

    public static String getAdImageTextUrl(){
        return BASE+"/GetAdImageText";
    }

    //获取资讯
    public static String getNewsUrl(){
        return BASE+"/GetNews";
    }

    public static String getVideoListUrl(){
        return BASE+"/GetVideoList";
    }

    public static String getControlTextUrl(){
        return BASE+"/GetControlText";
    }

    //操作介绍页面
    public static String getOperateIntroduceUrl(){
        return BASE+"/GetOperateIntroduce";
    }

    //获取药品的列表
    public static String getMedicineListUrl(){
        return BASE+"/GetMedicineList";
    }

    //获取单个药品详情
    public static String getMedicineDataUrl(){
        return BASE+"/GetMedicineData";
    }

    /**
     * The instrument and gene endpoints mirror the medicine pair: one segment for the list and one
     * for a single item's data, each appended to BASE.
     */
    public static String getInstrumentListUrl(){
        return BASE+"/GetInstrumentList";
    }

    public static String getInstrumentDataUrl(){
        return BASE+"/GetInstrumentData";
    }

    public static String getGeneListUrl(){
        return BASE+"/GetGeneList";
    }

    public static String getGeneDataUrl(){
        return BASE+"/GetGeneData";
    }

    /**
     * Template endpoints come four per kind (list, detail, save and delete) for medicines,
     * instruments and genes, all under BASE.
     */
    public static String getMedicineTemplateListUrl(){
        return BASE+"/GetMedicineTemplateList";
    }

    public static String getMedicineTemplateDetailUrl(){
        return BASE+"/GetMedicineTemplateDetail";
    }

    public static String saveMedicineTemplateUrl(){
        return BASE+"/SaveMedicineTemplate";
    }

    public static String deleteMedicineTemplateUrl(){
        return BASE+"/DeleteMedicineTemplate";
    }

    public static String getDiseaseKeyListUrl(){
        return BASE+"/GetDiseaseKeyList";
    }

    public static String getDiseaseBaseUrl(){
        return BASE+"/GetDiseaseBase";
    }

    public static String getInstrumentTemplateListUrl(){
        return BASE+"/GetInstrumentTemplateList";
    }

    public static String getInstrumentTemplateDetailUrl(){
        return BASE+"/GetInstumentTemplateDetail";
    }


    public static String saveInstrumentTemplateUrl(){
        return BASE+"/SaveInstrumentTemplate";
    }

    public static String deleteInstrumentTemplateUrl(){
        return BASE+"/DeleteInstrumentTemplate";
    }

    public static String getGeneTemplateListUrl(){
        return BASE+"/GetGeneTemplateList";
    }

    public static String getGeneTemplateDetailUrl(){
        return BASE+"/GetGeneTemplateDetail";
    }

    public static String saveGeneTemplateUrl(){
        return BASE+"/SaveGeneTemplate";
    }

    public static String deleteGeneTemplateUrl(){
        return BASE+"/DeleteGeneTemplate";
    }

    /**
     * Returns BASE plus the /WantDB segment exactly as written.
     */
    public static String getWantDbUrl(){
        return BASE+"/WantDB";
    }

    public static String getCopyTemplateUrl(){
        return BASE+"/GetCopyTemplate";
    }

    /**
     * These for-add-template lists are separate addresses from the plain medicine and instrument
     * lists above.
     */
    public static String getMedicineListForAddTemplateUrl(){
        return BASE+"/GetMedicineListForAddTemplate";
    }

    public static String getInstrumentListForAddTemplateUrl(){
        return BASE+"/GetInstrumentListForAddTemplate";
    }

    public static String getPersonalInfoUrl(){
        return BASE+"/GetPersonalInfo";
    }

    public static String getPageUrl(){
        return BASE+"/GetPage";
    }

    //病症资料页面
    public static String getDiseaseDataUrl(){
        // The only address built on WEB_BASE. Its path carries its own /Doctor prefix, so the
        // result is WEB_BASE followed by /Doctor/Template/DiseaseData.
        return WEB_BASE+"/Doctor/Template/DiseaseData";
    }

    //提交实名认证
    public static String getSignDoctorUrl(){
        // From here on, the addresses are back under BASE: real-name submission, the title,
        // department and hospital lookups, and the message and search endpoints.
        return BASE+"/SignDoctor";
    }

    //职称列表
    public static String getTitleListUrl(){
        return BASE+"/GetTitleList";
    }

    //科室列表（两级）
    public static String getDepartmentListUrl(){
        return BASE+"/GetDepartmentList";
    }

    //城市的医院列表
    public static String getHospitalListUrl(){
        return BASE+"/GetHospitalList";
    }

    //修改个人信息（头像、性别）
    public static String getUpdatePersonalInfoUrl(){
        return BASE+"/UpdatePersonalInfo";
    }

    //系统消息
    public static String getSysMessageListUrl(){
        return BASE+"/GetSysMessageList";
    }

    //按地区和医院查找医生
    public static String getSearchDoctorUrl(){
        return BASE+"/SearchDoctor";
    }

    //按省市查找医生所在的医院
    public static String getDoctorHospitalListUrl(){
        return BASE+"/GetDoctorHospitalList";
    }

    //相关下载
    public static String getRelativeDownListUrl(){
        // Last endpoint. Any new one follows the same pattern: a static getter joining BASE with a
        // slash-led segment.
        return BASE+"/GetRelativeDownList";
    }

}
