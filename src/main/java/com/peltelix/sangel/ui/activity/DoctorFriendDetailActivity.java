/*
 * Shows one doctor friend's details from the DoctorFriend passed in the intent under "bean". Glide
 * loads the picture into the image view, and five getters fill the text views.
 */
package com.peltelix.sangel.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peltelix.sangel.R;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.DoctorFriend;

public class DoctorFriendDetailActivity extends BaseActivity {

    ImageView avatarImage;
    TextView nameText,genderText,honorText,departmentText,goodAtText;

    DoctorFriend friend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doctorfrienddetail;
    }

    @Override
    protected void initViews() {
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back).setTitleText("详情")
                .build();

        avatarImage = (ImageView) findViewById(R.id.iv_pic_doctorfrienddetail);
        nameText = (TextView) findViewById(R.id.tv_name_doctorfrienddetail);
        genderText = (TextView) findViewById(R.id.tv_sex_doctorfrienddetail);
        honorText = (TextView) findViewById(R.id.tv_honor_doctorfrienddetail);
        departmentText = (TextView) findViewById(R.id.tv_keshi_doctorfrienddetail);
        goodAtText = (TextView) findViewById(R.id.tv_goodat_doctorfrienddetail);

        // Requires the "bean" extra set by DoctorFriendActivity; without it friend is null and the
        // first getter call below throws.
        friend = getIntent().getParcelableExtra("bean");
        // dontAnimate makes Glide show the image without its default transition.
        Glide.with(this).load(friend.getPic()).dontAnimate().into(avatarImage);
        nameText.setText(friend.getName()); genderText.setText(friend.getGender())
                ; honorText.setText(friend.getHonor());departmentText.setText(friend.getKeshi());
        goodAtText.setText(friend.getGoodat());
    }

    @Override
    protected void initListeners() {

    }
}
