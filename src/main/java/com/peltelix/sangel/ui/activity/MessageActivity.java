/*
 * Lists system messages fetched from the server and opens SysMessageDetailActivity when one is
 * tapped. initViews creates the message list, the adapter that shows it, the divider and a
 * vertical layout. loadData starts from onCreate and, on success, replaces the list's contents in
 * place and tells the adapter. The adapter holds this same list object, so an update must use
 * clear and addAll; assigning a new list would leave the adapter showing the old one.
 */
package com.peltelix.sangel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.peltelix.sangel.R;
import com.peltelix.sangel.adapter.SysMessageAdapter;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.SysMessage;
import com.peltelix.sangel.tools.DividerItemDecoration;
import com.peltelix.sangel.util.HttpClient;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {

    RecyclerView recyclerView;
    List<SysMessage> messages;
    SysMessageAdapter messageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, and its callback writes to messages and messageAdapter, so
        // both need to exist by the time the answer arrives.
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
        messages = new ArrayList<>();
        messageAdapter = new SysMessageAdapter(messages);
        recyclerView.setAdapter(messageAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        messageAdapter.setOnItemClickListener(new MessageItemClickListener(this));
    }

    @Override
    protected void initData() {

    }

    private void loadData() {
        showLoading();
        // The params argument is null here, unlike the post in IntroduceActivity; the answer
        // returns through the anonymous callback, which reaches the activity's fields directly.
        HttpClient.request(this, 145, ApiUrls.getSysMessageListUrl(), null, this, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                SysMessage.Result list = parseResponse(result, SysMessage.Result.class);
                // A null parse result or a null MessageJson keeps the list already on screen. An
                // empty MessageJson list gets past this check and clears it.
                if (list != null && list.getMessageJson() != null) {
                    saveToken(list.getToken());
                    messages.clear();
                    messages.addAll(list.getMessageJson());
                    // A full refresh is used because clear plus addAll can change the item count,
                    // for example from 5 rows to 3.
                    messageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onError(Exception e, int code) {
                handleError(e, code);
            }
        });
    }

    /**
     * Opens the message's detail with the message under "bean".
     */
    private static class MessageItemClickListener implements BaseQuickAdapter.OnItemClickListener {
        private final MessageActivity activity;

        MessageItemClickListener(MessageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            Intent intent = new Intent(activity, SysMessageDetailActivity.class);
            // adapter.getData() is the messages list itself, so position points at the row that
            // was tapped.
            intent.putExtra("bean", (SysMessage) adapter.getData().get(position));
            activity.startActivity(intent);
        }
    }
}
