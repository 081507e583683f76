/*
 * Resets a forgotten password in two server calls: one requests an SMS code for a phone number,
 * the other submits that code with a new password. After a successful code request, DeviceInfo
 * stores the phone number with a five-minute expiry, and a 60-second countdown starts on the
 * get-code view. validateInput reads that record back, so the reset is sent only for the same
 * phone and before the code expires. Phone, code and passwords are fields filled by onClick and
 * validateInput and read by the request methods. adjustForKeyboard scrolls the layout so the
 * submit button stays above the soft keyboard.
 */
package com.peltelix.sangel.ui.activity;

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
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.cusview.MyCountDownTimer;
import com.peltelix.sangel.entity.BaseEntity;
import com.peltelix.sangel.entity.MessageCode;
import com.peltelix.sangel.entity.MessageCodeLocal;
import com.peltelix.sangel.util.DeviceInfo;
import com.peltelix.sangel.util.HttpClient;
import com.peltelix.sangel.util.PhoneUtil;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener{
    private String tag = "ForgetPwdActivity";
    LinearLayout mainLayout;
    LinearLayout backLayout;
    EditText phoneEdit;
    EditText messageEdit;
    EditText pwdEdit;
    EditText rePwdEdit;
    TextView getMessageView;
    Button submitButton;
    /**
     * Created for each successful code request and cancelled in onDestroy.
     */
    MyCountDownTimer countDownTimer;
    private String phone;
    private String messageCode;
    private String newPwd;
    private String rePwd;
    /**
     * Last code record read from device storage; null when none is stored.
     */
    private MessageCodeLocal localCode;
    /**
     * Code lifetime used for the stored expiry: 5 * 60 * 1000 = 300000 ms.
     */
    private int expireMinutes = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs mainLayout and submitButton already found, and submitButton must sit in a
        // RelativeLayout because adjustForKeyboard casts its layout params.
        adjustForKeyboard(mainLayout,submitButton);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgetpwd;
    }

    @Override
    protected void initView() {
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        backLayout = (LinearLayout) findViewById(R.id.ll_back_forgetpwd);
        phoneEdit = (EditText) findViewById(R.id.et_phone_forgetpwd);
        messageEdit = (EditText) findViewById(R.id.et_message_forgetpwd);
        pwdEdit = (EditText) findViewById(R.id.et_pwd_forgetpwd);
        rePwdEdit = (EditText) findViewById(R.id.et_repwd_forgetpwd);
        getMessageView = (TextView) findViewById(R.id.tv_getmessage_forgetpwd);
        submitButton = (Button) findViewById(R.id.btn_submit_forgetpwd);
        backLayout.setOnClickListener(this);
        getMessageView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        // Every tap is gated by canClick before it is dispatched by view id.
        if(!canClick()){
            return;
        }
        switch (v.getId()){
            case R.id.ll_back_forgetpwd:
                finish();
                break;
            case R.id.tv_getmessage_forgetpwd:
                // Stored untrimmed here; validateInput reads it again, trimmed, before a reset.
                phone = phoneEdit.getText().toString();
                if(phone == null || phone.equals("")){
                    showToast(getResources().getString(R.string.phone_null));
                } else if(!PhoneUtil.isPhoneNumber(phone)){
                    showToast(getResources().getString(R.string.phone_notformat));
                } else if(isNetworkConnected()){
                    sendMessageCode();
                }
                break;
            case R.id.btn_submit_forgetpwd:
                if(validateInput()){
                    if(isNetworkConnected()){
                        resetPassword();
                    }
                }
                break;
        }
    }

    private void resetPassword() {
        showLoading();
        Map<String,String> params = new HashMap<>();
        params.put("Phone",phone);
        // Both calls send this device's PhoneCode along with the phone number.
        params.put("PhoneCode",DeviceInfo.getPhoneCode(this));
        // The new password passes through HttpClient.encryptPassword before it is sent.
        params.put("NewPassWord", HttpClient.encryptPassword(newPwd));
        params.put("MessageCode", messageCode);
        HttpClient.requestReset(this, 106, ApiUrls.getFindPwdResetPwdUrl(), params, this, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                BaseEntity bean = parseResponse(response,BaseEntity.class);
                if(bean!=null){
                    // The stored code record is cleared only after the server accepts the reset,
                    // so a failed reset can be retried with the same code until it expires.
                    DeviceInfo.clearMessageCode(ForgetPwdActivity.this);
                    saveToken(bean.getToken());
                    showToast("密码重置成功");
                    finish();
                }
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onError(Exception e, int netCode) {
                handleError(e, netCode);
            }
        });
    }

    private void sendMessageCode() {
        showLoading();
        Map<String,String> params = new HashMap<>();
        params.put("Phone",phone);
        params.put("PhoneCode",DeviceInfo.getPhoneCode(this));
        HttpClient.requestCode(this, 105, ApiUrls.getFindPwdMessageCodeUrl(), params, this, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                MessageCode bean = parseResponse(response,MessageCode.class);
                if(bean!=null){
                    saveToken(bean.getToken());
                    showToast(getResources().getString(R.string.message_success));
                    // Expiry is counted from when the response arrives, not from when the request
                    // was sent.
                    MessageCodeLocal codeLocal = new MessageCodeLocal(phone,
                            System.currentTimeMillis() + expireMinutes * 60 * 1000);
                    DeviceInfo.saveMessageCode(ForgetPwdActivity.this,codeLocal);
                    // Counts down 60 seconds in 1-second ticks on the get-code view, separate from
                    // the 5-minute validity of the code.
                    countDownTimer = new MyCountDownTimer(60 * 1000,1000,ForgetPwdActivity.this.getMessageView);
                    countDownTimer.start();
                }
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onError(Exception e, int netCode) {
                handleError(e, netCode);
            }
        });
    }
    private void loadLocalCode() {
        localCode = DeviceInfo.getMessageCode(this);
    }

    /**
     * Fills all four input fields from the form and checks them in a fixed order; it toasts only
     * the first failure and returns false, and returns true only when every check passes.
     */
    private boolean validateInput() {
        phone = phoneEdit.getText().toString().trim();
        messageCode = messageEdit.getText().toString().trim();
        newPwd = pwdEdit.getText().toString().trim();
        rePwd = rePwdEdit.getText().toString().trim();
        loadLocalCode();
        if(phone == null || phone.equals("")) {
            showToast(getResources().getString(R.string.phone_null));
        } else if (!PhoneUtil.isPhoneNumber(phone)) {
            showToast(getResources().getString(R.string.phone_notformat));
        } else if(messageCode == null || messageCode.equals("")){
            showToast("请输入短信验证码");
        } else if(localCode ==null){
            showToast("请先获取短信验证码");
        } else if(!localCode.getPhone().equals(phone)){
            showToast("当前手机号码与获取验证码的手机号码不同，请重试");
        } else if(localCode.getEndtime() - System.currentTimeMillis() < 0){
            showToast("验证码失效，请重新获取");
        } else if(TextUtils.isEmpty(newPwd)){
            showToast("请输入新密码");
        } else if(newPwd.length() < 6 || newPwd.length() > 12){
            showToast("密码长度应为6-12位");
        } else if(TextUtils.isEmpty(rePwd)){
            showToast("请再次输入新密码");
        } else if(!newPwd.equals(rePwd)){
            showToast("两次输入的密码不一致");
        } else {
            return true;
        }
        return false;
    }
    /**
     * The global layout listener fires on every layout pass and treats the gap between the root
     * view's height and the visible frame's bottom as the keyboard.
     */
    public void adjustForKeyboard(final View rootView, final View dependentView) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);

                int screenHeight = rootView.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;

                // Gaps of 150 px or less count as no keyboard.
                if (keypadHeight > 150) {
                    // keyboard is opened
                    int[] dependentViewLocation = new int[2];
                    dependentView.getLocationInWindow(dependentViewLocation);
                    int positionY = dependentViewLocation[1];
                    int dependentViewHeight = dependentView.getHeight();
                    int bottomMargin = ((RelativeLayout.LayoutParams)dependentView.getLayoutParams()).bottomMargin;
                    // How far the view and its bottom margin reach below the visible area: top
                    // 1500, height 100, margin 20 and visible bottom 1200 give 420, so the layout
                    // scrolls up 420 px.
                    int viewDistance = positionY + dependentViewHeight + bottomMargin - r.bottom;

                    if (viewDistance > 0) { // only scroll rootView when the dependent view would be covered by the keyboard
                        rootView.scrollTo(0, viewDistance);
                    }
                }
                else {
                    // keyboard is closed
                    rootView.scrollTo(0, 0);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only if a code was sent; cancelling stops its ticks after the screen is
        // gone.
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
    }
}
