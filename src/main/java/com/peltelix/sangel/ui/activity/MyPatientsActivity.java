/*
 * Shows a fixed list of patients and opens the tapped one in MyPatientDetailTestActivity. The
 * title bar shows the title extra from the caller's intent. initViews creates the list and
 * adapter, and loadPatients, run from onCreate, adds the rows and refreshes the adapter. The click
 * listener reads the same patients list the adapter shows, so a tapped position always points at
 * the right patient.
 */
package com.peltelix.sangel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.sangel.R;
import com.peltelix.sangel.adapter.MyPatientsAdapter;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.MyPatient;

import java.util.ArrayList;
import java.util.List;

public class MyPatientsActivity extends BaseActivity {

    RecyclerView recyclerView;
    List<MyPatient> patients;
    MyPatientsAdapter adapter;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, and it writes into patients and notifies adapter, so both
        // need to have been created by initViews.
        loadPatients();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mypatients;
    }

    @Override
    protected void initViews() {
        // A missing title extra gives null, which is passed to setTitleText as it is.
        title = getIntent().getStringExtra("title");

        new TitleBuilder(this).setLeftImage(R.drawable.ic_back)
                .setTitleText(title).build();

        recyclerView = (RecyclerView) findViewById(R.id.rv_mypatients);
        patients = new ArrayList<>();
        adapter = new MyPatientsAdapter(this, patients);
        adapter.setOnItemClickListener(new MyPatientItemClickListener(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {

    }

    private void loadPatients() {
        // The rows go into the list the adapter already holds, and a single notifyDataSetChanged
        // after both adds shows them together.
        patients.add(new MyPatient(R.drawable.ic_defaulthead, "张小红", "2017-04-02", "风热感冒", "女", "28", "风热感冒是由于外感风热引起，症状是发热重、微恶风、头胀痛、有汗、咽喉红肿疼痛、咳嗽、痰黄、鼻塞黄涕、口渴喜饮、舌尖边红、苔薄白微黄。"));
        patients.add(new MyPatient(R.drawable.ic_defaulthead, "王大锤", "2017-04-22", "冠心病", "男", "34", "心肌梗塞是冠心病的危急症候，通常多有心绞痛发作频繁和加重作为基础，也有无心绞痛史而突发心肌梗塞的病例（此种情况最危险，常因没有防备而造成猝死）。\\n（1） 突发时胸骨后或心前区剧痛，向左肩、左臂或他处放射，且疼痛持续半小时以上，经休息和含服硝酸甘油不能缓解；\\n（2） 呼吸短促、头晕、恶心、多汗、脉搏细微；\\n（3） 皮肤湿冷、灰白、重病病容； \\n（4）大约十分之一的病人的唯一表现是晕厥或休克。"));

        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the patient's card with the patient under "bean".
     */
    private static class MyPatientItemClickListener implements BaseQuickAdapter.OnItemClickListener {
        private final MyPatientsActivity activity;

        MyPatientItemClickListener(MyPatientsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            Intent intent = new Intent(activity, MyPatientDetailTestActivity.class);
            // The patient goes in as a Parcelable under bean, which MyPatientDetailTestActivity
            // reads back with getParcelableExtra.
            intent.putExtra("bean", activity.patients.get(position));
            activity.startActivity(intent);
        }
    }
}
