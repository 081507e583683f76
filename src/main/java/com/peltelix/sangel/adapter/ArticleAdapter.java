/*
 * Binds article items to list rows: each row gets a banner image sized from the screen width and
 * the article title. convert delegates to bindArticle, which resets the image size and source on
 * every bind. Because of this, recycled rows never keep the previous article's picture.
 */
package com.peltelix.sangel.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.sangel.R;
import com.peltelix.sangel.util.ScreenUtils;
import com.peltelix.sangel.util.StringUtils;
import com.peltelix.sangel.entity.Article;

import java.util.List;

public class ArticleAdapter extends BaseQuickAdapter<Article.MessageJsonBean,BaseViewHolder> {
    /**
     * Kept for the Glide loads made on each bind, for as long as the adapter lives.
     */
    private Context context;
    public ArticleAdapter(Context context, @Nullable List<Article.MessageJsonBean> data) {
        super(R.layout.item_rv_article, data);
        this.context = context;
    }

    protected void bindArticle(BaseViewHolder baseViewHolder, Article.MessageJsonBean articleBean){

        ImageView photoView = (ImageView)baseViewHolder.getView(R.id.iv_pic_item_mainarticle);
        // The banner is full screen width at a 2.5:1 ratio. A 1080-pixel-wide screen gives 1080 /
        // 2.5 = 432 pixels, and the int cast drops any fraction.
        int width = ScreenUtils.getScreenWidth();
        int height = (int) (width / 2.5);
        LinearLayout.LayoutParams vpPictureParams = new LinearLayout.LayoutParams(width, height);
        photoView.setLayoutParams(vpPictureParams);

        // An empty image address loads the local placeholder directly. Otherwise the remote image
        // loads without a fade, with the same drawable shown while loading and on failure.
        if (StringUtils.isEmpty(articleBean.getTitleImage())){
            Glide.with(context).load(R.drawable.ic_placeholder_article).into(photoView);
        }
        else {
            Glide.with(context).load(articleBean.getTitleImage()).dontAnimate().error(R.drawable.ic_placeholder_article).placeholder(R.drawable.ic_placeholder_article).into(photoView);
        }

        baseViewHolder.setText(R.id.tv_title_item_mainarticle, articleBean.getTitle());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Article.MessageJsonBean articleBean) {
        bindArticle(baseViewHolder, articleBean);
    }
}
