/*
 * Collects a doctor's real-name certification details (name, sex, certificate image, ID card
 * number, job title, practising province and city, hospital and department), shows the account's
 * audit state, and submits the details for review. Each row opens either a picker or a child
 * editor started for result with a fixed request code. onActivityResult writes the returned value
 * into the matching field, updates the row and sets the modified flag. The submit button runs the
 * login, form and network checks and then a confirmation dialog. On confirm, a background thread
 * uploads a local certificate image and messages the main-thread handler, which posts every field.
 */
package com.peltelix.sangel.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.peltelix.sangel.R;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.cusview.LeftRightLayout;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.Area;
import com.peltelix.sangel.entity.BaseEntity;
import com.peltelix.sangel.util.AreaLoader;
import com.peltelix.sangel.util.DeviceInfo;
import com.peltelix.sangel.util.DialogUtils;
import com.peltelix.sangel.util.HttpClient;
import com.peltelix.sangel.util.ImageUtils;
import com.peltelix.sangel.util.PickerUtils;
import com.peltelix.sangel.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignDoctorActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "SignDoctorActivity";

    private TextView stateText;//账号状态
    private LeftRightLayout nameLayout;//真实姓名
    private LeftRightLayout sexLayout;//性别
    private LeftRightLayout qualificationLayout;//职业资格证书
    private LeftRightLayout idcardLayout;//身份证号
    private LeftRightLayout levelLayout;//职称
    private RelativeLayout addressLayout;//执业城市
    private TextView noteText;//审核提示
    private TextView addressText;
    private ImageView arrowImage;//选择城市的箭头
    private LeftRightLayout hospitalLayout;//任职医院
    private LeftRightLayout officeLayout;//任职科室
    private Button updateButton;//修改并提交审核
    private Dialog submitDialog;//提交审核的确认对话框
    private Dialog exitDialog;

    private String realName;//真实姓名
    private String sex;//性别，0-男 1-女
    private String qualificationPath;//从业资格证书
    private String idCard;//身份证号
    private String jobLevel;//职称，1主任医师 2副主任医师 3主治医师 4住院医师 5护士长  6护士
    private String address;
    private String provinceId;//省ID
    private String cityId;//市ID
    private int auditState;//账号状态，0-未通过 1-已通过 2-已冻结 4-已拒绝
    private String hospitalName;
    private String hospitalId;//医院ID

    /**科室相关信息**/
    private String departmentId = "0";//科室Id
    private String departmentName;
    private String doctorNoPicUrl;//执业资格证书上传后返回的url

    private OptionsPickerView sexPicker;//性别选择框
    private OptionsPickerView addressPicker;//城市选择框

    /**
     * Province tree loaded by AreaLoader. The address picker's options1 indexes a province here
     * and options2 a city in that province's getCity list, so this must stay the list the picker
     * was built from.
     */
    private List<Area> areas;
    /**
     * Read only by the back button: when true, leaving goes through exitDialog instead of
     * finishing at once.
     */
    private boolean modified = false;//信息有没有过更改

    /**
     * Built while the activity is constructed on the main thread, so it uses that thread's looper.
     * Message 0, sent from the upload thread in showSubmitDialog, runs the request and the UI
     * calls back on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Builds the request body from the fields as they stood when validateForm
                    // passed. DoctorNoPicUrl is the URL the upload just returned, or an empty
                    // string when no upload ran.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Phone", DeviceInfo.getPhone(SignDoctorActivity.this));//电话号码
                    map.put("PhoneCode", DeviceInfo.getPhoneCode(SignDoctorActivity.this));
                    map.put("RealName", realName);//真实姓名
                    map.put("DoctorNoPicUrl", doctorNoPicUrl);
                    map.put("IdCard", idCard);//身份证号
                    map.put("Title", jobLevel);//职称
                    map.put("ProvinceId", provinceId);//执业省份
                    map.put("CityId", cityId);//执业城市
                    map.put("DoctorHospitalId", hospitalId);//任职医院
                    map.put("DepartmentId", departmentId);//任职科室
                    map.put("DepartmentText", departmentName);
                    map.put("Sex", sex);//性别
                    HttpClient.post(SignDoctorActivity.this, 141, ApiUrls.getSignDoctorUrl(), map, SignDoctorActivity.this, new HttpClient.ResponseCallback() {
                        @Override
                        public void onSuccess(String result) {
                            // Only a non-null parsed entity closes the screen. If parseResponse
                            // yields null, nothing happens here and the form stays open with
                            // everything entered, ready for another attempt.
                            BaseEntity entity = parseResponse(result, BaseEntity.class);
                            if (entity != null) {
                                showToast(entity.getMessage());
                                // RESULT_OK tells the starting screen that the server accepted the
                                // submission.
                                setResult(RESULT_OK);
                                finish();
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Hides the indicator that the confirm button of the submit dialog
                            // showed before the upload thread started.
                            hideLoading();
                        }

                        @Override
                        public void onError(Exception e, int id) {
                            handleError(e, id);
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signdoctor;
    }

    /**
     * Binds the views and renders whatever the data fields currently hold: audit state, sex, title
     * and department labels, the masked ID card, the certificate image, the address and the
     * hospital. Every row arrow, the hint text and the submit button are shown only when
     * isEditable is true, so an account in state 1 sees a read-only page.
     */
    @Override
    protected void initViews() {

        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText("实名认证")
                .setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With unsaved changes, back asks for confirmation first. The dialog is
                        // built on first use and reused, and its positive button finishes the
                        // activity.
                        if (modified) {
                            if (exitDialog == null) {
                                exitDialog = DialogUtils.getDialogBuilder(SignDoctorActivity.this, "提示",
                                        "当前页面未进行上传的信息将会丢失\n是否确认关闭此页面？", "确定", "取消", true,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        },
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).create();
                            }
                            exitDialog.show();
                        } else {
                            finish();
                        }
                    }
                })
                .build();
        stateText = (TextView) findViewById(R.id.tv_state_signdoctor);
        nameLayout = (LeftRightLayout) findViewById(R.id.lrl_name_signdoctor);
        sexLayout = (LeftRightLayout) findViewById(R.id.lrl_sex_signdoctor);
        qualificationLayout = (LeftRightLayout) findViewById(R.id.lrl_qualification_signdoctor);
        idcardLayout = (LeftRightLayout) findViewById(R.id.lrl_idcard_signdoctor);
        levelLayout = (LeftRightLayout) findViewById(R.id.lrl_level_signdoctor);
        addressLayout = (RelativeLayout) findViewById(R.id.rl_address_signdoctor);
        noteText = (TextView) findViewById(R.id.tv_note_signdoctor);
        arrowImage = (ImageView) findViewById(R.id.iv_rightarrow);
        addressText = (TextView) findViewById(R.id.tv_address_signdoctor);
        hospitalLayout = (LeftRightLayout) findViewById(R.id.lrl_hospital_signdoctor);
        officeLayout = (LeftRightLayout) findViewById(R.id.lrl_office_signdoctor);
        updateButton = (Button) findViewById(R.id.btn_update_signdoctor);

        nameLayout.setRightText(realName);
        // sex holds "0" or "1". Any other non-empty value gives a blank label, and an empty value
        // leaves the row as laid out.
        if (!StringUtils.isEmpty(sex)) {
            sexLayout.setRightText(sex.equals("0") ? "男" : sex.equals("1") ? "女" : "");
        }
        officeLayout.setRightText(departmentName);


        // States other than 0, 1, 2 and 4 leave the state text empty.
        String info = "";
        if (auditState == 0) {
            info = getResources().getString(R.string.state_account_notpass);
        } else if (auditState == 1) {
            info = getResources().getString(R.string.state_account_passed);
        } else if (auditState == 2) {
            info = getResources().getString(R.string.state_account_freeze);
        } else if (auditState == 4) {
            info = getResources().getString(R.string.state_account_refused);
        }
        stateText.setText(info);

        noteText.setVisibility(isEditable() ? View.VISIBLE : View.GONE);
        nameLayout.setRightArrow(isEditable());
        sexLayout.setRightArrow(isEditable());
        idcardLayout.setRightArrow(isEditable());
        qualificationLayout.setRightArrow(isEditable());
        levelLayout.setRightArrow(isEditable());
        arrowImage.setVisibility(isEditable() ? View.VISIBLE : View.GONE);
        hospitalLayout.setRightArrow(isEditable());
        officeLayout.setRightArrow(isEditable());
        noteText.setVisibility(isEditable() ? View.VISIBLE : View.GONE);
        updateButton.setVisibility(isEditable() ? View.VISIBLE : View.GONE);

        // Shown through StringUtils.mask. The ID card branch of onClick forwards idCard to the
        // editor only while this row's text has no '*'.
        if (!TextUtils.isEmpty(idCard)) {
            idcardLayout.setRightText(StringUtils.mask(idCard));
        }
        // Maps the title code to its label; for example "3" shows 主治医师. Codes outside 1 to 6 leave
        // the row unchanged.
        if (!TextUtils.isEmpty(jobLevel)) {
            if (jobLevel.equals("1"))
                levelLayout.setRightText("主任医师");
            else if (jobLevel.equals("2"))
                levelLayout.setRightText("副主任医师");
            else if (jobLevel.equals("3"))
                levelLayout.setRightText("主治医师");
            else if (jobLevel.equals("4"))
                levelLayout.setRightText("住院医师");
            else if (jobLevel.equals("5"))
                levelLayout.setRightText("护士长");
            else if (jobLevel.equals("6"))
                levelLayout.setRightText("护士");
        }
        // qualificationPath holds either an http URL of an image already uploaded or a local path.
        // showSubmitDialog and onActivityResult tell the two apart by the substring "http".
        if (!TextUtils.isEmpty(qualificationPath))
            qualificationLayout.setRightImg(qualificationPath, this);

        addressText.setText(address);
        hospitalLayout.setRightText(hospitalName);

    }

    /**
     * Makes this activity the click handler for every row and the submit button, all dispatched in
     * onClick, and builds the sex picker once.
     */
    @Override
    protected void initListeners() {
        nameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        qualificationLayout.setOnClickListener(this);
        idcardLayout.setOnClickListener(this);
        levelLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        hospitalLayout.setOnClickListener(this);
        officeLayout.setOnClickListener(this);
        updateButton.setOnClickListener(this);

        sexPicker = PickerUtils.createSexPicker(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                modified = true;
                // The picker index becomes the stored code directly: index 0 stores "0" (male) and
                // index 1 stores "1" (female), the same codes initViews decodes.
                sex = options1 + "";
                if (options1 == 0) {
                    sexLayout.setRightText("男");
                } else if (options1 == 1) {
                    sexLayout.setRightText("女");
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initAddressPicker();

    }

    /**
     * Builds a two-level province and city picker. For example, options1 = 2 and options2 = 0 take
     * areas[2] and its first city. Both ids are stored as strings, and the address is shown as
     * "province    city", with four spaces between the names.
     */
    private void initAddressPicker() {
        areas = AreaLoader.loadAreas(this);
        addressPicker = PickerUtils.createAreaPicker(this, areas, 2, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                modified = true;
                provinceId = areas.get(options1).getId() + "";
                cityId = areas.get(options1).getCity().get(options2).getId() + "";
                address = areas.get(options1).getName() + "    " + areas.get(options1).getCity().get(options2).getName();
                addressText.setText(address);
                // The hospital screen is given the chosen cityId, so changing the city clears the
                // old hospital. validateForm then demands a new one.
                hospitalName = "";
                hospitalId = "";
                hospitalLayout.setRightText(hospitalName);
            }
        });
    }

    /**
     * Dispatches all clicks, and no branch does anything unless isEditable allows it. Editors are
     * started for result with request codes 0 for name, 1 for certificate, 2 for ID card, 3 for
     * title, 4 for hospital and 5 for department, which onActivityResult matches. Only the branch
     * taken sets up the Intent.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.lrl_name_signdoctor://真实姓名
                if (isEditable()) {
                    intent.setClass(this, SignDoctorNameActivity.class);
                    putExtraIfNotEmpty("bean", realName, intent);
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.lrl_sex_signdoctor:
                if (isEditable())
                    sexPicker.show();
                break;
            case R.id.lrl_qualification_signdoctor://职业证件
                if (isEditable()) {
                    intent.setClass(this, SignDoctorQualificationActivity.class);
                    putExtraIfNotEmpty("bean", qualificationPath, intent);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.lrl_idcard_signdoctor://身份证号
                if (isEditable()) {
                    intent.setClass(this, SignDoctorIdcardActivity.class);
                    // Forwards the stored number only while the row shows text without '*', as it
                    // does after an unmasked value returns from the editor. Otherwise the editor
                    // opens empty.
                    if (!TextUtils.isEmpty(idCard) && !idcardLayout.getRightText().contains("*")) {
                        intent.putExtra("bean", idCard);
                    }
                    startActivityForResult(intent, 2);
                }
                break;
            case R.id.lrl_level_signdoctor://职称
                if (isEditable()) {
                    intent.setClass(this, SignDoctorLevelActivity.class);
                    startActivityForResult(intent, 3);
                }
                break;
            case R.id.rl_address_signdoctor://执业地点
                if (isEditable())
                    addressPicker.show();
                break;
            case R.id.lrl_hospital_signdoctor://任职医院
                if (isEditable()) {
                    // HospitalSelecteActivity receives cityID, so the user must pick a city before
                    // choosing a hospital.
                    if (TextUtils.isEmpty(cityId)) {
                        showToast("请先选择所在城市");
                        return;
                    }
                    intent.setClass(this, HospitalSelecteActivity.class);
                    putExtraIfNotEmpty("cityID", cityId, intent);
                    startActivityForResult(intent, 4);
                }
                break;

            case R.id.lrl_office_signdoctor://任职科室
                if (isEditable()) {
                    // Unlike the other editors, name and id are passed even when empty;
                    // departmentId starts as "0".
                    intent.setClass(this, SignOfficeActivity.class);
                    intent.putExtra("name", departmentName);
                    intent.putExtra("id", departmentId);
                    startActivityForResult(intent, 5);
                }
                break;
            case R.id.btn_update_signdoctor://修改并提交审核
                // The checks run in order and stop at the first failure: login, then the form
                // (which toasts the first missing field), then the network. The dialog appears
                // only when all three pass.
                if (checkLogin() && validateForm() && checkNetwork()) {
                    showSubmitDialog();
                }
                break;
        }
    }

    /**
     * Builds the confirmation dialog once and reuses it. On confirm, ImageUtils.uploadImage
     * returns the URL directly, so it runs on a new thread. That thread then sends message 0 so
     * the request is made from the handler.
     */
    private void showSubmitDialog() {
        if (submitDialog == null) {
            submitDialog = DialogUtils.getDialogBuilder(this, "提示", "信息审核成功后将不可修改，是否确认提交信息进行审核？",
                    "确定", "取消", false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showLoading();

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Reset on each attempt so that a URL from an earlier attempt
                                    // is not resent. validateForm has already ensured
                                    // qualificationPath is non-empty. A path containing "http" is
                                    // not uploaded again and leaves this empty; a local path is
                                    // uploaded and its returned URL kept.
                                    doctorNoPicUrl = "";
                                    if (!qualificationPath.contains("http") && !StringUtils.isEmpty(qualificationPath))
                                        doctorNoPicUrl = ImageUtils.uploadImage(qualificationPath);
                                    handler.sendEmptyMessage(0);
                                }
                            }).start();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
        }
        submitDialog.show();
    }

    /**
     * 是否允许编辑
     */
    private boolean isEditable() {
        // States 0 (not passed), 2 (frozen) and 4 (refused) allow editing. State 1 (passed) and
        // any other value make the page read-only.
        if (auditState == 0 || auditState == 2 || auditState == 4)
            return true;
        else
            return false;
    }

    /**
     * 检查表单数据
     */
    private boolean validateForm() {
        // Checks the fields in display order and stops at the first gap with its own toast. Only
        // emptiness is checked here; the ID card format is checked in SignDoctorIdcardActivity
        // when the number is entered.
        if (TextUtils.isEmpty(realName)) {
            showToast("请填写您的真实姓名");
            return false;
        }
        if (StringUtils.isEmpty(sex)) {
            showToast("请选择您的性别");
            return false;
        }

        if (TextUtils.isEmpty(qualificationPath)) {
            showToast("请上传您的从业资格证");
            return false;
        }

        if (TextUtils.isEmpty(idCard)) {
            showToast("请填写您的身份证号");
            return false;
        }

        if (TextUtils.isEmpty(jobLevel)) {
            showToast("请选择您的职称");
            return false;
        }


        // The address picker sets both ids together, so either one being empty means no city was
        // picked.
        if (TextUtils.isEmpty(provinceId) || TextUtils.isEmpty(cityId)) {
            showToast("请选择所在城市");
            return false;
        }

        if (TextUtils.isEmpty(hospitalId)) {
            showToast("请选择您的任职医院");
            return false;
        }

        // In effect this rejects the form exactly when departmentName is empty, whatever
        // departmentId holds.
        if (departmentId.equals("0") && TextUtils.isEmpty(departmentName) || !departmentId.equals(0) && TextUtils.isEmpty(departmentName)) {
            showToast("请选择科室");
            return false;
        }

        return true;
    }

    /**
     * Applies results from the editors started in onClick. Any result other than RESULT_OK leaves
     * the fields, the rows and modified unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {//真实姓名
            if (resultCode == RESULT_OK) {
                modified = true;
                realName = data.getStringExtra("bean");
                nameLayout.setRightText(realName);
            }
        } else if (requestCode == 1) {//从业资格证书
            if (resultCode == RESULT_OK) {
                // The returned path counts as a change only when it lacks "http", which marks a
                // newly chosen local image rather than the URL already stored.
                qualificationPath = data.getStringExtra("bean");
                if (!qualificationPath.contains("http"))
                    modified = true;
                qualificationLayout.setRightImg(qualificationPath, this);
            }
        } else if (requestCode == 2) {//身份证号
            if (resultCode == RESULT_OK) {
                modified = true;
                idCard = data.getStringExtra("bean");
                // Shown unmasked, which lets a later click forward the number back to the editor.
                idcardLayout.setRightText(idCard);
            }
        } else if (requestCode == 3) {//职称
            if (resultCode == RESULT_OK) {
                modified = true;
                // SignDoctorLevelActivity returns the title code under "id" and its label under
                // "name".
                jobLevel = data.getStringExtra("id");
                levelLayout.setRightText(data.getStringExtra("name"));
            }
        } else if (requestCode == 4) {//任职医院
            if (resultCode == RESULT_OK) {
                modified = true;
                hospitalName = data.getStringExtra("hospitalName");
                hospitalId = data.getStringExtra("hospitalID");
                hospitalLayout.setRightText(hospitalName);
            }
        } else if (requestCode == 5) {//任职科室
            if (resultCode == RESULT_OK) {
                modified = true;
                // Replaces the initial "0" with the id the department screen returns.
                departmentId = data.getStringExtra("id");
                departmentName = data.getStringExtra("name");
                officeLayout.setRightText(departmentName);
            }
        }
    }

    /**
     * 如果value不为空，就将key-value放入Intent
     */
    private void putExtraIfNotEmpty(String key, String value, Intent intent) {
        // Values that StringUtils.isEmpty rejects are left out, so the child activity finds no
        // extra and starts without a preset.
        if (!StringUtils.isEmpty(value)) {
            intent.putExtra(key, value);
        }
    }
}
