/*
 * Shows one drug passed in under bean: its name twice, then its price, type and spec. Every value
 * is set in initViews right after binding, so initData has nothing to do.
 */
package com.peltelix.sangel.ui.activity;

import android.widget.TextView;

import com.peltelix.sangel.R;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.DrugNormal;

/**
 * 药品详情页面
 */
public class NormalDrugDetailActivity extends BaseActivity {

    private DrugNormal drug;
    private TextView nameView, nameBotView, priceView, officeView, specView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_normaldrugdetail;
    }

    @Override
    protected void initViews() {
        // Read without a null check, and used a few lines below, so the caller has to put a
        // DrugNormal under bean.
        drug = getIntent().getParcelableExtra("bean");

        new TitleBuilder(this).setLeftImage(R.drawable.ic_back)
                .setTitleText("药品详情").build();

        nameView = (TextView) findViewById(R.id.tv_name_normaldrugdetail);
        nameBotView = (TextView) findViewById(R.id.tv_name_bot_normaldrugdetail);
        priceView = (TextView) findViewById(R.id.tv_price_normaldrugdetail);
        officeView = (TextView) findViewById(R.id.tv_office_normaldrugdetail);
        specView = (TextView) findViewById(R.id.tv_spec_normaldrugdetail);

        nameView.setText(drug.getName());
        nameBotView.setText(drug.getName());
        priceView.setText(drug.getPrice());
        // The office label shows the drug's type field.
        officeView.setText(drug.getType());
        specView.setText(drug.getSpec());
    }

    @Override
    protected void initData() {

    }
}
