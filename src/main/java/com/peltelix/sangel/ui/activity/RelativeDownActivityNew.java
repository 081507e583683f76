/*
 * Static download page that fills five image views with bundled drawables and fetches nothing from
 * the network. initView looks the views up and initListener loads the images, so initView must run
 * first or Glide would receive null targets.
 */
package com.peltelix.sangel.ui.activity;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.peltelix.sangel.R;
import com.peltelix.sangel.cusview.TitleBuilder;

public class RelativeDownActivityNew extends BaseActivity {

    /**
     * A logo and two platform QR codes, plus a second logo and QR pair; each is set once from
     * resources.
     */
    private ImageView logoImage, iosQrImage, androidQrImage, wxLogoImage, wxQrImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_relativedownnew;
    }

    @Override
    protected void initView() {
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText(getIntent().getStringExtra("title"))
                .build();
        logoImage = (ImageView) findViewById(R.id.iv_sangellogo);
        androidQrImage = (ImageView) findViewById(R.id.iv_sangelandroidqr);
        iosQrImage = (ImageView) findViewById(R.id.iv_sangeliosqr);
        wxLogoImage = (ImageView) findViewById(R.id.iv_baoliandenglogo);
        wxQrImage = (ImageView) findViewById(R.id.iv_baoliandengwx);
    }

    @Override
    protected void initListener() {
        // Each Glide call loads a local drawable into its view, tied to this activity's lifecycle.
        Glide
                .with(this)
                .load(R.drawable.logo_48)
                .into(logoImage);
        Glide
                .with(this)
                .load(R.drawable.ic_downloadqrcodeandroid)
                .into(androidQrImage);
        Glide
                .with(this)
                .load(R.drawable.ic_downloadqrios)
                .into(iosQrImage);
        Glide
                .with(this)
                .load(R.drawable.ic_wxuserlogo)
                .into(wxLogoImage);
        Glide
                .with(this)
                .load(R.drawable.ic_wxdownloadqrcode)
                .into(wxQrImage);
    }
}
