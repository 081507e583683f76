/*
 * An image carousel: a ViewPager fills the frame and a row of dots sits at its bottom center.
 * setViewUrls copies the given list into items, rebuilds the adapter and dots and, when there are
 * at least two items, starts a self-reposting runnable. That runnable moves forward one page every
 * INTERVAL ms and wraps from the last page to the first. Every page change, by swipe or by timer,
 * sets the dots' alpha. Image loading and click handling go to the ImageLoader and
 * OnBannerItemClickListener that callers set; without them pages stay blank and clicks do nothing.
 */
package com.peltelix.sangel.cusview.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peltelix.sangel.R;
import com.peltelix.sangel.entity.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：多张时自动翻页，底部圆点指示当前页，点击回调当前项
 */
public class BannerLayout extends FrameLayout {

    //自动翻页间隔
    private static final long INTERVAL = 4000;

    /**
     * Callers plug in the image fetching; the banner only hands over the path and the target view.
     */
    public interface ImageLoader {
        void displayImage(Context context, String path, ImageView imageView);
    }

    public interface OnBannerItemClickListener {
        void onItemClick(Banner.MessageJsonBean bean);
    }

    private final ViewPager pager;
    private final LinearLayout indicator;
    /**
     * Shared by the timer, the dots and the adapter; it is only replaced as a whole inside
     * setViewUrls.
     */
    private final List<Banner.MessageJsonBean> items = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerItemClickListener listener;

    /**
     * Runs on this view's message queue and posts itself again only while there are two or more
     * items, so the loop ends once the list shrinks.
     */
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (items.size() > 1) {
                // The next index wraps with modulo, e.g. with 3 items page 2 goes to (2 + 1) % 3 =
                // 0, animated.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % items.size(), true);
                postDelayed(this, INTERVAL);
            }
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        // Gives the pager a generated id that does not clash with resource ids, so it has an id
        // for saving and restoring state.
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp(8);
        addView(indicator, indicatorParams);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes and timer moves both pass through here, so the dots always follow the
                // visible page.
                selectDot(position);
            }
        });
        // An empty adapter is set at once, so the pager shows zero pages until setViewUrls
        // supplies data.
        pager.setAdapter(new BannerAdapter());
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置轮播的内容（显示每项的TitleImage）
     */
    public void setViewUrls(List<Banner.MessageJsonBean> data) {
        // Any pending advance is cancelled first, so repeated calls never leave two timer loops
        // running.
        removeCallbacks(autoPlay);
        items.clear();
        // A null list is treated as empty: no pages, no dots, no timer.
        if (data != null) {
            items.addAll(data);
        }
        // A new adapter, rather than a change notification, makes the pager rebuild every page
        // from the new list.
        pager.setAdapter(new BannerAdapter());
        indicator.removeAllViews();
        // With zero or one item no dots are added and no timer starts, so a single image stays
        // still.
        if (items.size() > 1) {
            for (int i = 0; i < items.size(); i++) {
                ImageView dot = new ImageView(getContext());
                dot.setImageResource(R.drawable.banner_dot);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
                params.leftMargin = dp(3);
                params.rightMargin = dp(3);
                indicator.addView(dot, params);
            }
            // The dot for page 0 is lit here, because no page-selected callback arrives for the
            // first page after an adapter is set.
            selectDot(0);
            postDelayed(autoPlay, INTERVAL);
        }
    }

    private void selectDot(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            // The current page's dot is fully opaque and the others are at 40%; with no dots the
            // loop does nothing.
            indicator.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so the runnable is not posted again once the view has left the window.
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        // Converts dp to whole pixels, truncating, e.g. 6dp at density 1.5 gives 9 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Reads the shared items list directly, so the page count always matches what setViewUrls
     * stored.
     */
    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView itself, which instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Banner.MessageJsonBean bean = items.get(position);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (imageLoader != null) {
                // Without a loader the ImageView stays empty but still reacts to clicks.
                imageLoader.displayImage(container.getContext(), bean.getTitleImage(), imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The bean was captured when the page was built, so a click reports the
                        // item shown on that page.
                        listener.onItemClick(bean);
                    }
                }
            });
            // The pager expects the page view to be added to the container here; it only keeps the
            // returned object as a key.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned.
            container.removeView((View) object);
        }
    }
}
