/*
 * Edits an existing product entry (a medicine or an instrument) of a template detail, or builds a
 * new one, and returns it to the caller. `start` passes a type string, `bigType` and, for editing,
 * the existing `DetailBean`. `initData` fills the form from that bean, or starts an empty one.
 * Picking a product opens `DosAgeSelectActivity` with request code 0, and `onActivityResult`
 * copies the pick into `detail`. The course dialog sets `isGroup` and shows or hides the
 * per-course row. Save runs `checkInput`, which writes the counts into `detail` before the bean is
 * returned with `RESULT_OK` under "bean".
 */
package com.peltelix.sangel.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltelix.sangel.R;
import com.peltelix.sangel.util.StringUtils;
import com.peltelix.sangel.cusview.LeftTextRightTvEt;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.Dosage;
import com.peltelix.sangel.entity.TempletDetail;

public class DosAgeEditActivity extends BaseActivity implements View.OnClickListener {


    private LeftTextRightTvEt nameItem,isCourseItem;
    private LinearLayout perCourseLayout;
    private EditText perCourseEdit,countEdit;
    private TextView unitView,companyView;
    private View divider;
    private Button saveButton;

    /**
     * 0 selects the medicine fields and 1 the instrument fields in `onActivityResult`. The value
     * is also forwarded to the selection screen.
     */
    private int bigType;
    /**
     * "edit" loads the passed bean; any other value starts an empty one.
     */
    private String type;

    private AlertDialog dialog;
    /**
     * Last product returned by the selection screen.
     */
    private Dosage.MessageJsonBean dosage;
    /**
     * The entry being built. The dialog, `checkInput` and `onActivityResult` all write into it,
     * and it is the object returned on save.
     */
    private TempletDetail.MessageJsonBean.DetailBean detail;


    /**
     * The context is cast to Activity, so it must be one. The caller receives the result under its
     * own request code.
     */
    public static void start(Context context , int bigType ,String type , TempletDetail.MessageJsonBean.DetailBean detail, int requestCode){
        Intent intent = new Intent(context , DosAgeEditActivity.class);
        intent.putExtra("type" ,type);
        intent.putExtra("bigtype" ,bigType);
        intent.putExtra("bean" ,detail);
        ((Activity)context).startActivityForResult(intent,requestCode);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_dosageedit;
    }

