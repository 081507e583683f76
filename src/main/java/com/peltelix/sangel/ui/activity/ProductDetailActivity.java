/*
 * Shows the details of one product, either a drug or an instrument, chosen by the id and type
 * passed in the intent. initView reads the extras and builds the title bar; for instruments the
 * bar gets a right-hand button that opens the usage guidelines as HTML. onCreate sets the
 * visibility of the section headings from detailType and, when the network is connected, requests
 * the matching detail. The success callback saves the returned token and fills the two images and
 * a label/value list shown in a RecyclerView. detailType 0 shows the images, the headings and a
 * company name row; any other value leaves them out.
 */
package com.peltelix.sangel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peltelix.sangel.R;
import com.peltelix.sangel.adapter.NameInfoAdapter;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.DrugDetail;
import com.peltelix.sangel.entity.InstrumentDetail;
import com.peltelix.sangel.entity.NameInfoItem;
import com.peltelix.sangel.util.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详细页
 */
public class ProductDetailActivity extends BaseActivity  {

    private String TAG = "ProductDetailActivity";
    /**
     * This is sent as the "Id" request parameter by both load methods.
     */
    private String productId;
    /**
     * Only 0 and 1 start a load; any other value gets the instrument-style title but no request.
     */
    private int type;   // 0 药品 1 器材
    /**
     * Read in onCreate for the headings and in both fill methods for the images and the company
     * row.
     */
    private int detailType; //0 显示图片及企业名称，其他值不显示

    private TextView picNameText;
    private TextView detailNameText;
    private ImageView picImageView1;
    private ImageView picImageView2;
    private RecyclerView recyclerView;
    /**
     * This list is shared with the adapter. The fill methods append to it and then notify, and
     * nothing in this class clears it, so every successful load adds rows after any already there.
     */
    private List<NameInfoItem> itemList;
    private NameInfoAdapter adapter;

    /**
     * The instrument success callback sets this; before that response arrives, the guidelines
     * button passes the initial value.
     */
    private String guidelines = "";

