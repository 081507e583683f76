/*
 * Lets a logged-in user change the password. Three boxes are read and validated locally, then the
 * old and new passwords are each passed through HttpClient.encrypt and posted. checkInput both
 * validates and fills the oldPwd, newPwd and renewPwd fields that changePwd sends, so it must run
 * before changePwd. A successful response saves the returned token and closes the screen.
 */
package com.peltelix.sangel.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.peltelix.sangel.R;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.util.HttpClient;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.BaseEntity;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdActivity extends BaseActivity {

    private String tag = "ChangePwdActivity";
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText renewPwdEdit;
    private Button updateButton;

    private String oldPwd;
    private String newPwd;
    private String renewPwd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_changepwd;
    }

    @Override
    protected void initView() {
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText("修改密码")
                .build();

        oldPwdEdit = (EditText) findViewById(R.id.et_old_changepwd);
        newPwdEdit = (EditText) findViewById(R.id.et_new_changepwd);
        renewPwdEdit = (EditText) findViewById(R.id.et_renew_changepwd);
        updateButton = (Button) findViewById(R.id.btn_update_changepwd);
    }

    @Override
    protected void initListener() {
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkInput runs before checkNetwork, so input mistakes are reported even when
                // offline. A false canClick stops the chain before any validation.
                if (checkLogin() && canClick() && checkInput() && checkNetwork()) {
                    changePwd();
                }
            }
        });
    }

    private void changePwd() {
        showLoading();

        Map<String, String> params = new HashMap<>();
        // Only the encrypted old and new values go into the request; the confirmation copy is
        // never sent.
        params.put("OldPassWord", HttpClient.encrypt(oldPwd));
        params.put("NewPassWord", HttpClient.encrypt(newPwd));

        HttpClient.post(this, 107, ApiUrls.getChangePwdUrl(), params, this, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                        BaseEntity entity = parseResponse(result, BaseEntity.class);
                        // A null parse result leaves the screen open, with no toast from here.
                        if (entity != null) {
                            saveToken(entity.getToken());

                            showToast("修改成功");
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

    /**
     * The checks run in a fixed order and stop at the first failure, showing its toast: old empty,
     * new empty, new length, confirmation empty, mismatch. Length is measured after trimming, so "
     * abc12  " counts as 5 characters and is rejected, while lengths 6 to 12 inclusive pass. The
     * old password has no length check.
     */
    private boolean checkInput() {
        boolean flag = false;
        oldPwd = oldPwdEdit.getText().toString().trim();
        newPwd = newPwdEdit.getText().toString().trim();
        renewPwd = renewPwdEdit.getText().toString().trim();

        if (TextUtils.isEmpty(oldPwd)) {
            showToast("请输入旧密码");
        } else if (TextUtils.isEmpty(newPwd)) {
            showToast("请输入新密码");
        } else {
            if (newPwd.length() < 6 || newPwd.length() > 12)
                showToast("密码长度应为6-12位");
            else {
                if (TextUtils.isEmpty(renewPwd)) {
                    showToast("请输入确认密码");
                } else {
                    if (!newPwd.equals(renewPwd)) {
                        showToast("新密码与确认密码不一致，请重新输入");
                    } else {
                        flag = true;
                    }
                }
            }
        }

        return flag;
    }
}
