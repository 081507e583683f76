/*
 * Finds or creates the shared title bar inside an Activity or a view tree, then lets callers set
 * the title, icons, right text and listeners through chained setters. build must come last: it
 * attaches the left click handler, falling back to finishing the Activity when none was set, and
 * returns the title view. Every setter works on views looked up once in the constructor.
 */
package com.peltelix.sangel.cusview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltelix.sangel.R;

/**
 * 标题栏（layout_title）：左侧图标、标题、右侧文字或图标。
 * 页面布局中没有 include 标题栏时，标题栏加在内容的最上方。
 * 左侧图标没有设置监听时，点击关闭页面。
 */
public class TitleBuilder {

    private final Activity activity;
    private final View titleView;
    private final View leftLayout;
    private final ImageView leftImage;
    private final TextView titleText;
    private final View rightLayout;
    private final ImageView rightImage;
    private final TextView rightText;
    private View.OnClickListener leftListener;

    public TitleBuilder(Activity activity) {
        this.activity = activity;
        // A layout that already includes rl_title is reused as it is; a bar is inflated and
        // inserted only when none is found.
        View view = activity.findViewById(R.id.rl_title);
        if (view == null) {
            // android.R.id.content holds the Activity's own layout, so the bar goes above all of
            // it.
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            view = attach(content);
        }
        titleView = view;
        leftLayout = titleView.findViewById(R.id.rl_left_title);
        leftImage = (ImageView) titleView.findViewById(R.id.iv_left_title);
        titleText = (TextView) titleView.findViewById(R.id.tv_title);
        rightLayout = titleView.findViewById(R.id.rl_right_title);
        rightImage = (ImageView) titleView.findViewById(R.id.iv_right_title);
        rightText = (TextView) titleView.findViewById(R.id.tv_right_title);
    }

    public TitleBuilder(View root) {
        // With no Activity, build adds no default finish handler to the left icon.
        this.activity = null;
        View view = root.findViewById(R.id.rl_title);
        if (view == null && root instanceof ViewGroup) {
            view = attach((ViewGroup) root);
        }
        titleView = view;
        leftLayout = titleView.findViewById(R.id.rl_left_title);
        leftImage = (ImageView) titleView.findViewById(R.id.iv_left_title);
        titleText = (TextView) titleView.findViewById(R.id.tv_title);
        rightLayout = titleView.findViewById(R.id.rl_right_title);
        rightImage = (ImageView) titleView.findViewById(R.id.iv_right_title);
        rightText = (TextView) titleView.findViewById(R.id.tv_right_title);
    }

    //把标题栏放在parent的内容之上
    private static View attach(ViewGroup parent) {
        View title = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_title, parent, false);
        // A vertical LinearLayout can take the bar directly as its first child, above the existing
        // children.
        if (parent instanceof LinearLayout && ((LinearLayout) parent).getOrientation() == LinearLayout.VERTICAL) {
            parent.addView(title, 0);
            return title;
        }
        LinearLayout column = new LinearLayout(parent.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(title);
        // Always taking index 0 moves the children into the column below the title in their
        // original order.
        while (parent.getChildCount() > 0) {
            View child = parent.getChildAt(0);
            parent.removeViewAt(0);
            // Height 0 with weight 1 makes the moved children share the space under the bar
            // equally; a single child fills all of it.
            column.addView(child, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        // FrameLayout params fit android.R.id.content, and the column fills the whole parent.
        parent.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return title;
    }

    public TitleBuilder setTitleText(String text) {
        titleText.setText(text);
        return this;
    }

    public TitleBuilder setLeftImage(int resId) {
        // Each setter makes its own area visible, so the left and right areas show only when
        // something is set for them.
        leftLayout.setVisibility(View.VISIBLE);
        leftImage.setImageResource(resId);
        return this;
    }

    public TitleBuilder setLeftListener(View.OnClickListener listener) {
        leftListener = listener;
        return this;
    }

    public TitleBuilder setRightText(String text) {
        rightLayout.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(text);
        return this;
    }

    public TitleBuilder setRightImage(int resId) {
        rightLayout.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(resId);
        return this;
    }

    public TitleBuilder setRightListener(View.OnClickListener listener) {
        // Unlike the left listener, this one is attached at once instead of in build.
        rightLayout.setOnClickListener(listener);
        return this;
    }

    public View build() {
        // A left listener set after build is stored but not attached, because only build applies
        // it.
        if (leftListener != null) {
            leftLayout.setOnClickListener(leftListener);
        } else if (activity != null) {
            leftLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
        return titleView;
    }
}