    /**
     * The extra keys must match the ones read in initView.
     */
    public static  void start(Context context,String id,int type,int detailtype){
        Intent intent=new Intent(context,ProductDetailActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("type",type);
        intent.putExtra("detailtype",detailtype);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_productdetail;
    }

    @Override
    protected void initView() {
        productId = getIntent().getStringExtra("id");
        // Missing extras default to 0, which means a drug page with images and headings shown.
        type = getIntent().getIntExtra("type", 0);
        detailType = getIntent().getIntExtra("detailtype", 0);
        if (type == 0) {
            new TitleBuilder(this).setLeftImage(R.drawable.ic_back).setTitleText("药品介绍").build();
        } else {
            new TitleBuilder(this).setLeftImage(R.drawable.ic_back).setTitleText("耗材介绍").setRightText("使用指南").setRightListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // guidelines is read when the button is clicked, not when the title is built,
                    // so a value loaded later is still used.
                    WebViewActivity.startHtml(ProductDetailActivity.this,"使用指南",guidelines);

                }
            }).build();
        }

        picNameText = (TextView) findViewById(R.id.tv_picname_productdetail);
        detailNameText = (TextView) findViewById(R.id.tv_detailname_productdetail);
        picImageView1 = (ImageView) findViewById(R.id.iv_01_productdetail);
        picImageView2 = (ImageView) findViewById(R.id.iv_02_productdetail);
        recyclerView = (RecyclerView) findViewById(R.id.rv_productdetail);
        //初始化列表
        itemList = new ArrayList<NameInfoItem>();
        adapter = new NameInfoAdapter(itemList);
        recyclerView.setAdapter(adapter);
        // Adds a divider between the label/value rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so the list does not take part as a nested scroll child
        // of an enclosing layout.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

    }

    @Override
    protected void initListener() {

    }

    /**
     * 获取页面数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The text views used here come from initView, so they must be bound before super.onCreate
        // returns.
        if (detailType==0){
            picNameText.setVisibility(View.VISIBLE);
            detailNameText.setVisibility(View.VISIBLE);
        }else{
            picNameText.setVisibility(View.GONE);
            detailNameText.setVisibility(View.GONE);
        }
        // With no connection no request is sent and the list stays empty.
        if(isNetworkConnected()) {
            if (type == 0) {
                // The heading texts are set even when detailType has hidden the headings.
                picNameText.setText("药品图片");
                detailNameText.setText("药品详情");
                loadDrugDetail();
            } else if (type == 1) {
                picNameText.setText("器械图片");
                detailNameText.setText("器械详情");
                loadInstrumentDetail();
            }
        }
    }

    /**
     * 获取药品详细数据
     */
    private void loadDrugDetail() {
        // Every outcome ends in onFinish, which hides the indicator again.
        showLoading();
        Map<String, String> map = new HashMap<String, String>();
        map.put("Id", productId);
        // ProductCode is sent with no value; the lookup goes by Id alone.
        map.put("ProductCode", "");

        HttpClient.request(ProductDetailActivity.this, 116, ApiUrls.getMedicineDataUrl(), map, ProductDetailActivity.this, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                DrugDetail drugDetail = parseResponse(content, DrugDetail.class);
                // A null parse result leaves the page unchanged and the token unsaved.
                if (drugDetail != null) {
                    // The token is stored before any views are filled.
                    saveToken(drugDetail.getToken());
                    fillDrugDetail(drugDetail.getMessageJson());
                }
            }


            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onError(Exception e, int statusCode) {
                handleError(e, statusCode);
            }
        });
    }

    /**
     * 获取器械详细数据
     */
    private void loadInstrumentDetail() {
        showLoading();
        Map<String, String> map = new HashMap<String, String>();
        map.put("Id", productId);
        map.put("ProductCode", "");

        HttpClient.request(ProductDetailActivity.this, 118, ApiUrls.getInstrumentDataUrl(), map, ProductDetailActivity.this, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                InstrumentDetail instrumentDetail = parseResponse(content, InstrumentDetail.class);
                if (instrumentDetail != null) {
                    saveToken(instrumentDetail.getToken());
                    // guidelines is set before the list is filled, so the title-bar button already
                    // has it once the rows appear.
                    guidelines =instrumentDetail.getMessageJson().getGuidelines();
                    fillInstrumentDetail(instrumentDetail.getMessageJson());
                }
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onError(Exception e, int statusCode) {
                handleError(e, statusCode);
            }
        });
    }

    /**
     * 填充药品详细数据
     */
    private void fillDrugDetail(DrugDetail.MessageJsonBean drugDetailMessage) {
        // An image is shown only when its URL is non-empty and detailType is 0; otherwise the view
        // keeps the visibility it had.
        if (!TextUtils.isEmpty(drugDetailMessage.getBigImg1Url())&&detailType==0) {
            picImageView1.setVisibility(View.VISIBLE);
            // Glide shows the placeholder while loading and the same drawable on failure;
            // dontAnimate turns off the transition when the image arrives.
            Glide.with(this)
                    .load(drugDetailMessage.getBigImg1Url())
                    .dontAnimate()
                    .error(R.drawable.ic_pic_plachholer)
                    .placeholder(R.drawable.ic_pic_plachholer)
                    .into(picImageView1);

        }
        if (!TextUtils.isEmpty(drugDetailMessage.getBigImg2Url())&&detailType==0) {
            picImageView2.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(drugDetailMessage.getBigImg2Url())
                    .dontAnimate()
                    .error(R.drawable.ic_pic_plachholer)
                    .placeholder(R.drawable.ic_pic_plachholer)
                    .into(picImageView2);

        }
        //填充列表数据
        itemList.add(new NameInfoItem("商品名称", drugDetailMessage.getName()));
        // Rows appear in the order they are added here.
        itemList.add(new NameInfoItem("通用名称", drugDetailMessage.getGenericName()));
        itemList.add(new NameInfoItem("英文名称", drugDetailMessage.getEnglishName()));
        itemList.add(new NameInfoItem("汉语拼音", drugDetailMessage.getHanyuPinyin()));
        itemList.add(new NameInfoItem("批号", drugDetailMessage.getApprovalNumber()));
        itemList.add(new NameInfoItem("成分", drugDetailMessage.getMainComponent()));
        itemList.add(new NameInfoItem("性    状", drugDetailMessage.getCharacter()));
        itemList.add(new NameInfoItem("适应症", drugDetailMessage.getFunctionIndications()));
        itemList.add(new NameInfoItem("规    格", drugDetailMessage.getSpecifications()));
        itemList.add(new NameInfoItem("用法用量", drugDetailMessage.getAsageAndDosage()));
        itemList.add(new NameInfoItem("药物互相作用",drugDetailMessage.getInteraction()));
        itemList.add(new NameInfoItem("不良反应", drugDetailMessage.getAdverseReaction()));
        itemList.add(new NameInfoItem("禁    忌", drugDetailMessage.getTaboo()));
        itemList.add(new NameInfoItem("注意事项", drugDetailMessage.getMainitems()));
        itemList.add(new NameInfoItem("贮    藏", drugDetailMessage.getStorage()));
        itemList.add(new NameInfoItem("有效期", drugDetailMessage.getTermOfValidity()));
        // With detailType 0 the drug list has 18 rows: 16 fixed rows, the company row and the
        // manufacturer row. Otherwise it has 17.
        if (detailType==0){
            itemList.add(new NameInfoItem("企业名称", drugDetailMessage.getCompanyName()));
        }
        // The manufacturer row is always last, after the optional company row.
        itemList.add(new NameInfoItem("生产厂家", drugDetailMessage.getProductCompany()));
        //通知列表更新
        adapter.notifyDataSetChanged();
    }

    /**
     * 填充器械详细数据
     */
    private void fillInstrumentDetail(InstrumentDetail.MessageJsonBean instrumentDetailMessage) {
        // The same image rule applies as for drugs: a non-empty URL and detailType 0.
        if (!TextUtils.isEmpty(instrumentDetailMessage.getBigImg1Url())&&detailType==0) {
            picImageView1.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(instrumentDetailMessage.getBigImg1Url())
                    .dontAnimate()
                    .error(R.drawable.ic_pic_plachholer)
                    .placeholder(R.drawable.ic_pic_plachholer)
                    .into(picImageView1);
        }
        if (!TextUtils.isEmpty(instrumentDetailMessage.getBigImg2Url())&&detailType==0) {
            picImageView2.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(instrumentDetailMessage.getBigImg2Url())
                    .dontAnimate()
                    .error(R.drawable.ic_pic_plachholer)
                    .placeholder(R.drawable.ic_pic_plachholer)
                    .into(picImageView2);
        }
        //填充列表数据
        itemList.add(new NameInfoItem("商品名称", instrumentDetailMessage.getName()));
        itemList.add(new NameInfoItem("通用名称", instrumentDetailMessage.getGenericName()));
        itemList.add(new NameInfoItem("批准文号", instrumentDetailMessage.getApprovalNumber()));
        itemList.add(new NameInfoItem("品    牌", instrumentDetailMessage.getBrand()));
        itemList.add(new NameInfoItem("规    格", instrumentDetailMessage.getSpecifications()));
        itemList.add(new NameInfoItem("重    量", instrumentDetailMessage.getWeight()));
        itemList.add(new NameInfoItem("主要材料", instrumentDetailMessage.getMainMaterial()));
        itemList.add(new NameInfoItem("适用范围", instrumentDetailMessage.getScopeofapplication()));
        // With detailType 0 the instrument list has 10 rows: 8 fixed rows, the company row and the
        // manufacturer row. Otherwise it has 9.
        if (detailType==0){
            itemList.add(new NameInfoItem("企业名称", instrumentDetailMessage.getCompanyName()));
        }
        itemList.add(new NameInfoItem("生产厂家", instrumentDetailMessage.getProductCompany()));
        //通知列表更新
        adapter.notifyDataSetChanged();
    }



}
