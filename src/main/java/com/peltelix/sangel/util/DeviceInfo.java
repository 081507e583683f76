/*
 * Stores login and cached data in one private SharedPreferences file, mostly as strings; the audit
 * state and a shown flag are the only non-string entries. String reads go through get, which
 * returns an empty string for a missing key. String writes go through put, which turns null into
 * an empty string. Objects and lists are stored as Gson JSON and read back through fromJson, which
 * gives null for empty or unparseable text. Several getters are aliases of one key; for example,
 * getId, getAccountId and getUserCode all read the doctor id. Writes use apply, so they reach disk
 * in the background.
 */
package com.peltelix.sangel.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltelix.sangel.entity.Article;
import com.peltelix.sangel.entity.Banner;
import com.peltelix.sangel.entity.CurInfo;
import com.peltelix.sangel.entity.MessageCodeLocal;
import com.peltelix.sangel.entity.PersonalInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备及登录信息（SharedPreferences）
 */
public class DeviceInfo {

    private static final String PREFS = "device_info";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_DOCTOR_ID = "doctor_id";
    private static final String KEY_MESSAGE_CODE = "message_code";
    private static final String KEY_BANNERS = "banners";
    private static final String KEY_ARTICLES = "articles";
    private static final String KEY_PHOTO_URL = "photo_url";
    private static final String KEY_PERSONAL_INFO = "personal_info";
    private static final String KEY_AUDIT_STATE = "audit_state";
    private static final String KEY_MAIN_SHOWN = "main_shown";

    private static final Gson gson = new Gson();

    private static SharedPreferences prefs(Context context) {
        // The application context is used, so any context may be passed in.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private static void put(Context context, String key, String value) {
        // null is stored as empty, so reading after saving null returns "" just like a key that
        // was never saved.
        prefs(context).edit().putString(key, value == null ? "" : value).apply();
    }

    //设备ID（即PhoneCode）
    public static String getDeviceId(Context context) {
        return get(context, KEY_DEVICE_ID);
    }

    public static String getPhoneCode(Context context) {
        return getDeviceId(context);
    }

    public static void saveDeviceId(Context context, String deviceId) {
        put(context, KEY_DEVICE_ID, deviceId);
    }

    //登录令牌，空值不保存
    public static String getToken(Context context) {
        return get(context, KEY_TOKEN);
    }

    public static void saveToken(Context context, String token) {
        // An empty token is ignored and the previous one kept; clearCurInfo is the only place the
        // token is removed.
        if (!TextUtils.isEmpty(token)) {
            put(context, KEY_TOKEN, token);
        }
    }

    public static boolean isVisitor(Context context) {
        // No stored token means visitor, which includes the state after clearCurInfo.
        return TextUtils.isEmpty(getToken(context));
    }

    public static String getPhone(Context context) {
        return get(context, KEY_PHONE);
    }

    public static void savePhone(Context context, String phone) {
        put(context, KEY_PHONE, phone);
    }

    public static String getDoctorId(Context context) {
        return get(context, KEY_DOCTOR_ID);
    }

    public static String getId(Context context) {
        return getDoctorId(context);
    }

    public static String getAccountId(Context context) {
        return getDoctorId(context);
    }

    public static void saveDoctorId(Context context, String doctorId) {
        put(context, KEY_DOCTOR_ID, doctorId);
    }

    public static String getUserKey(Context context) {
        return getPhone(context);
    }

    public static String getUserCode(Context context) {
        return getDoctorId(context);
    }

    //保存当前登录信息
    public static void saveCurInfo(Context context, CurInfo curInfo) {
        // The token goes through saveToken, so an empty token in curInfo keeps the old one, while
        // phone and doctor id are overwritten even with empty values.
        savePhone(context, curInfo.getPhone());
        saveToken(context, curInfo.getToken());
        saveDoctorId(context, curInfo.getDoctorId());
    }

