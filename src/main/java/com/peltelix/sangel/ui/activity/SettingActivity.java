/*
 * Settings screen built from its layout and a title bar with a back icon; no listeners or data are
 * set up.
 */
package com.peltelix.sangel.ui.activity;

import com.peltelix.sangel.R;
import com.peltelix.sangel.cusview.TitleBuilder;

public class SettingActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText("设置")
                .build();
    }

    @Override
    protected void initListener() {

    }

}
