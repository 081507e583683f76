/*
 * Header of the prescription list with three tabs: all, not shared and shared. Every tab click
 * goes through selectTab, which clears all three selected states and then selects only the chosen
 * one, so a single tab is highlighted at a time. onCreate starts on the all tab. This screen loads
 * no list content.
 */
package com.peltelix.sangel.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.peltelix.sangel.R;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.cusview.TopTextBotViewLayout;

public class PrescriptionActivity extends BaseActivity implements View.OnClickListener{

    TopTextBotViewLayout allLayout;
    TopTextBotViewLayout notShareLayout;
    TopTextBotViewLayout sharedLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prescription;
    }

    @Override
    protected void initView() {
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText("药单")
                .build();
        allLayout = (TopTextBotViewLayout) findViewById(R.id.ttbv_all_prescription);
        notShareLayout = (TopTextBotViewLayout) findViewById(R.id.ttbv_notshare_prescription);
        sharedLayout = (TopTextBotViewLayout) findViewById(R.id.ttbv_shared_prescription);

        allLayout.setOnClickListener(this);
        sharedLayout.setOnClickListener(this);
        notShareLayout.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectTab(0);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ttbv_all_prescription:
                selectTab(0);
                break;
            case R.id.ttbv_notshare_prescription:
                selectTab(1);
                break;
            case R.id.ttbv_shared_prescription:
                selectTab(2);
                break;
        }
    }

    /**
     * Index 0 is all, 1 is not shared and 2 is shared; any other index leaves all three tabs
     * cleared.
     */
    private void selectTab(int index) {
        // Clearing first is what keeps the previously chosen tab from staying highlighted.
        clearSelection();
        switch (index) {
            case 0:
                allLayout.setSelected(true);
                break;
            case 1:
                notShareLayout.setSelected(true);
                break;
            case 2:
                sharedLayout.setSelected(true);
                break;
        }
    }

    private void clearSelection(){
        allLayout.setSelected(false);
        notShareLayout.setSelected(false);
        sharedLayout.setSelected(false);
    }
}
