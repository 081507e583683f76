/*
 * Lets the user browse drugs, build a selection with a count for each drug, review it in a bottom
 * popup and pass it on for confirmation. drugs and selectedDrugs hold the same DrugNormal objects,
 * and the count lives on each object, so a change made from either list shows in both adapters.
 * changeCount is the single path for adding and reducing, and reaching zero opens a dialog that
 * either removes the drug from selectedDrugs or puts its count back to 1. The confirm button
 * passes selectedDrugs on only when it is non-empty.
 */
package com.peltelix.sangel.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.sangel.R;
import com.peltelix.sangel.adapter.DrugNormalAdapter;
import com.peltelix.sangel.adapter.DrugNormalPrescriptionAdapter;
import com.peltelix.sangel.entity.DrugNormal;
import com.peltelix.sangel.util.WindowUtil;

import java.util.ArrayList;
import java.util.List;

public class DrugNormalActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    RelativeLayout leftLayout, rightLayout;
    EditText searchEdit;
    RecyclerView recyclerView;
    DrugNormalAdapter adapter;
    List<DrugNormal> drugs;

    LinearLayout bottomLayout;
    TextView allDrugsText;
    Button confirmButton;

    PopupWindow prescriptionPopup;
    View prescriptionView;
    RecyclerView prescriptionRecycler;
    DrugNormalPrescriptionAdapter prescriptionAdapter;

    /**
     * Shared by reference with both adapters, which is why every change is followed by notifying
     * them; contains, indexOf and remove all match through DrugNormal.equals.
     */
    List<DrugNormal> selectedDrugs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs drugs and adapter from initViews to exist already.
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drugnormal;
    }

    @Override
    protected void initViews() {
        leftLayout = (RelativeLayout) findViewById(R.id.rl_left_drugnormal);
        rightLayout = (RelativeLayout) findViewById(R.id.rl_right_drugnormal);
        searchEdit = (EditText) findViewById(R.id.et_search_drugnormal);
        recyclerView = (RecyclerView) findViewById(R.id.rv_drugnormal);
        drugs = new ArrayList<>();
        selectedDrugs = new ArrayList<>();
        // The adapter gets selectedDrugs as well as drugs, so its rows can reflect the current
        // selection.
        adapter = new DrugNormalAdapter(this, drugs, selectedDrugs);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        bottomLayout = (LinearLayout) findViewById(R.id.ll_bot_drugnormal);
        allDrugsText = (TextView) findViewById(R.id.tv_all_drugnormal);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        allDrugsText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(this);
        adapter.setOnItemClickListener(new DrugNormalItemClickListener(this));
        adapter.setOnItemChildClickListener(new DrugNormalItemChildClickListener(this));


        // The popup is built once here and reused; showPrescription refreshes its adapter before
        // each showing.
        prescriptionView = LayoutInflater.from(this).inflate(R.layout.view_prescription, null);
        prescriptionAdapter = new DrugNormalPrescriptionAdapter(selectedDrugs);
        prescriptionRecycler = (RecyclerView) prescriptionView.findViewById(R.id.rv_prescription_drugnormal);
        prescriptionRecycler.setAdapter(prescriptionAdapter);
        prescriptionRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        prescriptionAdapter.setOnItemClickListener(new PrescriptionItemClickListener(this));
        prescriptionAdapter.setOnItemChildClickListener(new PrescriptionItemChildClickListener(this));
        // Full width; height is the second entry of getScreenSize divided by 2.5 and truncated, so
        // 1920 gives 768.
        prescriptionPopup = new PopupWindow(prescriptionView, ViewGroup.LayoutParams.MATCH_PARENT, (int)(WindowUtil.getScreenSize(this)[1]/2.5));
        prescriptionPopup.setOutsideTouchable(true);
        prescriptionPopup.setFocusable(true);
        prescriptionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        prescriptionPopup.setAnimationStyle(R.style.pop_bot_anim);
        // Restores full window alpha after showPrescription dimmed it, whichever way the popup
        // closes.
        prescriptionPopup.setOnDismissListener(new PrescriptionDismissListener(this));


    }

    @Override
    protected void initListeners() {

    }

    private void loadData() {
        DrugNormal drug1 = new DrugNormal(R.drawable.ic_defaulthead, "琥珀酸美托洛尔缓释片", "165", "心内", "盒");
        DrugNormal drug2 = new DrugNormal(R.drawable.ic_defaulthead, "苯磺酸氨氯地平片", "456", "心外", "盒");
        DrugNormal drug3 = new DrugNormal(R.drawable.ic_defaulthead, "感冒颗粒", "30", "外科", "盒");
        DrugNormal drug4 = new DrugNormal(R.drawable.ic_defaulthead, "复方门冬维甘滴眼液", "20", "皮肤科", "ml");
        drugs.add(drug1);
        drugs.add(drug2);
        drugs.add(drug3);
        drugs.add(drug4);
        adapter.notifyDataSetChanged();
    }

    /**
     * groupPosition and childPosition are the drug's indexes in drugs and selectedDrugs, captured
     * before the dialog opens so the cancel path can refresh just those two rows.
     */
    final void confirmRemove(DrugNormal drug, int groupPosition, int childPosition) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage("是否确认将:" + drug.getName() + "从已选药品中移除？")

                .setPositiveButton("确定", new RemoveConfirmListener(this, drug))

                .setNegativeButton("取消", new RemoveCancelListener(this, drug, groupPosition, childPosition));
        // The dialog does not block, so changeCount carries on and redraws both lists with the
        // count already at 0 while the user decides.
        builder.create().show();
    }

    private void showPrescription() {
        // The selection may have changed since the popup was last shown, so its list is refreshed
        // first.
        prescriptionAdapter.notifyDataSetChanged();
        // allDrugsText only supplies the window to attach to; Gravity.BOTTOM places the popup at
        // that window's bottom edge.
        prescriptionPopup.showAtLocation(allDrugsText, Gravity.BOTTOM, 0, 0);
        WindowUtil.setBackgroundAlpha(this, 0.7f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left_drugnormal:
                finish();
                break;
            case R.id.rl_right_drugnormal:
                startActivity(new Intent(this, PrescriptionActivity.class));
                break;
            case R.id.tv_all_drugnormal:
                showPrescription();
                break;
            case R.id.btn_confirm:
                // An empty selection stops here with a toast instead of opening the confirm
                // screen.
                if(selectedDrugs.size()==0){
                    showToast("暂未选择任何药品");
                    return;
                }
                Intent intent = new Intent(this,NormalDrugConfirmActivity.class);
                // The cast holds because initViews creates selectedDrugs as an ArrayList; the list
                // travels under the key "bean".
                intent.putParcelableArrayListExtra("bean", (ArrayList<? extends Parcelable>) selectedDrugs);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action hides the keyboard, and false is returned in every case, so the
        // editor's own handling of the action still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard(searchEdit);

            return false;
        }
        return false;
    }

    /**
     * Adds one of drug to the selection (a drug not yet chosen enters it with 1), or takes one
     * away; taking the last one asks before removing the drug.
     */
    static void changeCount(DrugNormalActivity activity, DrugNormal drug, boolean add) {
        if (add) {
            if (!activity.selectedDrugs.contains(drug)) {
                // A newly chosen drug starts at 0 whatever count it carried before, so the
                // increment below makes it exactly 1.
                drug.setCount(0);
                activity.selectedDrugs.add(drug);
            }
            // For example, add on an unchosen drug gives 1 and a second add gives 2; two reduces
            // then give 1 and then 0, which opens the removal dialog.
            drug.setCount(drug.getCount() + 1);
        } else if (drug.getCount() > 0) {
            drug.setCount(drug.getCount() - 1);
            if (drug.getCount() == 0) {
                activity.confirmRemove(drug, activity.drugs.indexOf(drug), activity.selectedDrugs.indexOf(drug));
            }
        }
        // Both lists are redrawn in full because the same drug can sit at different positions in
        // each.
        activity.adapter.notifyDataSetChanged();
        activity.prescriptionAdapter.notifyDataSetChanged();
    }

    private static class DrugNormalItemClickListener implements BaseQuickAdapter.OnItemClickListener {
        private final DrugNormalActivity activity;

        DrugNormalItemClickListener(DrugNormalActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            Intent intent = new Intent(activity, NormalDrugDetailActivity.class);
            // position indexes drugs because the adapter was built on that list; the whole
            // DrugNormal is passed under "bean".
            intent.putExtra("bean", activity.drugs.get(position));
            activity.startActivity(intent);
        }
    }

    private static class DrugNormalItemChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {
        private final DrugNormalActivity activity;

        DrugNormalItemChildClickListener(DrugNormalActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            DrugNormal drug = activity.drugs.get(position);
            switch (view.getId()) {
                case R.id.btn_add_drugnormal:
                    changeCount(activity, drug, true);
                    break;
                case R.id.btn_reduce_drugnormal:
                    changeCount(activity, drug, false);
                    break;
                // Tapping a row's count opens the selection popup rather than changing the count.
                case R.id.tv_count_drugnormal:
                    activity.showPrescription();
                    break;
            }
        }
    }

    private static class PrescriptionItemClickListener implements BaseQuickAdapter.OnItemClickListener {
        private final DrugNormalActivity activity;

        PrescriptionItemClickListener(DrugNormalActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            Intent intent = new Intent(activity, NormalDrugDetailActivity.class);
            // Here position indexes selectedDrugs, the list behind the popup adapter.
            intent.putExtra("bean", activity.selectedDrugs.get(position));
            activity.startActivity(intent);
        }
    }

    private static class PrescriptionItemChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {
        private final DrugNormalActivity activity;

        PrescriptionItemChildClickListener(DrugNormalActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Uses the same count logic as the main list, so reducing a drug to 0 from inside the
            // popup also asks before removing it.
            DrugNormal drug = activity.selectedDrugs.get(position);
            switch (view.getId()) {
                case R.id.btn_add_prescription_drugnormal:
                    changeCount(activity, drug, true);
                    break;
                case R.id.btn_reduce_prescription_drugnormal:
                    changeCount(activity, drug, false);
                    break;
            }
        }
    }

    private static class PrescriptionDismissListener implements PopupWindow.OnDismissListener {
        private final DrugNormalActivity activity;

        PrescriptionDismissListener(DrugNormalActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss() {
            WindowUtil.setBackgroundAlpha(activity, 1f);
        }
    }

    private static class RemoveConfirmListener implements DialogInterface.OnClickListener {
        private final DrugNormalActivity activity;
        private final DrugNormal drug;

        RemoveConfirmListener(DrugNormalActivity activity, DrugNormal drug) {
            this.activity = activity;
            this.drug = drug;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Removal only takes the drug out of the selection; its count stays at the 0 left by
            // the reduction.
            activity.selectedDrugs.remove(drug);
            // Removing shifts later positions in the popup list, so both adapters refresh in full
            // instead of by index.
            activity.adapter.notifyDataSetChanged();
            activity.prescriptionAdapter.notifyDataSetChanged();
            dialog.dismiss();
        }
    }

    /**
     * Keeps the drug chosen with a count of 1.
     */
    private static class RemoveCancelListener implements DialogInterface.OnClickListener {
        private final DrugNormalActivity activity;
        private final DrugNormal drug;
        private final int groupPosition, childPosition;

        RemoveCancelListener(DrugNormalActivity activity, DrugNormal drug, int groupPosition, int childPosition) {
            this.activity = activity;
            this.drug = drug;
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Undoes the reduction to 0; the drug never left selectedDrugs, so the stored indexes
            // still point at its rows.
            drug.setCount(1);
            activity.adapter.notifyItemChanged(groupPosition);
            activity.prescriptionAdapter.notifyItemChanged(childPosition);
            dialog.dismiss();
        }
    }
}
