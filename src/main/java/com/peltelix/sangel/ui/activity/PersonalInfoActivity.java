/*
 * Edits the user's avatar and sex. initView fills both from the personal info stored by
 * DeviceInfo. Tapping the photo opens UpPersonalPicActivity, whose returned url replaces
 * headImageUrl, and the sex picker writes "0" or "1" into sex. Both kinds of change set
 * hasUnsavedChanges, which makes the back button ask before closing. Uploading runs UploadTask on
 * a new thread, and its callbacks post to PersonalInfoHandler on the main looper, which either
 * saves the returned info and finishes with RESULT_OK or passes the error on.
 */
package com.peltelix.sangel.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.bigkoo.pickerview.OptionsPickerView;
import com.peltelix.sangel.R;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.cusview.LeftRightLayout;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.PersonalInfo;
import com.peltelix.sangel.util.DeviceInfo;
import com.peltelix.sangel.util.DialogUtils;
import com.peltelix.sangel.util.HttpClient;
import com.peltelix.sangel.util.PickerUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改个人信息界面 （头像、性别）
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    private LeftRightLayout photoLayout;
    private Button updateButton;
    LeftRightLayout sexLayout;
    private OptionsPickerView sexPicker;

    /**
     * The current avatar url. Null or empty shows the default head image, and a null value is sent
     * to the server as an empty string.
     */
    String headImageUrl;
    /**
     * Either "0" or "1" once chosen; while it is empty, checkSexSelected blocks the upload.
     */
    String sex;
    String name;

    /**
     * The request code for the avatar screen, matched again in onActivityResult.
     */
    public static int photoRequestCode = 0;
    /**
     * Set by the sex picker and by a returned avatar, and cleared only after a successful upload;
     * it decides whether back asks for confirmation.
     */
    boolean hasUnsavedChanges = false;
    boolean avatarChanged = false;

    Handler handler = new PersonalInfoHandler(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personalinfo;
    }

    @Override
    protected void initView() {
        // Clicks on the title's left button come to this class's onClick, where the rl_left_title
        // case checks for unsaved changes before closing.
        new TitleBuilder(this).setLeftImage(R.drawable.ic_back).setLeftListener(this).setTitleText("个人资料").build();
        photoLayout = (LeftRightLayout) findViewById(R.id.lrl_photo_personalinfo);
        sexLayout = (LeftRightLayout) findViewById(R.id.lrl_sex_personalinfo);
        updateButton = (Button) findViewById(R.id.btn_update_personalinfo);

        PersonalInfo.MessageJsonBean doctor = DeviceInfo.getPersonalInfo(this);
        if (doctor != null) {
            headImageUrl = doctor.getHeadImageUrl();
            sex = doctor.getSex();
        }

        if (!TextUtils.isEmpty(headImageUrl)) {
            photoLayout.setRightImg(headImageUrl, R.drawable.ic_defaulthead,this);
        } else {
            photoLayout.setRightImg(R.drawable.ic_defaulthead, this);
        }
        // A stored sex other than "0" or "1" leaves the right text as the layout set it.
        if (!TextUtils.isEmpty(sex)) {
            if (sex.equals("0")) {
                sexLayout.setRightText("男");
            } else if (sex.equals("1")) {
                sexLayout.setRightText("女");
            }
        }
    }

    @Override
    protected void initListener() {
        photoLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        updateButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPicker();
    }

    private void initPicker() {
        sexPicker = PickerUtils.createSexPicker(this, new SexPickListener(this));
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.lrl_photo_personalinfo:
                intent.setClass(PersonalInfoActivity.this, UpPersonalPicActivity.class);
                // With no current avatar the extra is left out, so the next screen receives no
                // "bean" extra rather than an empty one.
                putExtraIfNotEmpty("bean",headImageUrl,intent);
                startActivityForResult(intent, photoRequestCode);
                break;
            case R.id.lrl_sex_personalinfo:
                sexPicker.show();
                break;
            case R.id.btn_update_personalinfo:
                // Sex is checked first and the network second; the upload starts only when both
                // checks pass.
                if (checkSexSelected()) {
                    if(isNetworkConnected()){
                        uploadInfo();
                    }else{
                        showNoNetwork();
                    }
                }
                break;
            case R.id.rl_left_title:
                if (hasUnsavedChanges) {
                    DialogUtils.getDialogBuilder(this, "提示", "当前页面未进行上传的信息将会丢失\n是否确认关闭此页面？", "确定", "取消", true,
                            new CloseConfirmListener(this),new CloseCancelListener(this)).create().show();
                } else {
                    finish();
                }
                break;
        }
    }

    private void uploadInfo(){
        showLoading();

        // The request runs off the main thread, and its results reach the views only through the
        // handler.
        new Thread(new UploadTask(this)).start();
    }

    private boolean checkSexSelected() {
        boolean result = true;
        if (TextUtils.isEmpty(sex)) {
            showToast("请选择性别");
            result = false;
        }
        return result;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == photoRequestCode) {
            if (resultCode == RESULT_OK) {
                hasUnsavedChanges = true;
                avatarChanged = true;
                // A RESULT_OK answer must carry data with a "bean" extra. That value becomes the
                // avatar url sent in the next upload.
                headImageUrl = data.getStringExtra("bean");
                photoLayout.setRightImg(headImageUrl,this);
            }
        }
    }


    private void putExtraIfNotEmpty(String key, String value, Intent intent) {
        // Both null and "" count as empty and are skipped.
        if (value != null && !value.equals("")) {
            intent.putExtra(key, value);
        }
    }

    /**
     * 0 男, 1 女, as the picker lists them.
     */
    private static class SexPickListener implements OptionsPickerView.OnOptionsSelectListener {
        private final PersonalInfoActivity activity;

        SexPickListener(PersonalInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onOptionsSelect(int options1, int options2, int options3, View v) {
            // options1 is the picker index stored as text, so index 1 becomes "1" and shows 女.
            activity.sex = String.valueOf(options1);
            activity.sexLayout.setRightText(options1 == 0 ? "男" : "女");
            activity.hasUnsavedChanges = true;
        }
    }

    /**
     * Sends the sex and the avatar url; the answer goes to PersonalInfoHandler.
     */
    private static class UploadTask implements Runnable, HttpClient.ResponseCallback {
        private final PersonalInfoActivity activity;

        UploadTask(PersonalInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            Map<String, String> params = new HashMap<>();
            params.put("Phone", DeviceInfo.getPhone(activity));
            params.put("PhoneCode", DeviceInfo.getPhoneCode(activity));
            // sex is non-empty here because uploadInfo is only reached after checkSexSelected
            // passed.
            params.put("Sex", activity.sex);
            // A null avatar url is sent as an empty string, so the map never holds a null value
            // for this key.
            params.put("HeadImageUrl", activity.headImageUrl == null ? "" : activity.headImageUrl);
            // This object is the callback, and its methods never touch views; they only post
            // messages to the handler, which runs on the main looper.
            HttpClient.request(activity, 144, ApiUrls.getUpdatePersonalInfoUrl(), params, activity, this);
        }

        @Override
        public void onSuccess(String result) {
            // The parsed info, which may be null, travels in msg.obj under what 0.
            activity.handler.obtainMessage(0, activity.parseResponse(result, PersonalInfo.class)).sendToTarget();
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onError(Exception e, int code) {
            // what 1 carries the error code in arg1 and the exception in obj, which handleMessage
            // unpacks in that order.
            activity.handler.obtainMessage(1, code, 0, e).sendToTarget();
        }
    }

    /**
     * 0: the upload succeeded, so the info is saved and the screen returns RESULT_OK; 1: it failed.
     */
    private static class PersonalInfoHandler extends Handler {
        private final PersonalInfoActivity activity;

        PersonalInfoHandler(PersonalInfoActivity activity) {
            // Binding to the main looper lets handleMessage update views and finish the screen
            // even though the messages come from the upload thread.
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // The loading indicator is hidden for both outcomes before the branch.
            activity.hideLoading();
            if (msg.what == 0) {
                PersonalInfo info = (PersonalInfo) msg.obj;
                // If parsing failed, the token and info are not saved, yet the toast, RESULT_OK
                // and finish still follow.
                if (info != null) {
                    activity.saveToken(info.getToken());
                    DeviceInfo.savePersonalInfo(activity, info.getMessageJson());
                }
                activity.showToast("上传成功");
                activity.hasUnsavedChanges = false;
                activity.setResult(RESULT_OK);
                activity.finish();
            } else if (msg.what == 1) {
                activity.handleError((Exception) msg.obj, msg.arg1);
            }
        }
    }

    /**
     * Confirming finishes without setResult, so the caller gets RESULT_CANCELED and
     * PersonalActivity does not refresh.
     */
    private static class CloseConfirmListener implements DialogInterface.OnClickListener {
        private final PersonalInfoActivity activity;

        CloseConfirmListener(PersonalInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            activity.finish();
        }
    }

    /**
     * Cancelling only closes the dialog, so the screen stays open with its unsaved edits.
     */
    private static class CloseCancelListener implements DialogInterface.OnClickListener {
        private final PersonalInfoActivity activity;

        CloseCancelListener(PersonalInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
