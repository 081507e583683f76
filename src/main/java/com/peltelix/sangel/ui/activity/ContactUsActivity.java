/*
 * Shows a fixed contact page whose title comes from the launching intent's "title" extra. It has
 * no listeners or requests, and onCreate only defers to BaseActivity.
 */
package com.peltelix.sangel.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.peltelix.sangel.R;
import com.peltelix.sangel.cusview.TitleBuilder;

public class ContactUsActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_contactus;
    }

    @Override
    protected void initView() {
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText(getIntent().getStringExtra("title"))
                .build();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
