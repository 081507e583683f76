/*
 * Switches between four appointment filter tabs under a title taken from the "title" intent extra.
 * A tap on a tab goes through selectTab, which clears the selected state on all four, and then
 * marks the tapped tab selected. As a result exactly one tab shows as selected after each tap. The
 * "all" tab starts selected from initListeners.
 */
package com.peltelix.sangel.ui.activity;

import android.view.View;

import com.peltelix.sangel.R;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.cusview.TopTextBotViewLayout;

public class AppointActivity extends BaseActivity implements View.OnClickListener {

    TopTextBotViewLayout allTab,notHandleTab,agreedTab,refusedTab;
    String title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appoint;
    }

    @Override
    protected void initViews() {
        title = getIntent().getStringExtra("title");
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back).setTitleText(title)
                .build();

        allTab = (TopTextBotViewLayout) findViewById(R.id.ttbv_all_appoint);
        notHandleTab = (TopTextBotViewLayout) findViewById(R.id.ttbv_nothandle_appoint);
        agreedTab = (TopTextBotViewLayout) findViewById(R.id.ttbv_agreed_appoint);
        refusedTab = (TopTextBotViewLayout) findViewById(R.id.ttbv_refused_appoint);
        allTab.setOnClickListener(this);
        notHandleTab.setOnClickListener(this);
        agreedTab.setOnClickListener(this);
        refusedTab.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        allTab.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ttbv_all_appoint:
                // selectTab must run before setSelected(true); in the other order the reset would
                // clear the tab just marked.
                selectTab(0);
                allTab.setSelected(true);
                break;
            case R.id.ttbv_nothandle_appoint:
                selectTab(1);
                notHandleTab.setSelected(true);
                break;
            case R.id.ttbv_agreed_appoint:
                selectTab(2);
                agreedTab.setSelected(true);
                break;
            case R.id.ttbv_refused_appoint:
                selectTab(3);
                refusedTab.setSelected(true);
                break;
        }
    }

    /**
     * whichTab follows the onClick order: 0 all, 1 not handled, 2 agreed, 3 refused.
     */
    public void selectTab(int whichTab){
        resetTabs();
    }

    private void resetTabs(){
        allTab.setSelected(false);
        refusedTab.setSelected(false);
        agreedTab.setSelected(false);
        notHandleTab.setSelected(false);
    }
}
