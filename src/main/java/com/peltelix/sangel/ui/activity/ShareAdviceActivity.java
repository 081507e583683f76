/*
 * Lets the user propose a product for the catalogue, typically after a search there finds nothing,
 * by posting four typed fields plus the product type to the server. initView reads the "bigtype"
 * int and the "keyword" string from the intent and prefills the generic-name field with the
 * keyword. The submit button's listener reads and checks the fields and then calls submit, which
 * sends them through HttpClient. On a parsed success the returned token is saved and the screen
 * closes, and the loading indicator is hidden in onFinish whatever the outcome.
 */
package com.peltelix.sangel.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.peltelix.sangel.R;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.util.HttpClient;
import com.peltelix.sangel.cusview.LeftTextRightTvEt;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.BaseEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Function：建议入库
 */

public class ShareAdviceActivity extends BaseActivity {

    private String TAG = ShareAdviceActivity.class.getSimpleName();

    private int bigType;
    private String keyword;


    private LeftTextRightTvEt nameView;
    private LeftTextRightTvEt licenceView;
    private Button submitButton;

    /**
     * These four values are overwritten on each valid tap and read by submit, so they always hold
     * the last click's input.
     */
    private String productName;
    private String approvalNumber;
    private LeftTextRightTvEt genericNameView;
    private LeftTextRightTvEt manufacturerView;
    private String genericName;
    private String manufacturer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shareadvice;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent; it is sent unchanged as ProductType.
        bigType = intent.getIntExtra("bigtype", 0);
        keyword = intent.getStringExtra("keyword");

        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText("建议入库")
                .build();
        nameView = ((LeftTextRightTvEt) findViewById(R.id.l_name_shareadvice));
        genericNameView = ((LeftTextRightTvEt) findViewById(R.id.l_normalname_shareadvice));
        licenceView = ((LeftTextRightTvEt) findViewById(R.id.l_licence_shareadvice));
        manufacturerView = ((LeftTextRightTvEt) findViewById(R.id.l_manufacturer_shareadvice));
        submitButton = ((Button) findViewById(R.id.btn_submit_shareadvice));
        // The list screen passes its current search text as "keyword", so the user starts from the
        // term that found nothing.
        genericNameView.setRightText(keyword);


    }

    @Override
    protected void initListener() {
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Fields are read only after canClick and checkLogin pass. The first empty field
                // stops submission with its own prompt, in on-screen order: name, generic name,
                // approval number, manufacturer.
                if (canClick() && checkLogin()) {
                    productName = nameView.getRightText();
                    genericName = genericNameView.getRightText();
                    approvalNumber = licenceView.getRightText();
                    manufacturer = manufacturerView.getRightText();
                    if (TextUtils.isEmpty(productName)) {
                        showToast("请输入产品名称");
                    } else if (TextUtils.isEmpty(genericName)) {
                        showToast("请输入通用名称");
                    } else if (TextUtils.isEmpty(approvalNumber)) {
                        showToast("请输入批准文号");
                    } else if (TextUtils.isEmpty(manufacturer)) {
                        showToast("请输入生产厂家");
                    } else if (isNetworkConnected()) {
                        submit();
                    }
                }
            }
        });
    }

    /**
     * 提交数据
     */
    private void submit() {
        // Paired with hideLoading in onFinish, so the indicator is removed on success and on error
        // alike.
        showLoading();
        Map<String, String> map = new HashMap<>();
        // Concatenation turns the int into its decimal string, for example 1 becomes "1".
        map.put("ProductType", bigType + "");
        map.put("ProductName", productName);
        map.put("GenericName", genericName);
        map.put("Manufacturer", manufacturer);
        map.put("ApprovalNumber", approvalNumber);
        HttpClient.request(this, 136, ApiUrls.getWantDbUrl(), map, this, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String s) {
                BaseEntity entity = parseResponse(s, BaseEntity.class);
                // A null parse result leaves the screen open with the typed values kept, so the
                // user can tap submit again.
                if (entity != null) {
                    saveToken(entity.getToken());
                    showToast("提交成功");
                    ShareAdviceActivity.this.finish();
                }
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onError(Exception e, int code) {
                // Errors go to the shared handler and the screen stays open.
                handleError(e, code);
            }
        });
    }

}
