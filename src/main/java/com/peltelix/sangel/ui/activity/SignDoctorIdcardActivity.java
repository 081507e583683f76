/*
 * Edits the ID card number for SignDoctorActivity's request 2. initViews reads any preset from the
 * "bean" extra into the input and puts the cursor at its end. Saving trims the input and refuses
 * empty text or a number that fails both of PhoneUtil's ID card checks, current and legacy.
 * Otherwise it returns the number under "bean" with RESULT_OK.
 */
package com.peltelix.sangel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.peltelix.sangel.R;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.util.PhoneUtil;

public class SignDoctorIdcardActivity extends BaseActivity {
    private String idCard;//返回的身份证号
    private EditText idcardEdit;//编辑身份证的输入框
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signdoctoridcard;
    }

    @Override
    protected void initViews() {
        idCard = getIntent().getStringExtra("bean");

        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText("身份证号")
                .setRightText("保存")
                .setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // From here on, the field holds the trimmed input rather than the preset.
                        // A failed check keeps the screen open with a toast, and nothing is
                        // returned.
                        idCard = idcardEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(idCard)) {
                            showToast("请输入身份证号");
                            return;
                        }else if(!PhoneUtil.isIdCardNumber(idCard)&&!PhoneUtil.isLegacyIdCardNumber(idCard)){
                            showToast("请输入正确的身份证号");
                            return;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("bean", idCard);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }).build();

        idcardEdit = (EditText) findViewById(R.id.et_idcard_signdoctoridcard);
        if (!TextUtils.isEmpty(idCard)) {
            idcardEdit.setText(idCard);
            idcardEdit.setSelection(idCard.length());
        }
    }

    @Override
    protected void initListeners() {

    }
}
