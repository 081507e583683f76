/*
 * Shows the drugs handed in under bean for a final check before a drug list is made, with save and
 * cancel buttons. Save returns RESULT_OK to the caller and closes the page. Cancel closes without
 * setting a result, which the caller receives as RESULT_CANCELED. Nothing is sent or stored here:
 * the list arrives only through the intent, and the answer goes back only as the result code.
 */
package com.peltelix.sangel.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.peltelix.sangel.R;
import com.peltelix.sangel.adapter.NormalDrugConfirmAdapter;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.DrugNormal;

import java.util.List;

public class NormalDrugConfirmActivity extends BaseActivity {

    Button saveButton, cancelButton;
    RecyclerView recyclerView;
    List<DrugNormal> drugs;
    NormalDrugConfirmAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_normaldrugconfirm;
    }

    @Override
    protected void initViews() {
        // getParcelableArrayListExtra gives null when the extra is absent, and that value goes
        // straight to the adapter.
        drugs = getIntent().getParcelableArrayListExtra("bean");

        new TitleBuilder(this).setLeftImage(R.drawable.ic_back)
                .setTitleText("确认生成药单").build();

        saveButton = (Button) findViewById(R.id.btn_save_normaldrugconfirm);
        cancelButton = (Button) findViewById(R.id.btn_cancle_normalconfirm);
        recyclerView = (RecyclerView) findViewById(R.id.rv_normaldrugconfirm);
        adapter = new NormalDrugConfirmAdapter(this, drugs);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        // Uses the support library's DividerItemDecoration, not the tools class that
        // MessageActivity uses.
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        saveButton.setOnClickListener(new DrugSaveClickListener(this));
        cancelButton.setOnClickListener(new DrugCancelClickListener(this));
    }

    @Override
    protected void initData() {

    }

    /**
     * The drug list has no server to go to: saving confirms it and closes the page.
     */
    private static class DrugSaveClickListener implements View.OnClickListener {
        private final NormalDrugConfirmActivity activity;

        DrugSaveClickListener(NormalDrugConfirmActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The result is set before finish so that it is delivered to the caller when the page
            // closes.
            activity.setResult(RESULT_OK);
            activity.finish();
        }
    }

    private static class DrugCancelClickListener implements View.OnClickListener {
        private final NormalDrugConfirmActivity activity;

        DrugCancelClickListener(NormalDrugConfirmActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}
