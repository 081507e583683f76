/*
 * Shows the activity_consultantmedical layout under a back icon and a fixed title, and adds no
 * data or listeners of its own.
 */
package com.peltelix.sangel.ui.activity;

import android.os.Bundle;

import com.peltelix.sangel.R;
import com.peltelix.sangel.cusview.TitleBuilder;

public class ConsultantMedicalActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_consultantmedical;
    }

    @Override
    protected void initViews() {
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back).setTitleText("医疗顾问")
                .build();
    }

    @Override
    protected void initListeners() {

    }
}
