/*
 * Looks up the views of a gene detail screen under a fixed title: a custom scroll view, the price,
 * old price and name texts, and a share layout with its button. Only the lookups happen here, and
 * initListeners attaches nothing.
 */
package com.peltelix.sangel.ui.activity;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltelix.sangel.R;
import com.peltelix.sangel.cusview.MyScrollView.MyScrollView;
import com.peltelix.sangel.cusview.TitleBuilder;

public class GeneDetailActivity extends BaseActivity {
    MyScrollView scrollView;
    TextView priceText,oldPriceText,nameText;
    RelativeLayout shareLayout;
    Button shareButton;

    boolean shared = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_genedetail;
    }

    @Override
    protected void initViews() {
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back).setTitleText("基因详情")
                .build();

        scrollView = (MyScrollView) findViewById(R.id.sv_genedetail);
        priceText = (TextView) findViewById(R.id.tv_price_genedetail);
        oldPriceText = (TextView) findViewById(R.id.tv_oldprice_genedetail);
        nameText = (TextView) findViewById(R.id.tv_name_genedetail);
        shareLayout = (RelativeLayout) findViewById(R.id.rl_share_genedetail);
        shareButton = (Button) findViewById(R.id.btn_share_genedetail);
    }

    @Override
    protected void initListeners() {

    }

}
