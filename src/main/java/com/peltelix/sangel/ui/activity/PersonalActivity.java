/*
 * Personal center screen that shows the user's audit state and leads to profile editing, doctor
 * signing, password change, about and logout. On creation it shows the audit state stored by
 * DeviceInfo and also posts a request for fresh personal info. AuditStateCallback saves that info,
 * updates auditState and rewrites the state text. When the profile or signing screen returns
 * RESULT_OK, the info is fetched again; after a profile edit this uses flag 1, so a broadcast
 * announces the change. The logout button opens a two-item dialog for logging out or closing the
 * program.
 */
package com.peltelix.sangel.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltelix.sangel.R;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.cusview.LeftImageTextLayout;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.PersonalInfo;
import com.peltelix.sangel.util.DeviceInfo;
import com.peltelix.sangel.util.HttpClient;
import com.peltelix.sangel.utils.SessionManager;

import java.util.HashMap;
import java.util.Map;

public class PersonalActivity extends BaseActivity implements View.OnClickListener{

    LeftImageTextLayout improveLayout;
    LeftImageTextLayout aboutLayout;
    LeftImageTextLayout changePwdLayout;
    RelativeLayout signDoctorLayout;
    TextView stateText;
    Button logoutButton;

    /**
     * Holds the status value of the personal info: 0 unaudited, 1 audited, 2 frozen, and any other
     * value shows a single space.
     */
    int auditState;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal;
    }

    @Override
    protected void initView() {
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText("个人中心").build();
        improveLayout = (LeftImageTextLayout) findViewById(R.id.lit_improve_personal);
        changePwdLayout = (LeftImageTextLayout) findViewById(R.id.lit_changepwd_personal);
        signDoctorLayout = (RelativeLayout) findViewById(R.id.rl_signdoctor_personal);
        stateText = (TextView) findViewById(R.id.tv_state_signdoctor);
        aboutLayout = (LeftImageTextLayout) findViewById(R.id.lit_about_personal);
        logoutButton = (Button) findViewById(R.id.btn_logout_personal);

        changePwdLayout.setOnClickListener(this);
        improveLayout.setOnClickListener(this);
        signDoctorLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);

        // Only states 0 and 1 are handled here; onCreate and AuditStateCallback also cover 2 and
        // every other value.
        if(auditState==0){
            stateText.setText("未审核");
        }else if(auditState==1){
            stateText.setText("已审核");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This request uses flag 0, so it never broadcasts. Until its answer arrives, the stored
        // state read on the next line is what the user sees.
        loadAuditState(0);
        auditState = DeviceInfo.getAuditState(this);
        if(auditState==1){
            stateText.setText("已审核");
        }else if(auditState==0){
            stateText.setText("未审核");
        }else if(auditState==2){
            stateText.setText("已冻结");
        }else{
            stateText.setText(" ");
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.lit_improve_personal:
                intent.setClass(PersonalActivity.this, PersonalInfoActivity.class);
                // Request code 0 marks the profile screen, which onActivityResult answers by
                // refreshing with flag 1.
                startActivityForResult(intent,0);
                break;
            case R.id.rl_signdoctor_personal:
                intent.setClass(PersonalActivity.this, SignDoctorActivity.class);
                // Request code 1 marks the signing screen, which is refreshed with flag 0 when it
                // returns.
                startActivityForResult(intent,1);
                break;
            case R.id.lit_changepwd_personal:
                intent.setClass(PersonalActivity.this, ChangePwdActivity.class);
                startActivity(intent);
                break;
            case R.id.lit_about_personal:
                intent.setClass(PersonalActivity.this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_logout_personal:
                AlertDialog.Builder builder = new AlertDialog.Builder(PersonalActivity.this);
                // The item order matters: LogoutDialogListener reads index 0 as log out and index
                // 1 as exit.
                String[] items = {"退出登录", "退出程序"};
                builder.setItems(items, new LogoutDialogListener(this));
                builder.create().show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or any result other than RESULT_OK, leaves the screen as it is.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                loadAuditState(1);
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                loadAuditState(0);
            }
        }
    }

    /**
     * The state argument is not sent to the server; it only travels to AuditStateCallback, where
     * it decides whether to broadcast.
     */
    private void loadAuditState(int state){
        showLoading();

        Map<String , String> params = new HashMap<>();
        params.put("Phone", DeviceInfo.getPhone(this));
        params.put("PhoneCode",DeviceInfo.getPhoneCode(this));
        HttpClient.post(this,141,ApiUrls.getPersonalInfoUrl(),params,this, new AuditStateCallback(this,state));
    }

    /**
     * Saves the personal info and shows its audit state; state 1 (after a profile change) also
     * tells the home screen to reload the avatar.
     */
    private static class AuditStateCallback implements HttpClient.ResponseCallback {
        private final PersonalActivity activity;
        private final int state;

        AuditStateCallback(PersonalActivity activity, int state) {
            this.activity = activity;
            this.state = state;
        }

        @Override
        public void onSuccess(String result) {
            PersonalInfo info = activity.parseResponse(result, PersonalInfo.class);
            // A missing body or a missing MessageJson stops here, and the token, the stored info
            // and the state text all stay as they were.
            if (info == null || info.getMessageJson() == null) {
                return;
            }
            activity.saveToken(info.getToken());
            // PersonalInfoActivity reads this stored copy back through DeviceInfo.getPersonalInfo
            // to fill its avatar and sex.
            DeviceInfo.savePersonalInfo(activity, info.getMessageJson());
            activity.auditState = info.getMessageJson().getStatus();
            if (activity.auditState == 1) {
                activity.stateText.setText("已审核");
            } else if (activity.auditState == 0) {
                activity.stateText.setText("未审核");
            } else if (activity.auditState == 2) {
                activity.stateText.setText("已冻结");
            } else {
                activity.stateText.setText(" ");
            }
            if (state == 1) {
                // Receivers must register for this exact action string to learn that the profile
                // changed.
                activity.sendBroadcast(new Intent("com.peltelix.sangel.personalinfo"));
            }
        }

        @Override
        public void onFinish() {
            activity.hideLoading();
        }

        @Override
        public void onError(Exception e, int code) {
            activity.handleError(e, code);
        }
    }

    /**
     * 0 logs out and opens the login screen, 1 closes the program.
     */
    private static class LogoutDialogListener implements DialogInterface.OnClickListener {
        private final PersonalActivity activity;

        LogoutDialogListener(PersonalActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The dialog is dismissed first so it does not stay on screen while the session ends
            // or the program exits.
            dialog.dismiss();
            if (which == 0) {
                SessionManager.getInstance().logout(activity);
            } else if (which == 1) {
                SessionManager.getInstance().exitApp();
            }
        }
    }
}
