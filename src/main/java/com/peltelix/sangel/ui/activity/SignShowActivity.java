/*
 * Shows the user's saved handwritten signature and opens SignWriteActivity to redraw it. The image
 * lives at a fixed sign.png path in the app's external Pictures directory, which is the same path
 * SignWriteActivity writes to. After a successful return from that page, refreshSignImage reloads
 * the file or, if none exists, shows a blank image and a hint.
 */
package com.peltelix.sangel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltelix.sangel.R;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.util.FileUtils;

import java.io.File;

/**
 * SignShowActivity - 签名编辑 签名展示页
 */
public class SignShowActivity extends BaseActivity {

    ImageView signImageView;

    Button writeButton;

    TextView hintText;

    String signFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built from the app-specific external Pictures directory, the same location
        // SignWriteActivity writes to.
        signFilePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                + File.separator + "sign.png";
        // refreshSignImage uses hintText and signImageView, so those views must already be
        // assigned when it runs.
        refreshSignImage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signshow;
    }

    @Override
    protected void initView() {
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText("签名")
                .build();

        signImageView = (ImageView) findViewById(R.id.iv_show_signshow);
        writeButton = (Button) findViewById(R.id.btn_towrite_signshow);
        hintText = (TextView) findViewById(R.id.tv_towrite_signshow);

        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SignShowActivity.this, SignWriteActivity.class);
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SignWriteActivity sets RESULT_OK only after writing the file, so a back press leaves the
        // current image as it is.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            refreshSignImage();
        }
    }

    private void refreshSignImage() {
        if (FileUtils.isFileExists(signFilePath)) {
            hintText.setVisibility(View.GONE);
            // A rewrite replaces the file at the same path, so both Glide caches are skipped;
            // otherwise the old signature could be shown from cache.
            Glide.with(this)
                    .load(signFilePath)
                    .dontAnimate()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .fitCenter()
                    .into(signImageView);
        } else {
            // With no file, the hint is shown and a plain white drawable replaces whatever image
            // was there.
            hintText.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(R.drawable.bg_white)
                    .dontAnimate()
                    .into(signImageView);
        }
    }

}
