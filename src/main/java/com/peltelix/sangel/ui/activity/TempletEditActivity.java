/*
 * Lets the user create or edit a template made of a title, a disease (picked from a list or typed
 * in), a split option and a list of products grouped by enterprise, then posts it to a save
 * endpoint. start passes the category, the template type and an optional template bean; initView
 * picks the save URL and prefills the form from the bean when editing. Product add and edit open
 * DosAgeEditActivity, and onActivityResult merges the returned item into templetProducts after
 * isDuplicate rejects repeats. The save button runs validateInput and then submit, which flattens
 * the groups into one JSON detail string. currentProductIndex and selectedItemPosition are set
 * before launching an edit and are read by both isDuplicate and the edit result handler.
 */
package com.peltelix.sangel.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.sangel.R;
import com.peltelix.sangel.adapter.TempletEditAdapter;
import com.peltelix.sangel.adapter.TempletEditItemAdapter;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.util.DialogUtils;
import com.peltelix.sangel.util.HttpClient;
import com.peltelix.sangel.util.JsonUtils;
import com.peltelix.sangel.util.StringUtils;
import com.peltelix.sangel.cusview.LeftTextRightTvEt;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.BaseEntity;
import com.peltelix.sangel.entity.DiseaseSearch;
import com.peltelix.sangel.entity.InstrumentTempletUpBean;
import com.peltelix.sangel.entity.MedicineTempletUpBean;
import com.peltelix.sangel.entity.MyTempletProduct;
import com.peltelix.sangel.entity.TempletDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//模板编辑：包含模板编辑和模板新增
public class TempletEditActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = TempletEditActivity.class.getSimpleName();
    private LeftTextRightTvEt titleEdit;//填写标题

    private View divider;
    //模板类型选择布局
    private LinearLayout typeLayout;
    private RadioGroup typeRadioGroup;//模板类型选择：系统和手工
    private RadioButton systemRadio;//模板系统选择
    private RadioButton handRadio;//模板手工选择

    private LinearLayout selectLayout;//系统模板选择时展示：病症选择
    private LinearLayout inputLayout;//手工模板选择时展示：病症输入
    private LeftTextRightTvEt diseaseSelectEdit;//病症选择
    private LeftTextRightTvEt diseaseInputEdit;//输入病症

    private RadioGroup splitRadioGroup;//拆零选择
    private RadioButton canSplitRadio;//允许拆零
    private RadioButton noSplitRadio;//禁止拆零
    private Button addDosageButton;//添加剂量按钮

    private RecyclerView recyclerView;//模板明细
    private TempletEditAdapter adapter;//模板编辑的适配器
    /**
     * The same list instance is handed to TempletEditAdapter, so changing it and calling
     * notifyDataSetChanged redraws the groups; each entry holds the products of one enterprise.
     */
    List<MyTempletProduct> templetProducts;//模板列表（模板明细）

    private String sourceType;  //系统（sys）;手工（hand）
    private String diseaseId;//病症id=系统（病症id）;手工（“0”）
    private String diseaseName;//病症名称
    private int type;//模板类别
    private int bigType;//大类,0用药模板，1处置模板
    private TempletDetail.MessageJsonBean templetBean;//编辑模板传递过来的一个模板信息

    /**
     * Set from the tapped item's inner adapter before edit or delete, and set to -1 after an add
     * so that isDuplicate skips no existing item.
     */
    private int currentProductIndex = 0;//当前操作的公司索引
    /**
     * Together with currentProductIndex this marks the item under edit; -1 means no item is being
     * edited.
     */
    private int selectedItemPosition = -1;//记录编辑item的内部位置

    /**
     * Passed as the request code to HttpClient.post, distinguishing the medicine save (123) from
     * the instrument save (130).
     */
    private int bigTypeCode = 0;//保存接口的请求码
    private String apiUrl = "";//添加的接口


    /**
     * The context is cast to Activity, so the caller must be an Activity; the extra keys must
     * match the ones read in initView, and bean is only read there when templetType is 2, 3 or 4.
     */
    public static void start(Context context, int bigType, int templetType, TempletDetail.MessageJsonBean bean, int requestCode) {
        Intent intent = new Intent(context, TempletEditActivity.class);
        intent.putExtra("bigtype", bigType);
        intent.putExtra("type", templetType);
        intent.putExtra("bean", bean);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_templetadd;
    }

    @Override
    protected void initView() {
        // Missing extras give type 0 and bigType -1, which the style check below treats as bad
        // data.
        type = getIntent().getIntExtra("type", 0);
        bigType = getIntent().getIntExtra("bigtype", -1);

        // bigType selects both the save URL and the request code passed to HttpClient.post. Any
        // value other than 0 or 1 leaves apiUrl empty.
        if (bigType == 0) {
            bigTypeCode = 123;
            apiUrl = ApiUrls.saveMedicineTemplateUrl();
        } else if (bigType == 1) {
            bigTypeCode = 130;
            apiUrl = ApiUrls.saveInstrumentTemplateUrl();
        }

        // The right-hand "保存" text reports to this activity's onClick, which recognises it by
        // R.id.rl_right_title.
        new TitleBuilder(this).setLeftImage(R.drawable.ic_back).
                setTitleText("模板编辑").
                setRightText("保存").
                setRightListener(this).
                build();
        divider = findViewById(R.id.v);
        titleEdit = (LeftTextRightTvEt) findViewById(R.id.ltrte_title_templetadd);
        typeLayout = (LinearLayout) findViewById(R.id.ll_type_templetadd);
        typeRadioGroup = (RadioGroup) this.findViewById(R.id.rg_type_templetadd);
        systemRadio = (RadioButton) findViewById(R.id.rb_system_templetadd);
        handRadio = (RadioButton) findViewById(R.id.rb_hand_templetadd);
        selectLayout = (LinearLayout) findViewById(R.id.ll_select_templetadd);
        inputLayout = (LinearLayout) findViewById(R.id.ll_input_templetadd);
        diseaseSelectEdit = (LeftTextRightTvEt) findViewById(R.id.ltrte_diseaseselect_templetadd);
        diseaseInputEdit = (LeftTextRightTvEt) findViewById(R.id.ltrte_diseaseinput_templetadd);
        splitRadioGroup = (RadioGroup) this.findViewById(R.id.rg_split_templetadd);
        canSplitRadio = (RadioButton) findViewById(R.id.rb_cansplit_templetadd);
        noSplitRadio = (RadioButton) findViewById(R.id.rb_nosplit_templetadd);

        addDosageButton = (Button) findViewById(R.id.btn_adddosage_templetadd);

        recyclerView = (RecyclerView) findViewById(R.id.rv_dosage);

        //适配器赋值
        templetProducts = new ArrayList<>();
        // The adapter shares templetProducts rather than a copy, which is why later code edits the
        // list directly.
        adapter = new TempletEditAdapter(this, templetProducts);
        recyclerView.setAdapter(adapter);
        //设置管理器
        LinearLayoutManager manager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(manager);

        //样式处理
        if (bigType == -1 || type == 0) {
            // On bad data only a toast is shown; the screen stays open with an empty form and no
            // prefilled values.
            showToast("当前数据有误，请稍后再试");
        } else {
            if (bigType == 0) {
                addDosageButton.setText("产品选择");
            } else if (bigType == 1) {
                addDosageButton.setText("产品选择");
                //固定手工模板
                handRadio.setChecked(true);
                inputLayout.setVisibility(View.VISIBLE);
                selectLayout.setVisibility(View.GONE);
                // "0" marks a typed disease; validateInput and submit both rely on this value for
                // hand templates.
                diseaseId = "0";
                diseaseInputEdit.setRightText("治疗护理");
                // The disease text is fixed to "治疗护理" and cannot be edited, and the type row is
                // hidden so the hand choice cannot be switched to system.
                diseaseInputEdit.setEditTextEnabled(false);
                typeLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
            // Types 2, 3 and 4 all prefill from the bean, but submit sends the bean's Id only for
            // type 2; types 3 and 4 save with Id "0".
            if (type == 2 || type == 3 || type == 4) {
                templetBean = getIntent().getParcelableExtra("bean");
                // The bean's detail list goes through TempletDetailActivity.groupByCompany before
                // filling the shared list, so the adapter always receives grouped entries.
                templetProducts.addAll(TempletDetailActivity.groupByCompany(templetBean.getDetail()));
                adapter.notifyDataSetChanged();
                titleEdit.setRightText(templetBean.getTitle());
                // An IsSpit of 0 selects "allow splitting", matching the "0" that submit sends for
                // rb_cansplit_templetadd.
                if (templetBean.getIsSpit() == 0) {
                    canSplitRadio.setChecked(true);
                } else {
                    noSplitRadio.setChecked(true);
                }
                // An empty or "0" disease id is read as a hand template; any other id restores the
                // system selection and its disease name.
                if (StringUtils.isEmpty(templetBean.getDiseaseId()) || "0".equals(templetBean.getDiseaseId())) {
                    handRadio.setChecked(true);
                    inputLayout.setVisibility(View.VISIBLE);
                    selectLayout.setVisibility(View.GONE);
                    diseaseId = "0";
                    diseaseName = templetBean.getDiseaseName();
                    diseaseInputEdit.setRightText(diseaseName);
                } else {
                    systemRadio.setChecked(true);
                    inputLayout.setVisibility(View.GONE);
                    selectLayout.setVisibility(View.VISIBLE);
                    diseaseId = templetBean.getDiseaseId();
                    diseaseName = templetBean.getDiseaseName();
                    diseaseSelectEdit.setRightText(diseaseName);
                }
            }
        }
    }

    @Override
    protected void initListener() {
        diseaseSelectEdit.setOnClickListener(this);
        addDosageButton.setOnClickListener(this);
        // Both radio listeners only swap the two layouts; diseaseId is left unchanged, and submit
        // sends "0" for hand templates whatever it holds.
        handRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectLayout.setVisibility(View.GONE);
                    inputLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        systemRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectLayout.setVisibility(View.VISIBLE);
                    inputLayout.setVisibility(View.GONE);
                }
            }
        });
        //“添加剂量”条目的所有操作
        adapter.setOnTempletDetailItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
                // The adapter in the callback is a TempletEditItemAdapter, and position indexes an
                // item inside that group; getPosition gives the group index stored for the delete
                // branch and the edit result.
                currentProductIndex = ((TempletEditItemAdapter) adapter).getPosition();//获得公司的索引对象
                switch (view.getId()) {
                    case R.id.tv_edit_templetedititem:
                        selectedItemPosition = position;
                        // Request code 0 marks an edit, so onActivityResult replaces the item at
                        // currentProductIndex/selectedItemPosition.
                        DosAgeEditActivity.start(TempletEditActivity.this, bigType, "edit",
                                (TempletDetail.MessageJsonBean.DetailBean) adapter.getData().get(position), 0);
                        break;
                    case R.id.tv_delete_templetedititem:
                        DialogUtils.getDialogBuilder(TempletEditActivity.this, "提示", "是否确认删除此项？", "确定", "取消", true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes the item from the inner adapter's data; when that leaves
                                // the group empty, the outer adapter drops the whole group at
                                // currentProductIndex.
                                adapter.remove(position);
                                //此公司下已经无产品，刷新公司列表
                                if (adapter.getData().size() == 0) {
                                    TempletEditActivity.this.adapter.remove(currentProductIndex);
                                }
                            }
                        }, null).create().show();
                        break;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_right_title:
                // The checks short-circuit in order, so canClick runs only after the input is
                // valid; validateInput also sets sourceType, which submit reads.
                if (checkLogin() && checkNetwork() && validateInput() && canClick()) {
                    submit();
                }
                break;
            //添加剂量进入添加剂量的选择界面
            case R.id.btn_adddosage_templetadd:
                // Clearing the edit position and using request code 1 tells onActivityResult to
                // insert a new item rather than replace one.
                selectedItemPosition = -1;
                DosAgeEditActivity.start(this, bigType, "add", null, 1);
                break;
            case R.id.ltrte_diseaseselect_templetadd:
                intent.setClass(this, DiseaseSelectActivity.class);
                // Request code 2 returns a selected disease that fills diseaseId and the select
                // field.
                startActivityForResult(intent, 2);
                break;

        }
    }

    /**
     * sourceType is taken from the checked radio, then the checks run in order and stop at the
     * first failure with a toast. For example, system chosen with diseaseId "0" fails with "请选择病症"
     * even when a title and products are present.
     */
    private boolean validateInput() {
        //模板类型
        if (typeRadioGroup.getCheckedRadioButtonId() == R.id.rb_system_templetadd) {
            sourceType = "sys";
        } else if (typeRadioGroup.getCheckedRadioButtonId() == R.id.rb_hand_templetadd) {
            sourceType = "hand";
        }
        if (TextUtils.isEmpty(titleEdit.getRightText())) {
            showToast("请填写模板标题");
            return false;
        } else if (sourceType.equals("sys") && (TextUtils.isEmpty(diseaseId) || diseaseId.equals("0"))) {
            showToast("请选择病症");
            return false;
        } else if (sourceType.equals("hand") && TextUtils.isEmpty(diseaseInputEdit.getRightText())) {
            showToast("请输入病症");
            return false;
        } else if (templetProducts.isEmpty()) {
            showToast("请添加产品");
            return false;
        }
        return true;
    }

    private void submit() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        // Only type 2 keeps the existing Id; every other type sends "0".
        params.put("Id", type == 2 ? templetBean.getId() : "0");
        params.put("Title", titleEdit.getRightText());
        // Hand templates always send DiseaseId "0". DiseaseName is read from the input field for
        // hand templates and from the select field otherwise.
        params.put("DiseaseId", sourceType.equals("sys") ? diseaseId : "0");
        params.put("DiseaseName", sourceType.equals("hand") ? diseaseInputEdit.getRightText() : diseaseSelectEdit.getRightText());
        params.put("IsSpit", splitRadioGroup.getCheckedRadioButtonId() == R.id.rb_cansplit_templetadd ? "0" : "1");//是否拆零（0：是） （1：不是）
        // The groups are flattened in display order and then serialized by buildDetailJson.
        params.put("Detail", buildDetailJson(flattenProducts(templetProducts)));
        HttpClient.post(this, bigTypeCode, apiUrl, params, this, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String body) {
                // Only a non-null parse result saves the token, returns RESULT_OK and closes the
                // screen; otherwise the form stays open.
                BaseEntity baseEntity = parseResponse(body, BaseEntity.class);
                if (baseEntity != null) {
                    saveToken(baseEntity.getToken());
                    showToast(type == 2 ? "编辑成功" : "添加成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFinish() {
                // Hides the loading indicator that showLoading opened at the start of submit.
                hideLoading();
            }

            @Override
            public void onError(Exception e, int errorCode) {
                handleError(e, errorCode);
            }
        });
    }

    //处理添加剂量销毁界面后返回的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the edit result; the returned item replaces the one at
        // currentProductIndex/selectedItemPosition.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                TempletDetail.MessageJsonBean.DetailBean dosageBean = data.getParcelableExtra("bean");
                // isDuplicate skips the item under edit, so saving an edit with the same product
                // is not reported as a repeat.
                if (!(isDuplicate(dosageBean))) {
                    //移除原先位置的item，重新添加新的
                    templetProducts.get(currentProductIndex).getProductList().remove(selectedItemPosition);
                    //判断新的item所属的公司，是否存在于当前公司列表
                    int isExist = -1;
                    // The old item is removed first, then the enterprise search runs, so an item
                    // whose enterprise changed is moved to the matching group.
                    for (int i = 0; i < templetProducts.size(); i++) {
                        if ((dosageBean.getEnterpriseId()).equals(templetProducts.get(i).getEnterpriseId())) {
                            isExist = i;
                            break;
                        }
                    }
                    // For example, editing an item of enterprise A so that it now belongs to
                    // enterprise B, which is not listed, inserts a new B group at index 0 holding
                    // that item.
                    if (isExist == -1) {//若不存在，则新加入一个company，然后进行放置
                        MyTempletProduct product = new MyTempletProduct();
                        product.setCompanyName(dosageBean.getCompanyName());
                        product.setCompanyID(dosageBean.getCompanyId());
                        product.setEnterpriseId(dosageBean.getEnterpriseId());
                        product.setProductList(new ArrayList<TempletDetail.MessageJsonBean.DetailBean>());
                        product.getProductList().add(dosageBean);
                        templetProducts.add(0, product);
                    } else {//若存在，则对应的公司列表中添加这个item
                        templetProducts.get(isExist).getProductList().add(0, dosageBean);
                    }
                    //清空productList为0的company
                    for (int i = 0; i < templetProducts.size(); i++) {
                        // Drops groups left empty by the removal above, such as A when its only
                        // item moved to B.
                        if (templetProducts.get(i).getProductList().size() == 0) {
                            templetProducts.remove(i);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 1) {//处理新增剂量销毁界面后的结果
            if (resultCode == Activity.RESULT_OK) {
                // Both markers are -1 so that isDuplicate compares the new item against every
                // existing item.
                currentProductIndex = -1;
                selectedItemPosition = -1;
                TempletDetail.MessageJsonBean.DetailBean dosageBean = data.getParcelableExtra("bean");
                if (!(isDuplicate(dosageBean))) {
                    int isExist = -1;
                    for (int i = 0; i < templetProducts.size(); i++) {
                        if ((dosageBean.getEnterpriseId()).equals(templetProducts.get(i).getEnterpriseId())) {
                            isExist = i;
                            break;
                        }
                    }
                    // A new enterprise becomes a new group at the front; an existing one gets the
                    // item at the front of its list.
                    if (isExist == -1) {
                        MyTempletProduct product = new MyTempletProduct();
                        product.setEnterpriseId(dosageBean.getEnterpriseId());
                        product.setCompanyName(dosageBean.getCompanyName());
                        product.setCompanyID(dosageBean.getCompanyId());
                        product.setProductList(new ArrayList<TempletDetail.MessageJsonBean.DetailBean>());
                        product.getProductList().add(dosageBean);
                        templetProducts.add(0, product);
                    } else {
                        templetProducts.get(isExist).getProductList().add(0, dosageBean);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 2) {//病症选择结果
            if (resultCode == Activity.RESULT_OK) {
                DiseaseSearch.MessageJsonBean bean = data.getParcelableExtra("bean");
                // Only the system select field is updated; the hand input field is left as it was.
                diseaseId = bean.getId();
                diseaseName = bean.getName();
                diseaseSelectEdit.setRightText(diseaseName);
            }
        }
    }

    //判断新增产品是否已存在的方法
    private boolean isDuplicate(TempletDetail.MessageJsonBean.DetailBean bean) {
        // Walks every group and item except the one at (currentProductIndex,
        // selectedItemPosition). An existing item whose medicine id is empty or "0" is compared by
        // instrument id, otherwise by medicine id. For example, adding medicine "M" while group 1,
        // item 0 already holds "M" returns true.
        boolean isDuplicate = false;
        for (int i = 0; i < templetProducts.size(); i++) {
            MyTempletProduct product = templetProducts.get(i);
            for (int j = 0; j < product.getProductList().size(); j++) {
                if (i == currentProductIndex && j == selectedItemPosition) {
                    isDuplicate = false;
                } else {
                    if (StringUtils.isEmpty(product.getProductList().get(j).getMedicineId())
                            || "0".equals(product.getProductList().get(j).getMedicineId())) {
                        if (product.getProductList().get(j).getInstrumentId().equals(bean.getInstrumentId())) {
                            isDuplicate = true;
                            break;
                        }
                    } else {
                        if (product.getProductList().get(j).getMedicineId().equals(bean.getMedicineId())) {
                            isDuplicate = true;
                            break;
                        }
                    }
                }

            }
            // On the first group with a match, a toast names the product (medicine name, or
            // instrument name when that is empty) and the method returns at once.
            if (isDuplicate == true) {
                showToast("当前模板的列表中已有产品" + (StringUtils.isEmpty(bean.getMedicineName()) ? bean.getInstrumentName() : bean.getMedicineName()) + "，不允许重复添加");
                return true;
            }
        }
        return isDuplicate;
    }

    //将所有的分组产品列表，合并为一个List
    public List<TempletDetail.MessageJsonBean.DetailBean> flattenProducts(List<MyTempletProduct> products) {
        // Keeps group order, then item order within each group, so the list matches what is shown
        // on screen.
        List<TempletDetail.MessageJsonBean.DetailBean> temps = new ArrayList<>();
        for (int i = 0; i < products.size(); i++) {
            for (int j = 0; j < products.get(i).getProductList().size(); j++) {
                temps.add(products.get(i).getProductList().get(j));
            }
        }
        return temps;
    }

    //构建json
    public String buildDetailJson(List<TempletDetail.MessageJsonBean.DetailBean> detailBeen) {
        List<MedicineTempletUpBean> medicineTemplets = new ArrayList<>();
        List<InstrumentTempletUpBean> instrumentTemplets = new ArrayList<>();
        for (int i = 0; i < detailBeen.size(); i++) {
            TempletDetail.MessageJsonBean.DetailBean detailBean = detailBeen.get(i);
            // An empty or "0" medicine id files the item as an instrument; any other id files it
            // as a medicine.
            if (StringUtils.isEmpty(detailBean.getMedicineId())
                    || "0".equals(detailBean.getMedicineId())) {
                instrumentTemplets.add(new InstrumentTempletUpBean(detailBean.getInstrumentId(), detailBean.getInstrumentName(),
                        detailBean.getGenericName(), detailBean.getIsGroup(), detailBean.getGroupCount(), detailBean.getSaleCount(),
                        detailBean.getUnit(), detailBean.getEnterpriseId(), detailBean.getCompanyName(), detailBean.getCompanyId()));
            } else {
                medicineTemplets.add(new MedicineTempletUpBean(detailBean.getMedicineId(), detailBean.getMedicineName(),
                        detailBean.getGenericName(), detailBean.getIsGroup(), detailBean.getGroupCount(), detailBean.getSaleCount(),
                        detailBean.getUnit(), detailBean.getEnterpriseId(), detailBean.getCompanyName(), detailBean.getCompanyId()));
            }
        }
        // If any medicine is present only the medicine list is serialized; for example, two
        // medicines and one instrument produce JSON holding just the two medicines.
        return !medicineTemplets.isEmpty() ? JsonUtils.toJson(medicineTemplets) : JsonUtils.toJson(instrumentTemplets);
    }
}
