/*
 * A vertical tab item: centered text on top and a thin colored line below, with the selected state
 * setting both the text color and whether the line shows. The constructor builds both children and
 * reads the label from the topText attribute. It then calls setSelected(false) so the unselected
 * look applies from the start.
 */
package com.peltelix.sangel.cusview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltelix.sangel.R;

/**
 * 标签：上文字，下方的线在选中时显示（attrs: topText）
 */
public class TopTextBotViewLayout extends LinearLayout {

    private final TextView textView;
    private final View line;

    public TopTextBotViewLayout(Context context) {
        this(context, null);
    }

    public TopTextBotViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setClickable(true);
        // The attribute array is only read to get the label text and is recycled afterwards, so it
        // must not be used after recycle().
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopTextBotViewLayout);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setText(a.getString(R.styleable.TopTextBotViewLayout_topText));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Zero height with weight 1 lets the text take all the height left over after the
        // fixed-height line below it.
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        line = new View(context);
        line.setBackgroundColor(getResources().getColor(R.color.maincolor));
        // The line is 2dp converted to pixels with the screen density and truncated, e.g. 2dp at
        // density 1.5 gives 3 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        a.recycle();
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // textView is still null if this runs before the constructor assigns it, for example from
        // a superclass constructor, so styling is skipped until both children exist.
        if (textView != null) {
            textView.setTextColor(getResources().getColor(selected ? R.color.maincolor : R.color.item_text));
            // INVISIBLE rather than GONE keeps the line's 2dp of space, so the text does not shift
            // when selection changes.
            line.setVisibility(selected ? VISIBLE : INVISIBLE);
        }
    }
}