    //退出登录时清除
    public static void clearCurInfo(Context context) {
        // Removes only the login-related keys; device id, message code, banners and articles
        // survive logout.
        prefs(context).edit().remove(KEY_TOKEN).remove(KEY_PHONE).remove(KEY_DOCTOR_ID)
                .remove(KEY_PERSONAL_INFO).remove(KEY_AUDIT_STATE).remove(KEY_PHOTO_URL)
                .remove(KEY_MAIN_SHOWN).apply();
    }

    public static void markLoggedIn(Context context) {
        // markLoggedIn and markMainShown both set this same boolean flag, which clearCurInfo
        // removes.
        prefs(context).edit().putBoolean(KEY_MAIN_SHOWN, true).apply();
    }

    public static void markMainShown(Context context) {
        markLoggedIn(context);
    }

    //短信验证码
    public static MessageCodeLocal getMessageCodeLocal(Context context) {
        // Returns null when nothing is stored or the stored JSON does not parse.
        return fromJson(get(context, KEY_MESSAGE_CODE), MessageCodeLocal.class);
    }

    public static void saveMessageCodeLocal(Context context, MessageCodeLocal code) {
        put(context, KEY_MESSAGE_CODE, gson.toJson(code));
    }

    public static MessageCodeLocal getMessageCode(Context context) {
        return getMessageCodeLocal(context);
    }

    public static void saveMessageCode(Context context, MessageCodeLocal code) {
        saveMessageCodeLocal(context, code);
    }

    public static void clearMessageCode(Context context) {
        prefs(context).edit().remove(KEY_MESSAGE_CODE).apply();
    }

    //首页缓存
    public static List<Banner.MessageJsonBean> getBanners(Context context) {
        List<Banner.MessageJsonBean> list = fromJson(get(context, KEY_BANNERS),
                new TypeToken<List<Banner.MessageJsonBean>>() { }.getType());
        // An empty or unparseable cache gives a new empty list, so callers never get null.
        return list == null ? new ArrayList<Banner.MessageJsonBean>() : list;
    }

    public static void saveBanners(Context context, List<Banner.MessageJsonBean> banners) {
        put(context, KEY_BANNERS, gson.toJson(banners));
    }

    public static List<Article.MessageJsonBean> getArticles(Context context) {
        List<Article.MessageJsonBean> list = fromJson(get(context, KEY_ARTICLES),
                new TypeToken<List<Article.MessageJsonBean>>() { }.getType());
        return list == null ? new ArrayList<Article.MessageJsonBean>() : list;
    }

    public static void saveArticles(Context context, List<Article.MessageJsonBean> articles) {
        put(context, KEY_ARTICLES, gson.toJson(articles));
    }

    //个人信息
    public static String getPhotoUrl(Context context) {
        return get(context, KEY_PHOTO_URL);
    }

    public static void savePhotoUrl(Context context, String url) {
        put(context, KEY_PHOTO_URL, url);
    }

    public static PersonalInfo.MessageJsonBean getPersonalInfo(Context context) {
        return fromJson(get(context, KEY_PERSONAL_INFO), PersonalInfo.MessageJsonBean.class);
    }

    public static void savePersonalInfo(Context context, PersonalInfo.MessageJsonBean info) {
        // A null info is stored as the JSON text null, which reads back as null; in that case the
        // photo url and audit state are left as they were.
        put(context, KEY_PERSONAL_INFO, gson.toJson(info));
        if (info != null) {
            savePhotoUrl(context, info.getHeadImageUrl());
            saveAuditState(context, info.getStatus());
        }
    }

    //审核状态：0未审核 1已审核 2已冻结，-1未知
    public static int getAuditState(Context context) {
        // Returns -1 when the key is missing, for example after clearCurInfo.
        return prefs(context).getInt(KEY_AUDIT_STATE, -1);
    }

    public static void saveAuditState(Context context, int state) {
        prefs(context).edit().putInt(KEY_AUDIT_STATE, state).apply();
    }

    public static void logDeviceInfo(Context context) {
        Log.d("DeviceInfo", "deviceId=" + getDeviceId(context) + " phone=" + getPhone(context)
                + " doctorId=" + getDoctorId(context) + " token=" + getToken(context));
    }

    private static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Catching RuntimeException covers Gson's JsonSyntaxException, so bad stored text reads as
        // null instead of crashing.
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
