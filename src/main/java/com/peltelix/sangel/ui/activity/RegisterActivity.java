/*
 * Registers a new account by phone number. Requesting an SMS code stores the phone and an expiry
 * five minutes ahead on the device, and starts a 60-second countdown on the request link.
 * Registering then checks every field in a fixed order against that stored record, and posts the
 * phone, encrypted password, device code and SMS code. On success it saves the returned token and
 * grand code, marks the device logged in and opens MainActivity. A global-layout listener scrolls
 * the form up while the soft keyboard covers the register button.
 */
package com.peltelix.sangel.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltelix.sangel.R;
import com.peltelix.sangel.util.DeviceInfo;
import com.peltelix.sangel.util.HttpClient;
import com.peltelix.sangel.util.PhoneUtil;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.cusview.MyCountDownTimer;
import com.peltelix.sangel.entity.CurInfo;
import com.peltelix.sangel.entity.MessageCode;
import com.peltelix.sangel.entity.MessageCodeLocal;
import com.peltelix.sangel.entity.RegisterResult;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout mainLayout;
    LinearLayout backLayout;
    EditText phoneEdit;
    EditText messageEdit;
    EditText pwdEdit;
    EditText rePwdEdit;
    TextView getMessageView;
    Button registerButton;
    MyCountDownTimer countDownTimer;

    private String phone;
    private String messageCode;
    private String password;
    private String rePassword;
    private MessageCodeLocal localMessageCode;

    private String TAG = "RegisterActivity";
    private int validMinutes = 5;//获取验证码后的5分钟内为有效时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mainLayout and registerButton are assigned in initView, so they must already be set when
        // super.onCreate returns, or this call fails on null.
        addKeyboardScroll(mainLayout, registerButton);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        backLayout = (LinearLayout) findViewById(R.id.ll_back_register);
        phoneEdit = (EditText) findViewById(R.id.et_phone_register);
        messageEdit = (EditText) findViewById(R.id.et_message_register);
        pwdEdit = (EditText) findViewById(R.id.et_pwd_register);
        rePwdEdit = (EditText) findViewById(R.id.et_repwd_register);
        getMessageView = (TextView) findViewById(R.id.tv_getmessage_register);
        registerButton = (Button) findViewById(R.id.btn_register_register);

        backLayout.setOnClickListener(this);
        getMessageView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register_register:
                // Both actions are gated by canClick; registering also needs all inputs valid and
                // a network before the request goes out.
                if (canClick()) {
                    if (checkRegisterInput() && checkNetwork()) {
                        register();
                    }
                }
                break;
            case R.id.ll_back_register:
                finish();
                break;
            case R.id.tv_getmessage_register:
                if (canClick()) {
                    // This phone is not trimmed, while checkRegisterInput trims its own reading of
                    // the field.
                    phone = phoneEdit.getText().toString();
                    if (phone == null || phone.equals("")) {
                        showToast(getResources().getString(R.string.phone_null));
                    } else {
                        if (!PhoneUtil.isPhoneNumber(phone)) {
                            showToast(getResources().getString(R.string.phone_notformat));
                        } else {
                            if (checkNetwork()) {
                                requestMessageCode();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Uses the phone, password and messageCode fields set by checkRegisterInput, so it must only
     * run right after that check passes.
     */
    private void register() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("Phone", phone);
        params.put("PassWord", HttpClient.encryptPassword(password));
        params.put("PhoneCode", DeviceInfo.getPhoneCode(this));
        params.put("MessageCode", messageCode);
        HttpClient.requestPublic(this, 102, ApiUrls.getRegisterUrl(), params, this,
                new HttpClient.ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        RegisterResult registerResult = parseResponse(response, RegisterResult.class);
                        if (registerResult != null) {
                            // The saved session pairs the entered phone with the returned token
                            // and grand code.
                            CurInfo curInfo = new CurInfo(phone, registerResult.getToken(), registerResult.getMessageJson().getGrandCode());
                            DeviceInfo.saveCurInfo(RegisterActivity.this, curInfo);
                            goToMain();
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
     * The device is marked logged in before MainActivity starts. RESULT_OK tells this screen's
     * caller that registration finished.
     */
    private void goToMain() {
        Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
        DeviceInfo.markLoggedIn(this);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

    private void requestMessageCode() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("Phone", phone);
        params.put("PhoneCode", DeviceInfo.getPhoneCode(this));
        HttpClient.requestPublic(this, 101, ApiUrls.getRegisterMessageCodeUrl(), params, this,
                new HttpClient.ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        MessageCode messageCode = parseResponse(response, MessageCode.class);
                        if (messageCode != null) {
                            saveToken(messageCode.getToken());
                            showToast(getResources().getString(R.string.message_success));
                            // Expiry is now plus 5 * 60 * 1000 = 300000 ms, tied to the phone that
                            // requested the code.
                            MessageCodeLocal local = new MessageCodeLocal(phone, System.currentTimeMillis() + validMinutes * 60 * 1000);
                            DeviceInfo.saveMessageCodeLocal(RegisterActivity.this, local);
                            // Counts down 60 s in 1 s ticks, showing the remaining time on the
                            // request link.
                            countDownTimer = new MyCountDownTimer(60 * 1000, 1000, getMessageView);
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

    private void loadLocalMessageCode() {
        localMessageCode = DeviceInfo.getMessageCodeLocal(this);
    }

    /**
     * Reads and trims all fields, then reports only the first failing check, in this order: phone
     * empty, phone format, password empty, length, repeat empty, repeat mismatch, SMS code empty,
     * no stored code, phone differs from the stored one, code expired. It returns true only if
     * every check passes.
     */
    private boolean checkRegisterInput() {
        boolean isValid = false;
        phone = phoneEdit.getText().toString().trim();
        messageCode = messageEdit.getText().toString().trim();
        password = pwdEdit.getText().toString().trim();
        rePassword = rePwdEdit.getText().toString().trim();
        loadLocalMessageCode();
        if (phone == null || phone.equals("")) {
            showToast(getResources().getString(R.string.phone_null));
        } else {
            if (!PhoneUtil.isPhoneNumber(phone)) {
                showToast(getResources().getString(R.string.phone_notformat));
            } else if (TextUtils.isEmpty(password)) {
                showToast("请输入登录密码");
            } else {
                // The length is counted after trimming, so 6 to 12 characters inclusive pass.
                if (password.length() < 6 || password.length() > 12) {
                    showToast("密码长度应为6-12位");
                } else {
                    if (TextUtils.isEmpty(rePassword)) {
                        showToast("请再次输入登录密码");
                    } else {
                        if (!password.equals(rePassword)) {
                            showToast("两次输入的登录密码不一致");
                        } else {
                            if (messageCode == null || messageCode.equals("")) {
                                showToast("请输入短信验证码");
                            } else {
                                if (localMessageCode != null) {
                                    if (!localMessageCode.getPhone().equals(phone)) {
                                        showToast("当前手机号码与获取验证码的手机号码不同，请重试");
                                    } else {
                                        // Time left before the stored expiry. Example: an expiry
                                        // 300000 ms after the request, checked 310000 ms after it,
                                        // gives -10000, so the code counts as expired.
                                        long times = localMessageCode.getEndtime() - System.currentTimeMillis();
                                        if (times < 0) {
                                            showToast("验证码失效，请重新获取");
                                        } else {
                                            isValid = true;
                                        }
                                    }
                                } else {
                                    showToast("请先获取短信验证码");
                                }
                            }
                        }
                    }
                }
            }
        }
        return isValid;
    }

    /**
     * Runs on every layout pass. If more than 150 px of the root view lies below the visible
     * frame, the keyboard is taken to be shown. The container then scrolls so the target's bottom
     * plus its bottom margin sits at the visible bottom. Example: target bottom 1700, margin 40,
     * visible bottom 1200 gives a scroll of 540. Otherwise the scroll resets to 0.
     */
    public void addKeyboardScroll(final View containerlayout, final View targetView) {
        containerlayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                containerlayout.getWindowVisibleDisplayFrame(rect);
                int rootInvisibleHeight = containerlayout.getRootView().getHeight() - rect.bottom;
                if (rootInvisibleHeight > 150) {
                    int[] location = new int[2];
                    targetView.getLocationInWindow(location);
                    int targetBottom = location[1] + targetView.getHeight();
                    // The target's layout params are cast to RelativeLayout params, so the target
                    // must sit inside a RelativeLayout.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
                    int targetMargin = params.bottomMargin;
                    int scrollOffset = targetBottom + targetMargin - rect.bottom;
                    if (scrollOffset > 0) {
                        containerlayout.scrollTo(0, scrollOffset);
                    }
                } else {
                    containerlayout.scrollTo(0, 0);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks no longer update the view after the screen closes.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
