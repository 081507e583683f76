/*
 * Builds a clickable row in code: a left label, a right slot holding either gray text or a 40dp
 * image, and an optional arrow. The slot starts with the text; any setRightImg call hides the text
 * and shows the image, and no method here switches back. Only the right text, image and arrow are
 * kept as fields because they are the parts changed after construction.
 */
package com.peltelix.sangel.cusview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peltelix.sangel.R;

/**
 * 列表行：左侧文字，右侧文字或图片，右侧箭头（attrs: leftText, rightText, rightHint, showArrow）
 */
public class LeftRightLayout extends LinearLayout {

    private final TextView rightText;
    private final ImageView rightImage;
    private final ImageView arrow;

    public LeftRightLayout(Context context) {
        this(context, null);
    }

    public LeftRightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(15);
        setPadding(padding, 0, padding, 0);
        setMinimumHeight(dp(48));
        setClickable(true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LeftRightLayout);
        TextView leftText = new TextView(context);
        leftText.setText(a.getString(R.styleable.LeftRightLayout_leftText));
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftText.setTextColor(getResources().getColor(R.color.item_text));
        addView(leftText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rightText = new TextView(context);
        // Weight 1 gives the right text all remaining width, and end gravity keeps short values
        // next to the arrow.
        rightText.setGravity(Gravity.END);
        rightText.setText(a.getString(R.styleable.LeftRightLayout_rightText));
        // The hint shows while the text is empty, for example before setRightText is called.
        rightText.setHint(a.getString(R.styleable.LeftRightLayout_rightHint));
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightText.setTextColor(getResources().getColor(R.color.item_text_gray));
        LayoutParams textParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        textParams.leftMargin = dp(10);
        addView(rightText, textParams);
        rightImage = new ImageView(context);
        rightImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // GONE rather than INVISIBLE, so the hidden image takes no space beside the text.
        rightImage.setVisibility(GONE);
        LayoutParams imageParams = new LayoutParams(dp(40), dp(40));
        imageParams.leftMargin = dp(10);
        addView(rightImage, imageParams);
        arrow = new ImageView(context);
        arrow.setImageResource(R.drawable.arrow_right);
        // showArrow defaults to true when the attribute is absent; setRightArrow can change it
        // later.
        arrow.setVisibility(a.getBoolean(R.styleable.LeftRightLayout_showArrow, true) ? VISIBLE : GONE);
        LayoutParams arrowParams = new LayoutParams(dp(16), dp(16));
        arrowParams.leftMargin = dp(6);
        addView(arrow, arrowParams);
        a.recycle();
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public String getRightText() {
        // Returns the stored text even after an image has replaced it on screen.
        return rightText.getText().toString();
    }

    public void setRightArrow(boolean show) {
        arrow.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 右侧显示图片（本地路径或网络地址）
     */
    public void setRightImg(String path, Context context) {
        showImage();
        // Glide loads asynchronously and ties the request to the lifecycle of the given context.
        Glide.with(context).load(path).into(rightImage);
    }

    public void setRightImg(String path, int placeholder, Context context) {
        showImage();
        // The same placeholder is shown while loading and again if the load fails.
        Glide.with(context).load(path).placeholder(placeholder).error(placeholder).into(rightImage);
    }

    public void setRightImg(int resId, Context context) {
        showImage();
        rightImage.setImageResource(resId);
    }

    private void showImage() {
        rightText.setVisibility(View.GONE);
        rightImage.setVisibility(View.VISIBLE);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
