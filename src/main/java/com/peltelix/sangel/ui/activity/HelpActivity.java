/*
 * Help menu with two entries: a video page and a text page whose content is fetched from the
 * server in initData. The fetched string is kept in helpText. The text entry opens WebViewActivity
 * with that string when it is non-empty, and otherwise shows a data error toast. No content is
 * stored when there is no network or the response cannot be parsed.
 */
package com.peltelix.sangel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.peltelix.sangel.R;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.HelpText;
import com.peltelix.sangel.util.HttpClient;
import com.peltelix.sangel.util.StringUtils;

/**
 * 功能描述：帮助页面
 */

public class HelpActivity extends BaseActivity {
    private String helpText;//操作说明文本
    private String logTag="HelpActivity";
    /**
     * 功能描述：获取实例
     * @param context 用于启动页面的上下文
     */
    public static void start(Context context){
        Intent intent=new Intent(context,HelpActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initViews() {
        new TitleBuilder(this).setLeftImage(R.drawable.ic_back).setTitleText(getResources().getString(R.string.name_help)).build();
        findViewById(R.id.ll_video_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The video page gets only a fixed title; nothing from the server is passed to it.
                HelpVideoActivity.start(HelpActivity.this,"操作视频");
            }
        });
        findViewById(R.id.ll_text_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 if (!StringUtils.isEmpty(helpText)){
                     WebViewActivity.startUrl(HelpActivity.this,"操作说明",helpText);
                 }else {
                     showToast(getResources().getString(R.string.data_error));
                 }

            }
        });
    }

    /**
     * 功能描述：从服务器加载操作说明的内容
     */
    @Override
    protected void initData(){

        // Without network no request is made and helpText keeps whatever value it already held.
        if (checkNetwork()){
            showLoading();
            // No parameters are sent; after the token is saved, the response's messageJson string
            // becomes helpText.
            HttpClient.request(this, 137, ApiUrls.getControlTextUrl(), null, this, new HttpClient.ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    HelpText text=parseResponse(response,HelpText.class);
                    if (text!=null){
                        saveToken(text.getToken());
                        helpText=text.getMessageJson();
                    }
                }

                @Override
                public void onFinish() {
                    hideLoading();
                }

                @Override
                public void onError(Exception e, int failCode) {
                    handleError(e,failCode);
                }
            });
        }

    }
}
