/*
 * Lets a logged-in user replace the account phone number in two steps: request an SMS code for the
 * new number, then submit the number with that code. Requesting a code stores the number and an
 * expiry time through DeviceInfo and starts a 60-second countdown on the code link. Submitting
 * re-reads that record, checks that the typed number matches it and has not expired, then posts
 * the number and code. The phone and code fields are shared state filled by the click and
 * validation steps, so each request uses what was read just before it. On success the new number
 * is saved locally and RESULT_OK goes back to the caller.
 */
package com.peltelix.sangel.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peltelix.sangel.R;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.util.DeviceInfo;
import com.peltelix.sangel.util.HttpClient;
import com.peltelix.sangel.util.PhoneUtil;
import com.peltelix.sangel.util.StringUtils;
import com.peltelix.sangel.cusview.MyCountDownTimer;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.BaseEntity;
import com.peltelix.sangel.entity.MessageCode;
import com.peltelix.sangel.entity.MessageCodeLocal;

import java.util.HashMap;
import java.util.Map;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
    private String tag = "ChangePhoneActivity";

    //手机验证码有效时长（分钟）
    private int validMinutes = 5;

    private Button submitButton;
    private TextView codeTextView;
    private EditText phoneEdit;
    private EditText codeEdit;

    private MyCountDownTimer countDownTimer;

    /**
     * Set from the input box by onClick before a code request, and again by checkInput before
     * submit; changePhone and requestMessageCode read this field rather than the view.
     */
    private String phone;
    private String code;

    /**
     * Filled only by loadMessageCode from DeviceInfo, not directly by requestMessageCode; it stays
     * null when no code request has been stored.
     */
    MessageCodeLocal messageCodeLocal;

    /**
     * Launches for a result so the caller learns of a completed change through RESULT_OK. The
     * context must be an Activity, because it is cast to one and any other Context throws
     * ClassCastException.
     */
    public static void start(Context context, int requestCode) {
        Intent starter = new Intent(context, ChangePhoneActivity.class);
        ((Activity) context).startActivityForResult(starter, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_changephone;
    }

    @Override
    protected void initView() {
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText("更换手机号")
                .build();

        phoneEdit = (EditText) findViewById(R.id.et_newphone_changephone);
        codeEdit = (EditText) findViewById(R.id.et_code_changephone);
        codeTextView = (TextView) findViewById(R.id.tv_getmessage_changephone);
        submitButton = (Button) findViewById(R.id.btn_submit_changephone);
    }

    @Override
    protected void initListener() {
        codeTextView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getmessage_changephone:
                // A code is requested only when the user is logged in, the number is non-empty and
                // passes PhoneUtil, and the network check passes. Each failure shows its own toast
                // and sends nothing.
                if (checkLogin()) {
                    phone = phoneEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        showToast(getResources().getString(R.string.phone_null));
                    } else if (!PhoneUtil.isPhoneNumber(phone)) {
                        showToast(getResources().getString(R.string.phone_notformat));
                    } else {
                        if (checkNetwork()) {
                            requestMessageCode();
                        }
                    }
                }
                break;
            case R.id.btn_submit_changephone:
                // The checks short-circuit in this order. checkInput runs last and is what
                // refreshes phone and code, so changePhone must only be reached through it.
                if (canClick() && checkNetwork() && checkInput()) {
                    changePhone();
                }
                break;
        }

    }

    private void changePhone() {
        showLoading();

        // Only the number and the typed code are sent; whether the code is correct is decided by
        // the server, not by checkInput.
        Map<String, String> params = new HashMap();
        params.put("NewPhone", phone);
        params.put("MessageCode", code);

        HttpClient.post(this, 109, ApiUrls
                .getChangePhoneUrl(), params, this, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                BaseEntity entity = parseResponse(result, BaseEntity.class);
                // A null parse result leaves the screen open, with nothing saved.
                if (entity != null) {
                    saveToken(entity.getToken());

                    // The local copy of the phone number is updated only after the server accepts
                    // the change.
                    DeviceInfo.savePhone(ChangePhoneActivity.this, phone);
                    showToast("修改成功");
                    // The result is set before finish so it reaches the screen that called start.
                    setResult(Activity.RESULT_OK);

                    finish();
                }
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onError(Exception e, int id) {
                handleError(e, id);
            }
        });
    }

    private void requestMessageCode() {
        showLoading();

        Map<String, String> params = new HashMap<>();
        params.put("Phone", phone);
        // The PhoneCode value comes from DeviceInfo and is sent alongside the new number.
        params.put("PhoneCode", DeviceInfo.getPhoneCode(this));

        HttpClient.get(this, 108, ApiUrls
                        .getChangePhoneMessageCodeUrl(), params, this,
                new HttpClient.ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        MessageCode messageCode = parseResponse(result, MessageCode.class);
                        if (messageCode != null) {
                            saveToken(messageCode.getToken());

                            showToast(getResources().getString(R.string.message_success));

                            //记录新手机号、有效时间（验证码由服务器核对）
                            MessageCodeLocal messageCodeLocal = new MessageCodeLocal(
                                    phone,
                                    (System.currentTimeMillis() + validMinutes * 60 * 1000));
                            // The expiry is an absolute time. With validMinutes at 5 it is now
                            // plus 5 × 60 × 1000 = 300000 ms. It is saved through DeviceInfo, and
                            // checkInput picks it up again through loadMessageCode.
                            DeviceInfo.saveMessageCodeLocal(ChangePhoneActivity.this, messageCodeLocal);

                            //倒计时
                            countDownTimer = new MyCountDownTimer(60 * 1000, 1000, codeTextView);
                            // The countdown runs 60000 ms with 1000 ms ticks on codeTextView. The
                            // timer is kept in a field so onDestroy can cancel it.
                            countDownTimer.start();
                        }

                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Exception e, int id) {
                        handleError(e, id);
                    }
                });

    }

    /**
     * Returns true only when all of these hold: the number is non-empty and valid, a code was
     * typed, a stored request exists for exactly this number, and its expiry has not passed. Every
     * other case shows one toast and returns false. Example: if a code was requested for one
     * number and the box now holds another valid number, the mismatch toast appears. If a request
     * was made 6 minutes ago with 5-minute validity, endtime minus now is negative and the expired
     * toast appears.
     */
    private boolean checkInput() {
        boolean flag = false;
        phone = phoneEdit.getText().toString().trim();
        code = codeEdit.getText().toString().trim();

        // The stored request is loaded before the checks so the comparison uses the latest one
        // saved.
        loadMessageCode();

        if (StringUtils.isEmpty(phone)) {
            showToast(getResources().getString(R.string.phone_null));
        } else if (!PhoneUtil.isPhoneNumber(phone)) {
            showToast(getResources().getString(R.string.phone_notformat));
        } else {
            if (StringUtils.isEmpty(code)) {
                showToast("请输入验证码");
            } else {
                if (messageCodeLocal != null) {
                    if (!messageCodeLocal.getPhone().equals(phone)) {
                        showToast("当前手机号码与获取验证码的手机号码不同，请重试");
                    } else {
                        // A remaining time of exactly zero still passes; only a negative value is
                        // rejected.
                        if ((messageCodeLocal.getEndtime() - System.currentTimeMillis()) < 0) {
                            showToast("验证码失效，请重新获取");
                        } else {
                            flag = true;
                        }
                    }
                } else {
                    showToast("请先获取验证码");
                }
            }
        }


        return flag;
    }

    private void loadMessageCode() {
        messageCodeLocal = DeviceInfo.getMessageCodeLocal(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only after a successful code request, hence the null check. Cancelling
        // it ends the countdown along with the screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
