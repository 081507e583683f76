/*
 * Drives a verification-code button's text from Android's CountDownTimer, keeping it disabled on
 * each tick and enabling it again in onFinish.
 */
package com.peltelix.sangel.cusview;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码的倒计时：计时中显示剩余秒数且不可点击，结束后恢复为“重新获取”
 */
public class MyCountDownTimer extends CountDownTimer {

    private final TextView textView;

    public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Disabling on every tick, not only at the start, keeps the button locked for the whole
        // countdown.
        textView.setEnabled(false);
        textView.setClickable(false);
        textView.setText(getTickText(millisUntilFinished));
    }

    @Override
    public void onFinish() {
        textView.setText("重新获取");
        textView.setEnabled(true);
        textView.setClickable(true);
    }

    /**
     * 剩余时间向上取整到秒，如 59001ms 为“60秒后重新获取”
     */
    private static String getTickText(long millisUntilFinished) {
        // Adding 999 rounds up, so 1000 ms reads 1 and 1001 ms reads 2; only 0 ms would read 0.
        return (millisUntilFinished + 999) / 1000 + "秒后重新获取";
    }
}
