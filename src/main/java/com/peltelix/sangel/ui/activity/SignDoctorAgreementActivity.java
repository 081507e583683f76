/*
 * Activity with layout id 0 and empty view, listener and creation hooks, so it adds no behaviour
 * of its own to BaseActivity.
 */
package com.peltelix.sangel.ui.activity;

import android.os.Bundle;

public class SignDoctorAgreementActivity extends BaseActivity{
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
