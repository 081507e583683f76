/*
 * Shows one doctor's profile from the SearchDoctor bean that the search list passes as the "bean"
 * extra. Views are looked up and filled only when that extra is present; otherwise only the title
 * bar appears.
 */
package com.peltelix.sangel.ui.activity;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peltelix.sangel.R;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.SearchDoctor;

public class SearchDoctorDetailActivity extends BaseActivity {

    private ImageView photoImage;
    private TextView nameText, officeText, titleText, hospitalText, goodAtText, descText;

    private SearchDoctor.MessageJsonBean doctor;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_searchdoctordetail;
    }

    @Override
    protected void initView() {
        doctor = getIntent().getParcelableExtra("bean");
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText("医生详情")
                .build();
        if(doctor!= null){
            photoImage = (ImageView) findViewById(R.id.iv_photo_searchdoctordetail);
            nameText = (TextView) findViewById(R.id.tv_name_searchdoctordetail);
            officeText = (TextView) findViewById(R.id.tv_office_searchdoctordetail);
            titleText = (TextView) findViewById(R.id.tv_title_searchdoctordetail);
            hospitalText = (TextView) findViewById(R.id.tv_hospital_searchdoctordetail);
            goodAtText = (TextView) findViewById(R.id.tv_goodat_searchdoctordetail);
            descText = (TextView) findViewById(R.id.tv_dec_searchdoctordetail);
            //加载图片
            if(!TextUtils.isEmpty(doctor.getHeadImageUrl())){
                // The default avatar serves as both placeholder and error image, so a failed load
                // looks the same as a missing URL.
                Glide
                        .with(this)
                        .load(doctor.getHeadImageUrl())
                        .dontAnimate()
                        .error(R.drawable.ic_default_avatar)
                        .placeholder(R.drawable.ic_default_avatar)
                        .into(photoImage);
            }else {
                // With no URL the default avatar is set directly, without going through Glide.
                photoImage.setImageResource(R.drawable.ic_default_avatar);
            }

            nameText.setText(doctor.getRealName());
            officeText.setText(doctor.getDepartmentName());
            titleText.setText(doctor.getTitle());
            hospitalText.setText(doctor.getDoctorWork());
            // The specialty and description texts each get a heading line and a blank line before
            // the content.
            goodAtText.setText("擅长\n\n" + doctor.getField());
            descText.setText("简介\n\n" + doctor.getDescription());

        }

    }

    /**
     * No listeners are needed; the screen only displays data.
     */
    @Override
    protected void initListener() {

    }


}
