/*
 * Shows the detail page of one order under a title bar with a back arrow. initViews binds four
 * text labels, a confirm check box and a prescribe button from activity_ordergenedetail. initData
 * is empty, so none of these views is filled or given a listener.
 */
package com.peltelix.sangel.ui.activity;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.peltelix.sangel.R;
import com.peltelix.sangel.cusview.TitleBuilder;

public class GeneOrderDetailActivity extends BaseActivity {

    TextView tvName, tvUser, tvTime, tvPrice;
    CheckBox confirmCheckBox;
    Button prescribeButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ordergenedetail;
    }

    @Override
    protected void initViews() {
        new TitleBuilder(this).setLeftImage(R.drawable.ic_back)
                .setTitleText("订单详情").build();

        // findViewById returns null for an id that the layout lacks, so each of these six fields
        // depends on activity_ordergenedetail defining the matching view.
        tvName = (TextView) findViewById(R.id.tv_name_geneorderdetail);
        tvUser = (TextView) findViewById(R.id.tv_user_geneorderdetail);
        tvTime = (TextView) findViewById(R.id.tv_time_geneorderdetail);
        tvPrice = (TextView) findViewById(R.id.tv_price_geneorderdetail);

        confirmCheckBox = (CheckBox) findViewById(R.id.cb_confirm_geneorderdetail);
        prescribeButton = (Button) findViewById(R.id.btn_prescribe_geneorderdetail);
    }

    @Override
    protected void initData() {

    }
}
