/*
 * Shares a web page link through the QQ SDK (to QQ chats or Qzone) and the WeChat open SDK (to a
 * chat or Moments). The QQ methods fill a parameter Bundle and pass it to a Tencent instance
 * created for QQ_APP_ID, which reports back through the caller's IUiListener. The WeChat method
 * builds a webpage message and sends it through the wxApi held by MyApplication, so that API must
 * already be set up there.
 */
package com.peltelix.sangel.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.peltelix.sangel.R;
import com.peltelix.sangel.app.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * 分享网页到QQ、QQ空间、微信好友和朋友圈
 */
public class ShareHelper {

    //QQ互联的AppID
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public static void shareToQQ(Activity activity, String title, String url, String imageUrl, IUiListener listener) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("targetUrl", url);
        params.putString("imageUrl", imageUrl);
        params.putString("appName", activity.getString(R.string.app_name));
        // A new Tencent instance is created from the application context on every call, so nothing
        // is kept between shares.
        Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext()).shareToQQ(activity, params, listener);
    }

    public static void shareToQzone(Activity activity, String title, String url, String imageUrl, IUiListener listener) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("targetUrl", url);
        // Qzone takes imageUrl as a string list rather than a single string, so the one image is
        // wrapped in a list.
        ArrayList<String> images = new ArrayList<>();
        images.add(imageUrl);
        params.putStringArrayList("imageUrl", images);
        Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext()).shareToQzone(activity, params, listener);
    }

    /**
     * @param scene 0 微信好友，1 朋友圈
     */
    public static void shareToWeChat(Activity activity, int scene, String url, String title) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = activity.getString(R.string.app_name);
        // The launcher icon becomes the thumbnail, scaled to 100x100 pixels; if it can't be
        // decoded, the message is sent without a thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
        if (thumb != null) {
            message.setThumbImage(Bitmap.createScaledBitmap(thumb, 100, 100, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time gives each request a distinct transaction tag.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // Only scene 1 goes to Moments; 0 and any other value send to a chat.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // Throws a NullPointerException if MyApplication has no instance or its wxApi is unset.
        MyApplication.getInstance().wxApi.sendReq(req);
    }
}
