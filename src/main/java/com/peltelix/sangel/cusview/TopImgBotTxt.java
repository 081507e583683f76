/*
 * Builds a bottom navigation item in code: a 24dp icon above 12sp gray text, centred and
 * clickable. setChecked swaps the icon and recolours the text for the selected state.
 */
package com.peltelix.sangel.cusview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltelix.sangel.R;

/**
 * 底部导航项：上图标，下文字（attrs: topImage, bottomText）
 */
public class TopImgBotTxt extends LinearLayout {

    private final ImageView imageView;
    private final TextView textView;

    public TopImgBotTxt(Context context) {
        this(context, null);
    }

    public TopImgBotTxt(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopImgBotTxt);
        imageView = new ImageView(context);
        // An absent topImage yields 0, leaving the icon empty until setChecked supplies one.
        int image = a.getResourceId(R.styleable.TopImgBotTxt_topImage, 0);
        if (image != 0) {
            imageView.setImageResource(image);
        }
        // 24dp converted to pixels and truncated, for example 72 px at density 3.0.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        addView(imageView, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setText(a.getString(R.styleable.TopImgBotTxt_bottomText));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(getResources().getColor(R.color.item_text_gray));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        a.recycle();
    }

    /**
     * 选中状态：换图标，选中时文字为主色
     */
    public void setChecked(boolean checked, int imageRes) {
        // setSelected also lets selector drawables on this view follow the same state.
        setSelected(checked);
        // The caller passes the icon for each state, since nothing here stores the pair of icons.
        imageView.setImageResource(imageRes);
        textView.setTextColor(getResources().getColor(checked ? R.color.maincolor : R.color.item_text_gray));
    }
}
