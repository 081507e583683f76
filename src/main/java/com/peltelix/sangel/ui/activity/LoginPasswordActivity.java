/*
 * Signs in with phone and password. checkInput trims and validates both fields and the device
 * code. login then posts the phone, the device code and the password passed through
 * HttpClient.encryptPassword. A parsed LoginResult supplies the token and doctor ID, which are
 * saved as the current user before the main screen opens and this one finishes. The other controls
 * switch to SMS login, open registration or password reset, or enter as a visitor.
 * adjustForKeyboard keeps the login button above the soft keyboard.
 */
package com.peltelix.sangel.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltelix.sangel.R;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.entity.CurInfo;
import com.peltelix.sangel.entity.LoginResult;
import com.peltelix.sangel.util.DeviceInfo;
import com.peltelix.sangel.util.HttpClient;
import com.peltelix.sangel.util.PhoneUtil;

import java.util.HashMap;
import java.util.Map;

//使用密码登录界面
public class LoginPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the log tag in isHttpCancellable.
     */
    private String tag = "LoginPwdActivity";

    private EditText phoneEditText; //手机号输入框
    private EditText passwordEditText; //密码输入框
    private TextView loginByMessageText; //短信验证码登录文本
    private TextView forgetPwdText; //忘记密码文本
    private TextView visitorText; //我是游客文本
    private Button loginButton; //登录按钮
    private Button registerButton; //注册按钮
    private LinearLayout rootLayout;

    /**
     * Set by checkInput and passed to login, so they hold the trimmed values that passed
     * validation.
     */
    private String phone;
    private String password;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_loginpassword;
    }

    @Override
    protected void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.ll_main);
        phoneEditText = (EditText) findViewById(R.id.et_phone_loginpassword);
        passwordEditText = (EditText) findViewById(R.id.et_password_loginpassword);
        loginByMessageText = (TextView) findViewById(R.id.tv_loginbymessage_loginpassword);
        forgetPwdText = (TextView) findViewById(R.id.tv_forgetpwd_loginpassword);
        visitorText = (TextView) findViewById(R.id.tv_visitor_loginpassword);
        loginButton = (Button) findViewById(R.id.btn_login_loginpassword);
        registerButton = (Button) findViewById(R.id.btn_register_loginpassword);
    }

    @Override
    protected void initListeners() {
        loginByMessageText.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        visitorText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rootLayout and loginButton must already be bound by initViews here, or the call would
        // throw.
        adjustForKeyboard(rootLayout, loginButton);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_loginbymessage_loginpassword:
                // SMS login replaces this screen instead of stacking on top of it.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case R.id.tv_forgetpwd_loginpassword:
                startActivity(new Intent(this, ForgetPwdActivity.class));
                break;
            case R.id.tv_visitor_loginpassword:
                if (canClick()) {
                    // Visitor entry opens the main screen without saving any user info and closes
                    // this screen.
                    MainActivity.start(this);
                    finish();
                }
                break;
            case R.id.btn_register_loginpassword:
                Intent intent = new Intent(this, RegisterActivity.class);
                // Request code 0 is checked in onActivityResult, which closes this screen after a
                // successful registration.
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_login_loginpassword:
                // The checks are nested so input is validated before the network check, and login
                // runs only when all of them pass.
                if (canClick()) {
                    if (checkInput()) {
                        if (checkNetwork()) {
                            login(phone, password);
                        }
                    }

                }
        }
    }

    //发送登录请求
    private void login(final String phone, String pwd) {
        showLoading();
        Map<String, String> map = new HashMap<String, String>();
        map.put("Phone", phone);
        map.put("PhoneCode", DeviceInfo.getPhoneCode(LoginPasswordActivity.this));
        map.put("PassWord", HttpClient.encryptPassword(pwd));
        HttpClient.post(LoginPasswordActivity.this, 104, ApiUrls.getPwdLoginUrl(), map, this, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String responseResult) {
                LoginResult result = parseResponse(responseResult, LoginResult.class);
                if (result != null) {
                    // Token and doctor ID both come from the server reply, unlike SMS login, which
                    // stores the device ID and an empty doctor ID.
                    CurInfo curInfo = new CurInfo(phone, result.getToken(), result.getMessageJson().getDoctorID());
                    DeviceInfo.saveCurInfo(LoginPasswordActivity.this, curInfo);
                    MainActivity.start(LoginPasswordActivity.this);
                    finish();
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

    //检查输入
    private boolean checkInput() {
        boolean result = false;
        phone = phoneEditText.getText().toString().trim();
        // The password is trimmed like the phone, so leading or trailing spaces are never sent.
        password = passwordEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(getResources().getString(R.string.phone_null));
        } else if (!PhoneUtil.isPhoneNumber(phone)) {
            showToast(getResources().getString(R.string.phone_notformat));
        } else if (TextUtils.isEmpty(password)) {
            showToast("请输入登录密码");
        } else if (TextUtils.isEmpty(DeviceInfo.getPhoneCode(LoginPasswordActivity.this))) {
            showToast(getResources().getString(R.string.app_error_init));
        } else {
            result = true;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishing after RESULT_OK from registration removes this screen from the back stack.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected boolean isHttpCancellable() {
        Log.e(tag,"act des but http not cancel");
        return false;
    }

    /**
     * Same logic as on the SMS login screen: a gap above 150 px below the visible frame counts as
     * the keyboard being shown, and the layout scrolls by however far the button plus its bottom
     * margin sits below the visible bottom.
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

                    // Requires a LinearLayout parent for this cast.
                    int margin = ((LinearLayout.LayoutParams) bottomView.getLayoutParams()).bottomMargin;

                    int bottomHeight = bottomView.getHeight();

                    // With the button bottom plus margin at 1140 and the visible bottom at 1100,
                    // this gives 40 and the layout scrolls up 40 px; zero or less leaves it in
                    // place.
                    int scrollHeight = fucosViewY + (bottomHeight + margin) - r.bottom;

                    if (scrollHeight > 0) {
                        scrollYView.scrollTo(0, scrollHeight);
                    }
                } else { // 键盘隐藏
                    // A gap of 150 px or less resets the scroll to the top.
                    scrollYView.scrollTo(0, 0);
                }
            }
        });
    }
}
