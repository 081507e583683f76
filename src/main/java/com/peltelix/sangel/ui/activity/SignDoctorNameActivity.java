/*
 * Edits the real name for SignDoctorActivity's request 0. onCreate reads the preset from the
 * "bean" extra and then calls initViews itself, so the input can be prefilled with the cursor at
 * the end. Saving returns the text under "bean" with RESULT_OK. Only an empty field is refused.
 */
package com.peltelix.sangel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.peltelix.sangel.R;
import com.peltelix.sangel.cusview.TitleBuilder;

/**
 * 类描述：真实姓名编辑页面：
 */

public class SignDoctorNameActivity extends BaseActivity {
    private String initialName;//传入的姓名
    private EditText nameEdit;//编辑姓名的输入框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initViews so that its prefill check sees the preset.
        initialName = getIntent().getStringExtra("bean");
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signdoctorname;
    }

    @Override
    protected void initViews() {
        new TitleBuilder(this)
                .setTitleText("真实姓名")
                .setLeftImage(R.drawable.ic_back)
                .setRightText("保存")
                .setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unlike the ID card screen, the text is not trimmed, so surrounding
                        // spaces are returned and a name made only of spaces passes.
                        String name = nameEdit.getText().toString();
                        if(name==null||name.equals("")){
                            showToast("请填写真实姓名");
                        }else {
                            Intent intent = new Intent();
                            intent.putExtra("bean", name);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }).build();

        nameEdit = (EditText) findViewById(R.id.et_name_signdoctorname);
        if (initialName != null && !initialName.equals("")) {
            nameEdit.setText(initialName);
            nameEdit.setSelection(initialName.length());
        }
    }

    @Override
    protected void initListeners() {

    }
}
