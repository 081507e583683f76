/*
 * Shows the registration agreement screen under a back-arrow title bar, looking up the agreement
 * text view and reading the "type" extra from the launching intent.
 */
package com.peltelix.sangel.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.peltelix.sangel.R;
import com.peltelix.sangel.cusview.TitleBuilder;

public class RegisterAgreementActivity extends BaseActivity {
    String type;
    TextView agreementView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        new TitleBuilder(this).setTitleText("注册协议").setLeftImage(R.drawable.ic_back).build();
        agreementView = (TextView) findViewById(R.id.tv_agreement_register);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_registeragreement;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

}
