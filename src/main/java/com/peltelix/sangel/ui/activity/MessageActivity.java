package com.peltelix.sangel.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.peltelix.sangel.R;
import com.peltelix.sangel.adapter.SysMessageAdapter;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.SysMessage;
import com.peltelix.sangel.tools.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {

    RecyclerView recyclerView;
    List<SysMessage> messages;
    SysMessageAdapter messageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because it relies on the list and adapter that initViews
        // creates.
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initViews() {
        new TitleBuilder(this).setLeftImage(R.drawable.ic_back)
                .setTitleText("系统消息").build();

        recyclerView = (RecyclerView) findViewById(R.id.rv_message);
        // loadData is empty, so this list stays empty and the screen shows no messages.
        messages = new ArrayList<>();
        messageAdapter = new SysMessageAdapter(messages);
        recyclerView.setAdapter(messageAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        messageAdapter.setOnItemClickListener(new MessageItemClickListener(this));
    }

    @Override
    protected void initData() {

    }

    private void loadData() {

    }
}