    @Override
    protected void initView() {
        type = getIntent().getStringExtra("type");
        bigType = getIntent().getIntExtra("bigtype", 0);
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The divider is used only as a view handle for hiding the keyboard.
                        hideKeyboard(divider);
                        finish();
                    }
                })
                .setTitleText("编辑")
                .build();
        divider = findViewById(R.id.v);
        nameItem = (LeftTextRightTvEt) findViewById(R.id.ltrte_name_dosageedit);
        perCourseLayout = (LinearLayout) findViewById(R.id.ll_percourse_dosageedit);
        isCourseItem = (LeftTextRightTvEt) findViewById(R.id.ltrte_iscourse_dosageedit);
        perCourseEdit = (EditText) findViewById(R.id.et_percourse_dosageedit);
        countEdit = (EditText) findViewById(R.id.et_count_dosageedit);
        unitView = (TextView) findViewById(R.id.tv_unit_dosageedit);
        companyView = (TextView) findViewById(R.id.tv_companyname_dosageedit);
        saveButton = (Button) findViewById(R.id.btn_save_dosageedit);
    }

    @Override
    protected void initData() {
        nameItem.setOnClickListener(this);
        isCourseItem.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // Calling `equals` on `type` requires the "type" extra to be present.
        if(type.equals("edit")){
            detail = getIntent().getParcelableExtra("bean");
            // Shows the medicine name, falling back to the instrument name when the medicine name
            // is empty.
            nameItem.setRightText(StringUtils.isEmpty(detail.getMedicineName())?detail.getInstrumentName():detail.getMedicineName());
            countEdit.setText(detail.getSaleCount());
            unitView.setText(detail.getUnit());
            companyView.setText(detail.getCompanyName());
            String isGroup = detail.getIsGroup();
            // "0" hides the per-course row and "1" shows it and fills the per-course count. Any
            // other value leaves the row as the layout set it.
            if(isGroup.equals("0")){
                isCourseItem.setRightText("否");
                if(perCourseLayout.getVisibility()==View.VISIBLE){
                    perCourseLayout.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                }
            }else if(isGroup.equals("1")){
                isCourseItem.setRightText("是");
                if(perCourseLayout.getVisibility()==View.GONE){
                    perCourseLayout.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                }
                perCourseEdit.setText(detail.getGroupCount());
            }
        }else{
            detail = new TempletDetail.MessageJsonBean.DetailBean();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ltrte_name_dosageedit:
                // Request code 0 is the one `onActivityResult` checks.
                DosAgeSelectActivity.start(this ,bigType ,0);
                break;
            case R.id.ltrte_iscourse_dosageedit:
                // The dialog is built once and reused for every later tap.
                if(dialog == null){
                    dialog = new AlertDialog.Builder(this)
                            .setItems(new String[]{"是","否"}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Index 0 is the first item "是", which stores `isGroup` "1".
                                    // Index 1 stores "0" and clears the group count.
                                    if(which==0){
                                        isCourseItem.setRightText("是");
                                        detail.setIsGroup("1");
                                        if(perCourseLayout.getVisibility()==View.GONE){
                                            perCourseLayout.setVisibility(View.VISIBLE);
                                            divider.setVisibility(View.VISIBLE);
                                        }
                                    }else if(which==1){
                                        isCourseItem.setRightText("否");
                                        detail.setIsGroup("0");
                                        // The per-course field's text is not cleared, but
                                        // `checkInput` reads it only when `isGroup` is "1".
                                        detail.setGroupCount("");
                                        if(perCourseLayout.getVisibility()==View.VISIBLE){
                                            perCourseLayout.setVisibility(View.GONE);
                                            divider.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }).create();
                    dialog.show();
                }else{
                    dialog.show();
                }

                break;
            case R.id.btn_save_dosageedit:
                hideKeyboard(divider);
                // `checkInput` writes the counts into `detail`, and the result is set only when it
                // returns true.
                if(checkInput()){
                    Intent intent = new Intent();
                    intent.putExtra("bean" ,detail);
                    setResult(RESULT_OK , intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The order of these checks matters. Each Integer.parseInt runs only after its field was found
     * non-empty, and isGroup is compared only after it was found non-empty. The first failing rule
     * shows a message, and the entry is left unchanged.
     */
    private boolean checkInput(){
        // Example: with `isGroup` "1" and a per-course count of "3", a purchase count of "10"
        // fails because 10 % 3 is 1. A count of "9" passes and stores group count "3" and sale
        // count "9".
        boolean result = false;
        String percount = perCourseEdit.getText().toString().trim();
        String buycount = countEdit.getText().toString().trim();
        if(TextUtils.isEmpty(detail.getMedicineName())&& StringUtils.isEmpty(detail.getInstrumentName())){
            showToast("请选择产品");
        }else if(TextUtils.isEmpty(detail.getIsGroup())){
            showToast("请选择是否为疗程用药");
        }else if(detail.getIsGroup().equals("1")&& TextUtils.isEmpty(percount)){
            showToast("请输入单疗程数量");
        }else if(detail.getIsGroup().equals("1")&& Integer.parseInt(percount) <=0 ){
            showToast("请输入大于0的整数个的单疗程数量");
        }else if(TextUtils.isEmpty(buycount)){
            showToast("请填写购买数量");
        }else if(Integer.parseInt(buycount)<=0 ){
            showToast("请输入大于0的整数个的购买数量");
        }else if(detail.getIsGroup().equals("1")&& Integer.parseInt(buycount)%(Integer.parseInt(percount)) != 0 ){
            showToast("购买数量应为单疗程数量的整数倍");
        }else{
            // A non-course entry stores "0" as its group count.
            if(detail.getIsGroup().equals("1")){
                detail.setGroupCount(percount);
            }else if(detail.getIsGroup().equals("0")){
                detail.setGroupCount("0");
            }
            // The sale count is written only when every check has passed.
            detail.setSaleCount(buycount);
            result = true;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 0 is applied, so a cancelled pick leaves `detail`
        // unchanged.
        if(requestCode == 0 && resultCode == RESULT_OK){
            dosage = data.getParcelableExtra("bean");
            nameItem.setRightText(dosage.getName());
            unitView.setText(dosage.getUnit());
            companyView.setText(dosage.getCompanyName());
            detail.setUnit(dosage.getUnit());
            detail.setGenericName(dosage.getGenericName());
            detail.setCompanyId(dosage.getCompanyId());
            detail.setEnterpriseId(dosage.getEnterpriseId());
            detail.setCompanyName(dosage.getCompanyName());
            // The id is set to "0" whenever a product is picked, in edit mode as well as for a new
            // entry.
            detail.setId("0");
            // The fields of the other kind are reset to id "0" and an empty name so the entry
            // names a single product. A `bigType` other than 0 or 1 sets neither name.
            if(bigType == 0){
                detail.setMedicineName(dosage.getName());
                detail.setMedicineId(dosage.getId());
                detail.setInstrumentId("0");
                detail.setInstrumentName("");
            }else if(bigType == 1){
                detail.setInstrumentName(dosage.getName());
                detail.setInstrumentId(dosage.getId());
                detail.setMedicineId("0");
                detail.setMedicineName("");
            }

        }
    }
}
