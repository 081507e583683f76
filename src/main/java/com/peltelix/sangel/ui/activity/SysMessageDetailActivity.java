/*
 * Shows the detail text of one system message passed in by the caller. onCreate takes the
 * SysMessage from the intent before the base setup runs, and initView puts its detail into the
 * text view under a fixed title. The "bean" extra is required: without it message is null and
 * initView throws on getDetail.
 */
package com.peltelix.sangel.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.peltelix.sangel.R;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.SysMessage;

public class SysMessageDetailActivity extends BaseActivity {

    TextView detailText;
    SysMessage message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Expects a SysMessage parcelable under the "bean" key; initView reads its detail text
        // directly, so it is read before super.onCreate.
        message = getIntent().getParcelableExtra("bean");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sysmessagedetail;
    }

    @Override
    protected void initView() {
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText("消息详情")
                .build();
        detailText = (TextView) findViewById(R.id.tv_detail_sysmessagedetail);
        detailText.setText(message.getDetail());
    }

    @Override
    protected void initListener() {

    }
}
