/*
 * Lists doctor friends and opens a detail screen for the tapped one. initViews creates the list,
 * the adapter and the click listener. onCreate then fills the list through loadData, which relies
 * on friends and adapter already existing. The tapped DoctorFriend is passed whole in the intent
 * under "bean", where DoctorFriendDetailActivity reads it back.
 */
package com.peltelix.sangel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.sangel.R;
import com.peltelix.sangel.adapter.DoctorFriendAdapter;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.DoctorFriend;

import java.util.ArrayList;
import java.util.List;

public class DoctorFriendActivity extends BaseActivity {

    RecyclerView recyclerView;
    DoctorFriendAdapter adapter;
    List<DoctorFriend> friends;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doctorfriend;
    }

    @Override
    protected void initViews() {
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back).setTitleText("医生好友")
                .build();

        recyclerView = (RecyclerView) this.findViewById(R.id.rv_doctorfriend);
        friends = new ArrayList<>();
        adapter = new DoctorFriendAdapter(this, friends);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The click listener is attached here rather than in initListeners, which stays empty.
        adapter.setOnItemClickListener(new DoctorFriendItemClickListener(this));
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Adds two fixed entries and then refreshes the adapter, because adding to friends alone does
     * not notify it.
     */
    private void loadData(){
        DoctorFriend f1 = new DoctorFriend(R.drawable.ic_defaulthead,"梁医生","2017-04-02","女","主任医师","心内科",
                "主要从事临床心血管病诊疗，擅长冠心病介入治疗、心脏起博电生理和起博器控制随访、高血压及心力衰竭诊治。");
        DoctorFriend f2 = new DoctorFriend(R.drawable.ic_defaulthead,"王医生","2017-04-22","男","副主任医师","胸外科",
                "肺部疾病的微创治疗、重症心外伤、多外发伤及围手术期危重症的救治等。");
        friends.add(f1);
        friends.add(f2);
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the friend's detail with the friend under "bean".
     */
    private static class DoctorFriendItemClickListener implements BaseQuickAdapter.OnItemClickListener {
        private final DoctorFriendActivity activity;

        DoctorFriendItemClickListener(DoctorFriendActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            Intent intent = new Intent(activity, DoctorFriendDetailActivity.class);
            // position indexes friends directly because the adapter was built on this same list;
            // the detail screen reads it with getParcelableExtra("bean"), so the key must match on
            // both sides.
            intent.putExtra("bean", activity.friends.get(position));
            activity.startActivity(intent);
        }
    }
}
