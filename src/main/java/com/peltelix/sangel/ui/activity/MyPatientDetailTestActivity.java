/*
 * Shows one MyPatient passed in the intent under the key bean. initViews reads the parcel and
 * binds six views, then initData fills them, loading the picture with Glide and setting text on
 * the rest. initData reads patient with no null check, so the caller has to supply it.
 */
package com.peltelix.sangel.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peltelix.sangel.R;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.MyPatient;

public class MyPatientDetailTestActivity extends BaseActivity {

    ImageView picView;
    TextView nameView, sexView, ageView, tagView, detailView;
    MyPatient patient;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mypatientdetailtest;
    }

    @Override
    protected void initViews() {
        // Read before the views so that initData can use it; MyPatientsActivity puts the patient
        // under this same key.
        patient = getIntent().getParcelableExtra("bean");

        new TitleBuilder(this).setLeftImage(R.drawable.ic_back)
                .setTitleText("详情").build();

        picView = (ImageView) findViewById(R.id.iv_pic);
        nameView = (TextView) findViewById(R.id.tv_name);
        sexView = (TextView) findViewById(R.id.tv_sex);
        ageView = (TextView) findViewById(R.id.tv_age);
        tagView = (TextView) findViewById(R.id.tv_tag);
        detailView = (TextView) findViewById(R.id.tv_detail);
    }

    @Override
    protected void initData() {
        // Glide treats the int from getPic as a drawable resource id.
        Glide.with(this).load(patient.getPic()).dontAnimate().into(picView);
        nameView.setText(patient.getName());
        sexView.setText(patient.getSex());
        ageView.setText(patient.getAge());
        tagView.setText(patient.getType());
        detailView.setText(patient.getDetail());
    }
}
