/*
 * Receives WeChat SDK callbacks through the shared API object held by MyApplication, shows a toast
 * for each share response code, then closes itself. Requests coming from WeChat are accepted but
 * ignored.
 */
package com.peltelix.sangel.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.peltelix.sangel.app.MyApplication;
import com.peltelix.sangel.util.ToastUtil;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static String LOG_TAG = "WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hands the launching intent to the SDK, which calls back onReq or onResp on this
        // activity.
        MyApplication.getInstance().wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                ToastUtil.show("分享成功");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtil.show("微信分享认证失败");
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                ToastUtil.show("分享失败，请稍后再试");
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                ToastUtil.show("不支持");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtil.show("分享取消");
                break;
            case BaseResp.ErrCode.ERR_COMM:
                // The general error shows the SDK's own message, and nothing when that message is
                // null.
                if (baseResp.errStr != null) {
                    ToastUtil.show(baseResp.errStr);
                }
                break;
        }
        // Runs after every response code, including those with no case, so no code leaves this
        // screen open.
        finish();
    }
}
