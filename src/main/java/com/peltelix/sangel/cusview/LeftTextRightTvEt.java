/*
 * Builds a row whose right side is either an editable field or plain text, chosen once by
 * rightEditable at construction and fixed afterwards. Both cases are held in one TextView field,
 * so setRightText and getRightText work the same for either, with EditText-only steps guarded by
 * instanceof. Unlike the other row views it is not made clickable.
 */
package com.peltelix.sangel.cusview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltelix.sangel.R;

/**
 * 列表行：左侧文字，右侧输入框或文字
 * （attrs: leftText, rightText, rightHint, rightEditable 默认true, showArrow 默认false）
 */
public class LeftTextRightTvEt extends LinearLayout {

    private final TextView rightView;

    public LeftTextRightTvEt(Context context) {
        this(context, null);
    }

    public LeftTextRightTvEt(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(15);
        setPadding(padding, 0, padding, 0);
        setMinimumHeight(dp(48));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LeftTextRightTvEt);
        TextView leftText = new TextView(context);
        leftText.setText(a.getString(R.styleable.LeftTextRightTvEt_leftText));
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftText.setTextColor(getResources().getColor(R.color.item_text));
        addView(leftText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        boolean editable = a.getBoolean(R.styleable.LeftTextRightTvEt_rightEditable, true);
        // rightEditable defaults to true, so an EditText is built unless the XML turns it off.
        if (editable) {
            rightView = new EditText(context);
            // Removing the background drops the default underline, so the field looks like the
            // plain text variant.
            rightView.setBackground(null);
            rightView.setSingleLine(true);
        } else {
            rightView = new TextView(context);
        }
        rightView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        rightView.setText(a.getString(R.styleable.LeftTextRightTvEt_rightText));
        rightView.setHint(a.getString(R.styleable.LeftTextRightTvEt_rightHint));
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightView.setTextColor(getResources().getColor(R.color.item_text_gray));
        LayoutParams rightParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        rightParams.leftMargin = dp(10);
        addView(rightView, rightParams);
        // Unlike LeftRightLayout, the arrow here is hidden by default.
        if (a.getBoolean(R.styleable.LeftTextRightTvEt_showArrow, false)) {
            ImageView arrow = new ImageView(context);
            arrow.setImageResource(R.drawable.arrow_right);
            LayoutParams arrowParams = new LayoutParams(dp(16), dp(16));
            arrowParams.leftMargin = dp(6);
            addView(arrow, arrowParams);
        }
        a.recycle();
    }

    public void setRightText(String text) {
        rightView.setText(text);
        // After the text is set the cursor moves to its end so typing continues after it; a null
        // text skips this step.
        if (rightView instanceof EditText && text != null) {
            ((EditText) rightView).setSelection(rightView.getText().length());
        }
    }

    /**
     * 右侧文字（去掉首尾空格）
     */
    public String getRightText() {
        // A value made only of spaces comes back as an empty string.
        return rightView.getText().toString().trim();
    }

    /**
     * 右侧输入框是否可输入
     */
    public void setEditTextEnabled(boolean enabled) {
        // Enabled and both focus flags change together, so a disabled field cannot take focus and
        // enabling restores it; this applies to the plain TextView case too.
        rightView.setEnabled(enabled);
        rightView.setFocusable(enabled);
        rightView.setFocusableInTouchMode(enabled);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
