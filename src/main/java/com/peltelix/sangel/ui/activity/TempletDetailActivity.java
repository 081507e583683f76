/*
 * Shows one template loaded from the server, lets the user open its QR code, copy it, edit it or
 * delete it, and reports changes back to the screen that opened it. start passes the list item and
 * a type flag; initView uses the flag to choose the detail and delete endpoints with their request
 * codes, and onCreate loads the detail when the user is logged in. The loaded detailBean is shared
 * state: the QR button, copy, edit and delete all wait for it. groupByCompany groups its items by
 * enterprise for the adapter. A successful delete, or an edit or copy screen returning RESULT_OK,
 * makes this screen return RESULT_OK and close.
 */
package com.peltelix.sangel.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.peltelix.sangel.R;
import com.peltelix.sangel.adapter.TempletDetailAdapter;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.BaseEntity;
import com.peltelix.sangel.entity.MyTempletProduct;
import com.peltelix.sangel.entity.Templet;
import com.peltelix.sangel.entity.TempletDetail;
import com.peltelix.sangel.util.DialogUtils;
import com.peltelix.sangel.util.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模板详情
 */

public class TempletDetailActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = TempletDetailActivity.class.getSimpleName();

    /**
     * Request codes for TempletEditActivity, checked in onActivityResult; they are separate from
     * the code the caller passed to start.
     */
    public static int REQUEST_EDIT = 0;
    public static int REQUEST_COPY = 1;

    private RecyclerView detailList;

    private TextView templateCodeView;
    private TextView titleView;
    private TextView diseaseView;
    private TextView splitView;
    private TextView deleteView;
    private TextView editView;
    private TextView copyView;


    /**
     * Item passed in through start; initView reads its id and status.
     */
    private Templet.MessageJsonBean templet;
    /**
     * Null until loadDetail succeeds; the QR button, copy, edit and delete all check it before
     * acting.
     */
    private TempletDetail.MessageJsonBean detailBean;
    private TempletDetailAdapter adapter;
    private String templetId;

    /**
     * Chooses which pair of detail and delete endpoints, with their request codes, this screen
     * uses.
     */
    private int bigType;
    private int detailRequestCode;
    private String detailUrl;
    private int deleteRequestCode;
    private String deleteUrl;

    /**
     * 启动该页面
     */
    public static void start(Context from, Templet.MessageJsonBean bean, int bigType, int requestCode) {
        // The context must be an Activity, since it is cast for startActivityForResult; that
        // caller gets RESULT_OK after a delete, an edit or a copy.
        Intent intent = new Intent(from, TempletDetailActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("bigtype", bigType);
        ((Activity) from).startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_templetdetail;
    }

    @Override
    protected void initView() {
        templet = getIntent().getParcelableExtra("bean");
        templetId = templet.getId();
        bigType = getIntent().getIntExtra("bigtype", 0);
        if (bigType == 0) {
            detailRequestCode = 122;
            detailUrl = ApiUrls.getMedicineTemplateDetailUrl();
            deleteRequestCode = 124;
            deleteUrl = ApiUrls.deleteMedicineTemplateUrl();
        } else if (bigType == 1) {
            detailRequestCode = 129;
            detailUrl = ApiUrls.getInstrumentTemplateDetailUrl();
            deleteRequestCode = 131;
            deleteUrl = ApiUrls.deleteInstrumentTemplateUrl();
        }
        new TitleBuilder(this).setLeftImage(R.drawable.ic_back)
                .setTitleText("模板详情")
                .setRightText("二维码")
                .setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The QR screen gets the id of the loaded detail, so before loadDetail
                        // succeeds a click only shows a toast.
                        if (detailBean != null) {
                            Intent intent = new Intent(TempletDetailActivity.this, TempletQRCodeActivity.class);
                            intent.putExtra("bean", detailBean.getId());
                            startActivity(intent);
                        } else {
                            showToast("数据异常，请稍后再试");
                        }
                    }
                }).build();
        templateCodeView = (TextView) findViewById(R.id.tv_no_templetdetail);
        titleView = (TextView) findViewById(R.id.tv_title_templetdetail);
        diseaseView = (TextView) findViewById(R.id.tv_disease_templetdetail);
        splitView = (TextView) findViewById(R.id.tv_issplit_templetdetail);
        deleteView = (TextView) findViewById(R.id.tv_delete_templetdetail);
        editView = (TextView) findViewById(R.id.tv_edit_templetdetail);
        copyView = (TextView) findViewById(R.id.tv_copy_templetdetail);
        detailList = (RecyclerView) findViewById(R.id.rv_templetdetail);
        // The adapter starts with no data, and loadDetail fills it later.
        adapter = new TempletDetailAdapter(this, null);
        detailList.setAdapter(adapter);
        detailList.setNestedScrollingEnabled(false);
        detailList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Editing is offered for status 0 and hidden for status 1; any other status keeps the
        // visibility set in the layout.
        if (templet.getStatus() == 0) {
            editView.setVisibility(View.VISIBLE);
        } else if (templet.getStatus() == 1) {
            editView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        deleteView.setOnClickListener(this);
        editView.setOnClickListener(this);
        copyView.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login no request is sent and the views stay empty.
        if (isLoggedIn()) {
            loadDetail();
        }
    }

    private void loadDetail() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("Id", templetId);
        HttpClient.request(this, detailRequestCode, detailUrl, params, this,
                new HttpClient.ResponseCallback() {
                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Exception e, int requestCode) {
                        handleError(e, requestCode);
                    }

                    @Override
                    public void onSuccess(String result) {
                        TempletDetail detail = parseResponse(result, TempletDetail.class);
                        if (detail != null) {
                            saveToken(detail.getToken());
                            detailBean = detail.getMessageJson();
                            templateCodeView.setText(detail.getMessageJson().getTemplateCode());
                            titleView.setText(detail.getMessageJson().getTitle());
                            diseaseView.setText(detail.getMessageJson().getDiseaseName());
                            // An IsSpit value of 0 is shown as 是 (yes), and any other value as 否
                            // (no).
                            splitView.setText(detail.getMessageJson().getIsSpit() == 0 ? "是" : "否");
                            // The adapter gets the items grouped by enterprise, not the raw list.
                            adapter.setNewData(groupByCompany(detailBean.getDetail()));
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Clicks are handled only when canClick returns true.
        if (canClick()) {
            switch (v.getId()) {
                case R.id.tv_copy_templetdetail:
                    if (detailBean != null) {
                        // Copy passes mode 4 with REQUEST_COPY, while edit passes mode 2 with
                        // REQUEST_EDIT; both do nothing until the detail is loaded.
                        TempletEditActivity.start(this, bigType, 4, detailBean, REQUEST_COPY);
                    }
                    break;
                case R.id.tv_delete_templetdetail:
                    // Without a network connection a delete click does nothing, and not even the
                    // confirmation dialog appears.
                    if (isNetworkConnected()) {
                        DialogUtils.getDialogBuilder(
                                this,
                                "提示",
                                "是否确认删除此模板？",
                                "确定",
                                "取消",
                                false,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Login and a loaded detail are checked again when the
                                        // user confirms, because deleteTemplet reads the id from
                                        // detailBean.
                                        if (isLoggedIn() && detailBean != null) {
                                            deleteTemplet();
                                        }
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }
                        ).create().show();
                    }
                    break;
                case R.id.tv_edit_templetdetail:
                    if (detailBean != null) {
                        TempletEditActivity.start(this, bigType, 2, detailBean, REQUEST_EDIT);
                    }
                    break;
            }
        }
    }

    /**
     * Deletes by the id of the loaded detail, not by the id passed in through start.
     */
    private void deleteTemplet() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("Id", detailBean.getId());
        HttpClient.request(this, deleteRequestCode, deleteUrl, params, this,
                new HttpClient.ResponseCallback() {
                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Exception e, int requestCode) {
                        handleError(e, requestCode);
                    }

                    @Override
                    public void onSuccess(String result) {
                        BaseEntity baseEntity = parseResponse(result, BaseEntity.class);
                        if (baseEntity != null) {
                            saveToken(baseEntity.getToken());
                            showToast("删除成功");
                            // RESULT_OK tells the opener that the template is gone; when
                            // parseResponse returns null, no result is set and the screen stays
                            // open.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
    }

    /**
     * 按企业ID将模板药品分组，新分组和已有分组中的新项都插入到最前面
     */
    public static List<MyTempletProduct> groupByCompany(List<TempletDetail.MessageJsonBean.DetailBean> mlist) {
        List<MyTempletProduct> result = new ArrayList<>();
        boolean isExist = false;
        // mlist must not be null. Example with enterprise ids A, B, A for items a1, b1, a2: a1
        // creates group A; b1 finds no group, so B goes in front, giving [B, A]; a2 finds A and
        // goes to the front of its list, giving [B [b1], A [a2, a1]]. Groups and items therefore
        // both come out in reverse order.
        for (int i = 0, len = mlist.size(); i < len; i++) {
            TempletDetail.MessageJsonBean.DetailBean item = mlist.get(i);
            // Reset for each item, so a match found for the previous item cannot stop a new group
            // from being created.
            isExist = false;
            for (int j = 0, olen = result.size(); j < olen; j++) {
                // Groups are matched with equals on the enterprise id, which each new group stores
                // as both its enterprise id and its company id.
                if (result.get(j).getCompanyID().equals(item.getEnterpriseId())) {
                    isExist = true;
                    result.get(j).getProductList().add(0, item);
                    break;
                }
            }
            if (!isExist) {
                MyTempletProduct mtp = new MyTempletProduct();
                mtp.setEnterpriseId(item.getEnterpriseId());
                mtp.setCompanyID(item.getEnterpriseId());
                mtp.setCompanyName(item.getCompanyName());
                mtp.setProductList(new ArrayList<TempletDetail.MessageJsonBean.DetailBean>());
                mtp.getProductList().add(item);
                result.add(0, mtp);
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results from the edit and copy screens are passed on; this screen then closes,
        // so its opener gets RESULT_OK just as after a delete.
        if ((requestCode == REQUEST_EDIT || requestCode == REQUEST_COPY) && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
