/*
 * Shows the activity_drugorder layout under a back icon and a fixed title. onCreate calls initData
 * after the base setup; initData is a protected hook that a subclass can override.
 */
package com.peltelix.sangel.ui.activity;

import android.os.Bundle;

import com.peltelix.sangel.R;
import com.peltelix.sangel.cusview.TitleBuilder;

public class DrugOrderActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drugorder;
    }

    @Override
    protected void initViews() {
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back).setTitleText("药品订单")
                .build();
    }

    @Override
    protected void initListeners() {

    }

    protected void initData(){

    }
}
