/*
 * Runs SMS-code login. The user requests a code for a phone number, the server replies with a
 * token, and a local record holding that phone and an expiry time is saved. On login, checkInput
 * checks the typed phone and the current time against that record. loginByMessageCode then sends
 * the phone, the device code and the typed code for the server to verify. Success stores the
 * current user and opens the main screen. The screen also links to password login, registration,
 * password reset and visitor entry, and adjustForKeyboard scrolls the root layout so the login
 * button stays above the soft keyboard.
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
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.peltelix.sangel.R;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.cusview.MyCountDownTimer;
import com.peltelix.sangel.entity.BaseEntity;
import com.peltelix.sangel.entity.CurInfo;
import com.peltelix.sangel.entity.MessageCode;
import com.peltelix.sangel.entity.MessageCodeLocal;
import com.peltelix.sangel.util.DeviceInfo;
import com.peltelix.sangel.util.HttpClient;
import com.peltelix.sangel.util.PhoneUtil;

import java.util.HashMap;
import java.util.Map;

//快速登录界面
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private String tag = LoginActivity.class.getSimpleName(); //日志的Tag
    Button loginButton; //登录按钮
    Button registerButton; //注册按钮
    LinearLayout rootLayout; //根布局
    EditText phoneEditText; //手机号输入框
    EditText codeEditText; //验证码输入框
    TextView getCodeText; //获取验证码文本
    TextView loginByPwdText; //使用密码登录文本
    TextView forgetPwdText; //忘记密码文本
    TextView visitorText; //我是游客文本
    /**
     * Five minutes becomes 5 * 60 * 1000 = 300000 ms, added to the request time in
     * requestMessageCode.
     */
    private int codeValidMinutes = 5; //验证码的有效时长（分钟）

    /**
     * Filled from the input fields by onClick and checkInput, then read by the request methods and
     * their callbacks.
     */
    String phone;
    String code;

    /**
     * Reloaded by loadLocalCode on every checkInput call; null means no code request has been
     * recorded.
     */
    MessageCodeLocal localCode; //本地存储的验证码结构

    MyCountDownTimer countDownTimer; //获取验证码的倒数计时器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks JPush for the runtime permissions its push service needs.
        JPushInterface.requestPermission(this);
        // rootLayout and loginButton must already be bound by initViews here, or registering the
        // listener would throw.
        adjustForKeyboard(rootLayout, loginButton);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.ll_main);
        phoneEditText = (EditText) findViewById(R.id.et_phone_fastlogin);
        codeEditText = (EditText) findViewById(R.id.et_message_fastlogin);
        getCodeText = (TextView) findViewById(R.id.tv_getmessage_fastlogin);
        loginButton = (Button) findViewById(R.id.btn_login_fastlogin);
        registerButton = (Button) findViewById(R.id.btn_register_fastlogin);
        loginByPwdText = (TextView) findViewById(R.id.tv_loginbypwd_fastlogin);
        forgetPwdText = (TextView) findViewById(R.id.tv_forgetpwd_fastlogin);
        visitorText = (TextView) findViewById(R.id.tv_visitor_fastlogin);
    }

    @Override
    protected void initListeners() {
        getCodeText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        loginByPwdText.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        visitorText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_fastlogin:
                // Short-circuit order: the input is validated before the network check, and the
                // request is sent only when all three pass.
                if (canClick() && checkInput() && checkNetwork()) {
                    loginByMessageCode();
                }
                break;
            case R.id.btn_register_fastlogin:
                goToRegister();
                break;
            case R.id.tv_loginbypwd_fastlogin:
                // The password screen replaces this one, so going back does not return here.
                startActivity(new Intent(this, LoginPasswordActivity.class));
                finish();
                break;
            case R.id.tv_forgetpwd_fastlogin:
                startActivity(new Intent(this, ForgetPwdActivity.class));
                break;
            case R.id.tv_visitor_fastlogin:
                if (canClick()) {
                    goToMain();
                }
                break;
            case R.id.tv_getmessage_fastlogin:
                if (canClick()) {
                    // Requesting a code validates only the phone and the device code; the code
                    // field is not read on this path.
                    phone = phoneEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        showToast(getResources().getString(R.string.phone_null));
                        return;
                    }
                    if (!PhoneUtil.isPhoneNumber(phone)) {
                        showToast(getResources().getString(R.string.phone_notformat));
                        return;
                    }
                    // The device code goes into the request, so without it the request is stopped
                    // here with an init-error toast.
                    if (TextUtils.isEmpty(DeviceInfo.getPhoneCode(LoginActivity.this))) {
                        showToast(getResources().getString(R.string.app_error_init));
                        return;
                    }
                    if (checkNetwork()) {
                        requestMessageCode();
                    }
                }
                break;
        }
    }


    //进入主程序
    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Records that the main screen was reached before this screen finishes.
        DeviceInfo.markMainShown(this);
        finish();
    }

    //检查输入
    private boolean checkInput() {
        boolean result = false;
        phone = phoneEditText.getText().toString().trim();
        code = codeEditText.getText().toString().trim();
        // Loaded before the checks so they compare against the latest saved request.
        loadLocalCode();
        if (phone == null || phone.equals("")) {
            showToast(getResources().getString(R.string.phone_null));
        } else if (!PhoneUtil.isPhoneNumber(phone)) {
            showToast(getResources().getString(R.string.phone_notformat));
        } else if (code == null || code.equals("")) {
            showToast("请输入短信验证码");
        } else if (localCode != null) {
            // A code must be used with the phone it was requested for; changing the number after
            // requesting means requesting again.
            if (!localCode.getPhone().equals(phone)) {
                showToast("当前手机号码与获取验证码的手机号码不同，请重试");
            } else if ((localCode.getEndtime()-System.currentTimeMillis())<0){
                showToast("验证码失效，请重新获取");
            }else{
                result = true;
            }
        } else {
            showToast("请先获取短信验证码");
        }
        return result;
    }

    //从本地读取获取验证码的记录（手机号、有效时间）
    private void loadLocalCode() {
        localCode = DeviceInfo.getMessageCodeLocal(this);
    }


    //向服务器请求短信验证码
    private void requestMessageCode() {
        showLoading();
        Map<String, String> map = new HashMap<String, String>();
        map.put("Phone", phone);
        map.put("PhoneCode",DeviceInfo.getPhoneCode(LoginActivity.this));
        HttpClient.post(LoginActivity.this, 103, ApiUrls.getLoginMessageCodeUrl(), map, LoginActivity.this, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String responseResult) {
                MessageCode result = parseResponse(responseResult, MessageCode.class);
                // A null result means parseResponse rejected the reply; then no record is saved
                // and no countdown starts.
                if (result != null) {
                    saveToken(result.getToken());
                    showToast(getResources().getString(R.string.message_success));
                    //记录获取验证码的手机号和有效时间，验证码由服务器核对
                    MessageCodeLocal localCode = new MessageCodeLocal(phone, System.currentTimeMillis() + codeValidMinutes * 60 * 1000);
                    DeviceInfo.saveMessageCodeLocal(LoginActivity.this, localCode);
                    // Puts the get-code text into a 60-second countdown that ticks once per
                    // second.
                    countDownTimer = new MyCountDownTimer(60 * 1000, 1000, getCodeText);
                    countDownTimer.start();
                }
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onError(Exception e, int stateCode) {
                handleError(e, stateCode);
            }
        });
    }

    //服务器核对短信验证码后登录，以设备码为令牌
    private void loginByMessageCode() {
        showLoading();
        Map<String, String> map = new HashMap<String, String>();
        map.put("Phone", phone);
        map.put("PhoneCode", DeviceInfo.getPhoneCode(LoginActivity.this));
        map.put("MessageCode", code);
        HttpClient.post(LoginActivity.this, 110, ApiUrls.getMessageLoginUrl(), map, LoginActivity.this, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String responseResult) {
                if (parseResponse(responseResult, BaseEntity.class) != null) {
                    // The third CurInfo field is left empty here, whereas password login fills it
                    // with the doctor ID from its reply.
                    DeviceInfo.saveCurInfo(LoginActivity.this, new CurInfo(phone, DeviceInfo.getDeviceId(LoginActivity.this), ""));
                    goToMain();
                }
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onError(Exception e, int stateCode) {
                handleError(e, stateCode);
            }
        });
    }

    private void goToRegister() {
        Intent intent = new Intent(this, RegisterActivity.class);
        // Request code 0 is matched in onActivityResult.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful registration finishes this screen as well, taking it off the back stack.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Runs on every global layout pass; the keyboard counts as shown when the root view extends
     * more than 150 px below the visible window frame.
     */
    public void adjustForKeyboard(final View scrollYView, final View bottomView) {
        scrollYView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                scrollYView.getWindowVisibleDisplayFrame(r);

                int screenHeight = scrollYView.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > 150) { // 键盘显示
                    int[] outLocation = new int[2];
                    bottomView.getLocationInWindow(outLocation);
                    int fucosViewY = outLocation[1];

                    // The cast requires bottomView to sit inside a LinearLayout; any other parent
                    // throws ClassCastException.
                    int margin = ((LinearLayout.LayoutParams) bottomView.getLayoutParams()).bottomMargin;

                    int bottomHeight = bottomView.getHeight();

                    // Example: root 1920 px and visible bottom 1100 give a keypad of 820. A button
                    // at y 1000 that is 120 px tall with a 20 px margin then gives 1000 + 140 -
                    // 1100 = 40, so the layout scrolls up 40 px.
                    int scrollHeight = fucosViewY + (bottomHeight + margin) - r.bottom;

                    if (scrollHeight > 0) {
                        scrollYView.scrollTo(0, scrollHeight);
                    }
                } else { // 键盘隐藏
                    // A gap of 150 px or less counts as no keyboard and resets the scroll.
                    scrollYView.scrollTo(0, 0);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates the text of a destroyed activity; the timer
        // is null if no code was requested.
        if (countDownTimer != null) countDownTimer.cancel();
    }
}
