/*
 * Inflates activity_genetempletedit and does nothing else: initViews and initData are empty, and
 * its onActivityResult override ignores every result without calling the superclass.
 */
package com.peltelix.sangel.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.peltelix.sangel.R;

public class GeneTempletEditActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_genetempletedit;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
