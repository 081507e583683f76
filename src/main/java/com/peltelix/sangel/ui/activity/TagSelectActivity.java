/*
 * Lets the user pick several department tags from a flow layout in multi-check mode. onCreate
 * builds the adapter with two initial names, then passes a list of ten to addAll. Every change of
 * selection maps the selected positions back to names through the adapter and sets them as the
 * activity result under "tags".
 */
package com.peltelix.sangel.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.peltelix.sangel.R;
import com.peltelix.sangel.adapter.TagAdapter;
import com.peltelix.sangel.cusview.FlowTag.FlowTagLayout;
import com.peltelix.sangel.cusview.FlowTag.OnMultiTagSelectListener;

import java.util.ArrayList;
import java.util.List;

public class TagSelectActivity extends BaseActivity {

    private FlowTagLayout tagLayout;
    private List<String> allTags,defaultTags;
    private TagAdapter<String> tagAdapter;
    private String tag = "TagSelect";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tagLayout = (FlowTagLayout) findViewById(R.id.ftl);
        // 多选模式
        tagLayout.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_MULTI);

        defaultTags = new ArrayList<>();
        defaultTags.add("儿科");
        defaultTags.add("中医科");
        // The adapter's item order is what onItemSelect uses to turn selected positions back into
        // names.
        tagAdapter = new TagAdapter<>(this,defaultTags);
        tagLayout.setAdapter(tagAdapter);
        tagLayout.setOnMultiTagSelectListener(new MultiTagSelectListener(this));

        allTags = new ArrayList<>();
        allTags.add("内科");
        allTags.add("外科");
        allTags.add("儿科");
        allTags.add("妇科");
        allTags.add("皮肤科");
        allTags.add("五官科");
        allTags.add("口腔科");
        allTags.add("中医科");
        allTags.add("全科");
        allTags.add("其他");

        tagAdapter.addAll(allTags);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tagselect;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * Hands the chosen department names back to the caller under "tags".
     */
    private static class MultiTagSelectListener implements OnMultiTagSelectListener {
        private final TagSelectActivity activity;

        MultiTagSelectListener(TagSelectActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onMaxSelected() {
            activity.showToast("已达到可选数量上限");
        }

        @Override
        public void onItemSelect(FlowTagLayout view, List<Integer> selectedList) {
            ArrayList<String> tags = new ArrayList<>();
            // Each selected position is looked up in the adapter, so the positions [0, 2] yield
            // the adapter's first and third names.
            for (int i : selectedList) {
                tags.add(activity.tagAdapter.getItem(i));
            }
            // The result is replaced on every change, so the caller gets the selection in force
            // when the screen closes; clearing every tag sends an empty list.
            activity.setResult(RESULT_OK, new Intent().putStringArrayListExtra("tags", tags));
        }
    }
}
