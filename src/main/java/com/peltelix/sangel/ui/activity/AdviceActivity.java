/*
 * Shows a list of advice rows and lets the user set a dose on any row through a centered popup.
 * onCreate fills the list after the base setup, so advices and adapter from initViews must already
 * exist when loadData runs. A row click or a child click opens the popup for that position.
 * Confirming writes the trimmed text into that Advice and refreshes its row. Every dismissal
 * restores the window alpha that opening lowered to 0.7, and the title's right text only logs a
 * message.
 */
package com.peltelix.sangel.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.sangel.R;
import com.peltelix.sangel.adapter.AdviceAdapter;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.Advice;
import com.peltelix.sangel.util.LogUtil;
import com.peltelix.sangel.util.WindowUtil;

import java.util.ArrayList;
import java.util.List;

public class AdviceActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    AdviceAdapter adapter;
    List<Advice> advices;
    /**
     * Replaced by each showDoseDialog call; the nested listeners reach it through the activity, so
     * cancel and confirm dismiss the popup opened most recently.
     */
    PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs advices and adapter from initViews; it adds five rows named with the suffixes 0 to
        // 4.
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advice;
    }

    @Override
    protected void initViews() {
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back).setTitleText("医嘱").setRightText("提交").setRightListener(this)
                .build();

        recyclerView = (RecyclerView) this.findViewById(R.id.rv_advice);
        advices = new ArrayList<>();
        adapter = new AdviceAdapter(advices);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void initListeners() {
        adapter.setOnItemClickListener(new AdviceItemClickListener(this));
        // Both listener kinds route to showDoseDialog, so a tap on the row or on a clickable child
        // view opens the same popup.
        adapter.setOnItemChildClickListener(new AdviceItemClickListener(this));
    }

    private void loadData(){
        for(int i=0;i<5;i++){
            // The last argument is i%2, so the five rows get 0, 1, 0, 1, 0.
            Advice advice = new Advice("药品-"+i,"",(i%2));
            advices.add(advice);
        }
        // Adding to advices does not tell the adapter, so this refresh is what makes the rows
        // appear.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_right_title:
                LogUtil.log("点击了提交按钮");
                break;
        }
    }

    private void showDoseDialog(int position){
        View dosedialog = LayoutInflater.from(this).inflate(R.layout.view_dose_advice, null);
        EditText dose = (EditText)dosedialog.findViewById(R.id.et_dose_dose);

        TextView cancelText = (TextView) dosedialog.findViewById(R.id.tv_cancel_dose);
        TextView confirmText = (TextView) dosedialog.findViewById(R.id.tv_confirm_dose);

        cancelText.setOnClickListener(new DoseCancelListener(this));
        // position is fixed here, so the dose goes to the row that was tapped to open this popup.
        confirmText.setOnClickListener(new DoseConfirmListener(this,position,dose));

        // Width is half the first entry of getScreenSize and height a third of the second; for
        // example, 1080 and 1920 give a 540 by 640 popup.
        popupWindow = new PopupWindow(dosedialog, WindowUtil.getScreenSize(this)[0]/2, WindowUtil.getScreenSize(this)[1]/3);
        // On some platform versions a PopupWindow closes on outside touches only when it has a
        // background, so a transparent one is set alongside setOutsideTouchable.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new DoseDismissListener(this));

        // Dims the screen behind the popup; DoseDismissListener sets alpha back to 1 on any
        // dismissal, whether by cancel, by confirm or by an outside touch.
        WindowUtil.setBackgroundAlpha(this, 0.7f);
        popupWindow.showAtLocation(recyclerView, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a popup that is still showing when the activity goes away, which also fires the
        // dismiss listener.
        if(popupWindow!=null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    /**
     * A row, or its dose part, opens the dose popup for that row.
     */
    private static class AdviceItemClickListener implements BaseQuickAdapter.OnItemClickListener,
            BaseQuickAdapter.OnItemChildClickListener {
        /**
         * The static nested listeners hold the activity explicitly instead of through an implicit
         * outer reference; every listener below follows the same pattern.
         */
        private final AdviceActivity activity;

        AdviceItemClickListener(AdviceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            activity.showDoseDialog(position);
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            activity.showDoseDialog(position);
        }
    }

    private static class DoseCancelListener implements View.OnClickListener {
        private final AdviceActivity activity;

        DoseCancelListener(AdviceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.popupWindow.dismiss();
        }
    }

    /**
     * Writes the dose typed in the popup into the advice at position.
     */
    private static class DoseConfirmListener implements View.OnClickListener {
        private final AdviceActivity activity;
        private final int position;
        private final EditText doseEdit;

        DoseConfirmListener(AdviceActivity activity, int position, EditText doseEdit) {
            this.activity = activity;
            this.position = position;
            this.doseEdit = doseEdit;
        }

        @Override
        public void onClick(View v) {
            // Reads the field from this popup's own view, and trims surrounding whitespace before
            // storing it.
            activity.advices.get(position).setDose(doseEdit.getText().toString().trim());
            activity.adapter.notifyItemChanged(position);
            // Dismissing runs DoseDismissListener, which undoes the dimming.
            activity.popupWindow.dismiss();
        }
    }

    private static class DoseDismissListener implements PopupWindow.OnDismissListener {
        private final AdviceActivity activity;

        DoseDismissListener(AdviceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss() {
            WindowUtil.setBackgroundAlpha(activity, 1f);
        }
    }
}
