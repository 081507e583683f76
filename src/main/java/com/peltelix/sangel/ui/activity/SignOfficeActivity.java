/*
 * Lets the user set a department either by typing it freely or by choosing it from a two-level
 * list fetched from the server. It returns a "name" and an "id", where id "0" means the name was
 * typed. onCreate requests the list when the network is up, and the callback builds parallel name
 * lists and the picker. The radio buttons switch which input layout is visible, and the Save title
 * button validates whichever mode is checked before finishing with RESULT_OK.
 */
package com.peltelix.sangel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bigkoo.pickerview.OptionsPickerView;
import com.peltelix.sangel.R;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.cusview.LeftTextRightTvEt;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.Office;
import com.peltelix.sangel.util.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 签约页 - 所属科室
 *
 */
public class SignOfficeActivity extends BaseActivity {

    private String tag = "SignOfficeActivity";

    private RadioGroup typeGroup;
    private RadioButton selectRadio;
    private RadioButton inputRadio;
    private LinearLayout inputLayout;
    private LinearLayout selectLayout;

    private LeftTextRightTvEt inputItem;
    private LeftTextRightTvEt selectItem;

    private OptionsPickerView pickerView;

    /**
     * "0" means no department from the list has been chosen. Both the free-text mode and the
     * selection check rely on this value.
     */
    private String departmentId = "0";
    private String departmentName = "";
    /**
     * Top-level names, in the same order as offices.
     */
    private List<String> departmentNames;
    /**
     * One list of sub-department names per top-level entry, at the same index; an entry with no
     * sub-departments gets an empty list.
     */
    private List<List<String>> subDepartmentNames;
    private List<Office.MessageJsonBean> offices;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signoffice;
    }

    @Override
    protected void initView() {
        // These incoming extras decide the starting mode below. The equals calls that follow need
        // the id extra to be present.
        departmentId = getIntent().getStringExtra("id");
        departmentName = getIntent().getStringExtra("name");
        departmentNames = new ArrayList<>();
        subDepartmentNames = new ArrayList<>();

        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText("科室")
                .setRightText("保存")
                .setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        // If neither radio button is checked, Save does nothing.
                        if (typeGroup.getCheckedRadioButtonId() == R.id.rb_input_signoffice) {
                            if (TextUtils.isEmpty(inputItem.getRightText())) {
                                showToast("请输入科室信息");
                                return;
                            }
                            intent.putExtra("name", inputItem.getRightText());
                            intent.putExtra("id", "0");
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (typeGroup.getCheckedRadioButtonId() == R.id.rb_select_signoffice) {
                            // Select mode needs both a shown name and a non-"0" id. A department
                            // passed in with a real id can be saved again without reopening the
                            // picker.
                            if (TextUtils.isEmpty(selectItem.getRightText())
                                    || departmentId.equals("0")) {
                                showToast("请选择科室信息");
                                return;
                            }
                            intent.putExtra("name", selectItem.getRightText());
                            intent.putExtra("id", departmentId);
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                    }
                })
                .build();

        typeGroup = (RadioGroup) findViewById(R.id.rg_type_signoffice);
        selectRadio = (RadioButton) findViewById(R.id.rb_select_signoffice);
        inputRadio = (RadioButton) findViewById(R.id.rb_input_signoffice);
        inputLayout = (LinearLayout) findViewById(R.id.ll_input_signoffice);
        selectLayout = (LinearLayout) findViewById(R.id.ll_select_signoffice);
        inputItem = (LeftTextRightTvEt) findViewById(R.id.l_input_signoffice);
        selectItem = (LeftTextRightTvEt) findViewById(R.id.l_select_signoffice);

        // Id "0" with a name means the name was typed earlier, so the page reopens in input mode
        // with that text. With an empty name, neither branch runs and the layout keeps its initial
        // state.
        if (departmentId.equals("0") && !TextUtils.isEmpty(departmentName)) {
            inputRadio.setChecked(true);
            inputLayout.setVisibility(View.VISIBLE);
            selectLayout.setVisibility(View.GONE);
            inputItem.setRightText(departmentName);
        }
        // A non-"0" id with a name means it came from the list, so the page reopens in select
        // mode.
        if (!departmentId.equals("0") && !TextUtils.isEmpty(departmentName)) {
            selectRadio.setChecked(true);
            inputLayout.setVisibility(View.GONE);
            selectLayout.setVisibility(View.VISIBLE);
            selectItem.setRightText(departmentName);
        }
    }

    @Override
    protected void initData() {
        // Each listener reacts only to its own button becoming checked, so one visibility swap
        // happens per mode change.
        inputRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectLayout.setVisibility(View.GONE);
                    inputLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        selectRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectLayout.setVisibility(View.VISIBLE);
                    inputLayout.setVisibility(View.GONE);
                }
            }
        });
        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // departmentNames is filled in the same callback that builds pickerView, so a
                // non-empty list means the picker exists. It stays empty if the request failed,
                // was skipped offline, or returned no data.
                if (departmentNames.isEmpty()) {
                    showToast("请求科室信息有误，请稍后再试");
                } else {
                    hideKeyboard(typeGroup);
                    pickerView.show();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a network connection nothing is requested, and the select layout will only show
        // the error toast.
        if (isNetworkConnected()) {
            loadData();
        }
    }

    private void loadData() {
        // Posts an empty parameter map. A response is ignored unless it parses and carries a
        // message list.
        HttpClient.post(this, 144, ApiUrls.getDepartmentListUrl(), new HashMap<String, String>(), this, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                Office office = parseResponse(result, Office.class);
                if (office != null && office.getMessageJson() != null) {
                    offices = office.getMessageJson();
                    // Fills both name lists in one pass so that index i in each list, and in
                    // offices, refers to the same department.
                    for (Office.MessageJsonBean bean : offices) {
                        departmentNames.add(bean.getName());
                        List<String> names = new ArrayList<>();
                        if (bean.getTreatmentDep() != null) {
                            for (Office.MessageJsonBean.TreatmentDepBean dep : bean.getTreatmentDep()) {
                                names.add(dep.getName());
                            }
                        }
                        subDepartmentNames.add(names);
                    }
                    pickerView = new OptionsPickerView.Builder(SignOfficeActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            // A department without sub-departments is chosen itself.
                            List<Office.MessageJsonBean.TreatmentDepBean> deps = offices.get(options1).getTreatmentDep();
                            // Example: with offices [A{X,Y}, B{}], picking (0,1) stores Y's id and
                            // name, while picking (1, anything) stores B itself because it has no
                            // sub-departments.
                            if (deps == null || deps.isEmpty()) {
                                departmentId = offices.get(options1).getId();
                                selectItem.setRightText(offices.get(options1).getName());
                            } else {
                                departmentId = deps.get(options2).getId();
                                selectItem.setRightText(deps.get(options2).getName());
                            }
                        }
                    }).setTitleText("科室选择").build();
                    // The second-level wheel shows subDepartmentNames.get(options1), matching the
                    // indices used in onOptionsSelect.
                    pickerView.setPicker(departmentNames, subDepartmentNames);
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(Exception e, int id) {
                handleError(e, id);
            }
        });
    }

}
