/*
 * The banner's ImageLoader backed by Glide: it loads the path into the view and shows
 * banner_default while loading and whenever loading fails.
 */
package com.peltelix.sangel.cusview.banner;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.peltelix.sangel.R;

/**
 * 轮播图用Glide加载图片
 */
public class GlideImageLoader implements BannerLayout.ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).placeholder(R.drawable.banner_default)
                .error(R.drawable.banner_default).into(imageView);
    }
}
