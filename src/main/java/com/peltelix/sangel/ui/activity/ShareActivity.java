/*
 * Shows a three-column grid of four share targets and sends the url and title from the starting
 * intent to the chosen one. initView reads the extras and builds the empty list, the adapter and
 * the grid. initListener uses that adapter and list, so it must run after initView; it installs
 * the click handler, fills the list and refreshes the adapter. A click is routed by the tapped
 * item's label, checks that the matching app is reported installed and that a url was given, then
 * hands off to ShareHelper. Results of the QQ flows return through onActivityResult to one shared
 * QqShareListener, which only shows a toast.
 */
package com.peltelix.sangel.ui.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.peltelix.sangel.R;
import com.peltelix.sangel.adapter.ShareAdapter;
import com.peltelix.sangel.app.MyApplication;
import com.peltelix.sangel.util.ShareHelper;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.ShareEntity;
import com.peltelix.sangel.tools.MainGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Function：分享扩展
 */
public class ShareActivity extends BaseActivity {


    private RecyclerView recyclerView;
    private ShareAdapter adapter;
    /**
     * Backing list handed to the adapter before it holds anything; items are added later in
     * initListener, which is why the adapter has to be notified there.
     */
    private List<ShareEntity> shareEntities;
    /**
     * Null when the intent carries no "url" extra; every click branch checks it and shows the
     * "数据有误" toast instead of sharing. shareTitle gets no such check.
     */
    private String shareUrl;
    private String shareTitle;
    /**
     * Created in initListener and shared by the QQ and Qzone share calls and by onActivityResult;
     * it stays null until initListener has run.
     */
    private QqShareListener qqShareListener;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void initView() {
        this.shareUrl = getIntent().getStringExtra("url");
        this.shareTitle = getIntent().getStringExtra("title");
        TitleBuilder titleBuilder = new TitleBuilder(this);
        titleBuilder.setLeftImage(R.drawable.ic_back).setTitleText("分享").build();
        this.shareEntities = new ArrayList<>();
        this.adapter = new ShareAdapter(this, shareEntities);
        this.recyclerView = ((RecyclerView) findViewById(R.id.rv_share));
        this.recyclerView.setAdapter(this.adapter);
        // With span count 3 the four entries fill one row of three plus a second row holding one
        // item.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        this.recyclerView.addItemDecoration(new MainGridItemDecoration(this, 1, R.color.gray_light));
    }

    @Override
    protected void initListener() {
        this.qqShareListener = new QqShareListener();
        this.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Routing compares label text, so these strings must match exactly the names the
                // entities are created with below; a label matching no branch does nothing.
                String name = ((ShareEntity) baseQuickAdapter.getData().get(position)).getName();
                if (name.equals("QQ分享")) {
                    // When the app check fails, the check has already shown its own toast, so the
                    // branch simply ends.
                    if (ShareActivity.this.isQqInstalled()) {
                        if (shareUrl == null) {
                            showToast("数据有误");
                        } else {
                            ShareHelper.shareToQQ(ShareActivity.this, shareTitle, shareUrl, "http://admin.share.example" + "/temp/doctor_logo.png", ShareActivity.this.qqShareListener);
                        }
                    }
                } else if (name.equals("QQ空间分享")) {
                    if (ShareActivity.this.isQqInstalled()) {
                        if (shareUrl == null) {
                            showToast("数据有误");
                        } else {
                            ShareHelper.shareToQzone(ShareActivity.this, shareTitle, shareUrl, "http://admin.share.example" + "/temp/doctor_logo.png", ShareActivity.this.qqShareListener);
                        }
                    }
                } else if (name.equals("微信分享")) {
                    if (ShareActivity.this.isWxInstalled()) {
                        if (shareUrl == null) {
                            showToast("数据有误");
                        } else {
                            // The chat entry passes 0 and the moments entry passes 1 to the same
                            // helper; everything else they pass is identical.
                            ShareHelper.shareToWeChat(ShareActivity.this, 0, shareUrl, shareTitle);
                        }
                    }
                } else if (name.equals("朋友圈分享")) {
                    if (ShareActivity.this.isWxInstalled()) {
                        if (shareUrl == null) {
                            showToast("数据有误");
                        } else {
                            ShareHelper.shareToWeChat(ShareActivity.this, 1, shareUrl, shareTitle);
                        }
                    }
                }

            }
        });
        ShareEntity qqEntity = new ShareEntity(R.drawable.ic_qq, "QQ分享");
        ShareEntity qzoneEntity = new ShareEntity(R.drawable.ic_qzone, "QQ空间分享");
        ShareEntity wxEntity = new ShareEntity(R.drawable.ic_wx, "微信分享");
        ShareEntity wxFriendEntity = new ShareEntity(R.drawable.ic_wxfriend, "朋友圈分享");
        // Add order, not creation order, sets the grid layout: moments, chat, QQ, then Qzone.
        this.shareEntities.add(wxFriendEntity);
        this.shareEntities.add(wxEntity);
        this.shareEntities.add(qqEntity);
        this.shareEntities.add(qzoneEntity);
        // Needed because the list was filled after the adapter received it; without it the grid
        // stays empty.
        this.adapter.notifyDataSetChanged();
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first passed to the SDK with the shared listener; only the listed
        // request and result code pair also goes through handleResultData.
        Tencent.onActivityResultData(requestCode, resultCode, data, this.qqShareListener);
        if (requestCode == 10100 && (resultCode == 10103 || resultCode == 10104 || resultCode == 11103)) {
            Tencent.handleResultData(data, this.qqShareListener);
        }
    }


    /**
     * Inner, non-static class, so it can call the activity's showToast; each of the three outcomes
     * ends as a toast and nothing more.
     */
    public class QqShareListener implements IUiListener {
        public void onComplete(Object response) {
            ShareActivity.this.showToast("分享成功");
        }

        public void onError(UiError uiError) {
            ShareActivity.this.showToast("分享失败");
        }

        public void onCancel() {
            ShareActivity.this.showToast("分享取消");
        }
    }

    /**
     * Reads the API object kept on the application singleton; on false it has already shown
     * "未安装微信", so callers only need to stop.
     */
    private boolean isWxInstalled() {
        if (MyApplication.getInstance().wxApi.isWXAppInstalled()) {
            return true;
        }
        showToast("未安装微信");
        return false;
    }

    private boolean isQqInstalled() {
        // A new SDK instance is made on every check using the application context. The method
        // returns false only when a() is true and c() is null; every other case returns true and
        // the share goes ahead.
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        if (tencent.a()) {
            if (tencent.c() == null) {
                showToast("未安装QQ");
                return false;
            }
        }
        return true;
    }
}
