/*
 * Builds a clickable horizontal row in code from XML attributes: a 22dp icon, a label taking all
 * remaining width, and a right arrow that is shown unless showArrow is false.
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
 * 列表行：左侧图标 + 文字 + 右侧箭头（attrs: leftImage, leftText, showArrow）
 */
public class LeftImageTextLayout extends LinearLayout {

    public LeftImageTextLayout(Context context) {
        this(context, null);
    }

    public LeftImageTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 15dp side padding and a 48dp minimum height; dp truncates the converted value, so 15dp
        // at density 2.0 gives 30 px.
        int padding = dp(15);
        setPadding(padding, 0, padding, 0);
        setMinimumHeight(dp(48));
        setClickable(true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LeftImageTextLayout);
        ImageView icon = new ImageView(context);
        // A missing leftImage yields 0, so the icon view is still added at its fixed size but
        // stays empty.
        int image = a.getResourceId(R.styleable.LeftImageTextLayout_leftImage, 0);
        if (image != 0) {
            icon.setImageResource(image);
        }
        LayoutParams iconParams = new LayoutParams(dp(22), dp(22));
        iconParams.rightMargin = dp(12);
        addView(icon, iconParams);
        TextView text = new TextView(context);
        text.setText(a.getString(R.styleable.LeftImageTextLayout_leftText));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setTextColor(getResources().getColor(R.color.item_text));
        // Width 0 with weight 1 gives the text all the space left after the icon and arrow, which
        // pushes the arrow to the right edge.
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (a.getBoolean(R.styleable.LeftImageTextLayout_showArrow, true)) {
            ImageView arrow = new ImageView(context);
            arrow.setImageResource(R.drawable.arrow_right);
            addView(arrow, new LayoutParams(dp(16), dp(16)));
        }
        // The TypedArray is recycled only after every attribute has been read.
        a.recycle();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
