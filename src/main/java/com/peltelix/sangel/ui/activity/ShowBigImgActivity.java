/*
 * Displays one image, from the path in the "imgpath" intent extra, in a zoomable PhotoView loaded
 * with Glide. All the work happens in onCreate; initView and initListener are empty. A progress
 * dialog the user cannot cancel opens when loading starts and is dismissed on success or failure,
 * and failure also shows a toast.
 */
package com.peltelix.sangel.ui.activity;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.github.chrisbanes.photoview.PhotoView;
import com.peltelix.sangel.R;
import com.peltelix.sangel.util.ToastUtil;
import com.peltelix.sangel.cusview.TitleBuilder;

/**
 * Function：显示大图页面
 */
public class ShowBigImgActivity extends BaseActivity {

    /**
     * Null until onLoadStarted runs, which is why both completion callbacks check it before
     * dismissing.
     */
    ProgressDialog progressDialog;
    PhotoView photoView;
    private String imagePath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_showbigimg;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePath = getIntent().getStringExtra("imgpath");
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText("显示图片")
                .build();
        photoView = findViewById(R.id.pv);
        Glide.with(this).load(imagePath).into(new GlideDrawableImageViewTarget(photoView) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                // The last two arguments make the dialog non-indeterminate and not cancelable, so
                // back cannot close it; only a load callback does.
                progressDialog = ProgressDialog.show(ShowBigImgActivity.this, null, null, false, false);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // A missing path fails, and a cached image is ready, before onLoadStarted: no dialog then.
                if (progressDialog != null) progressDialog.dismiss();
                ToastUtil.show("加载图片失败，请稍后再试");
            }

            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                // The super call puts the drawable into the PhotoView; without it the image would
                // never appear.
                super.onResourceReady(resource, glideAnimation);
                if (progressDialog != null) progressDialog.dismiss();
            }
        });

    }
}
