/*
 * Lets the user pick a hospital for the province and city ids passed as "pid" and "cid", and
 * returns the chosen name as the "bean" extra with RESULT_OK. onCreate fetches the full list once
 * into allHospitals. The keyword box then filters that in-memory list by substring on each edit
 * and on the search key, with no further requests. displayList is the one list the adapter holds,
 * so each change clears and refills it in place and then notifies the adapter.
 */
package com.peltelix.sangel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.sangel.R;
import com.peltelix.sangel.adapter.SearchDoctorHospitalAdapter;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.Hospital;
import com.peltelix.sangel.util.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchDoctorHospitalActivity extends BaseActivity {

    private EditText keywordEdit;
    private RecyclerView recyclerView;
    private SearchDoctorHospitalAdapter adapter;

    private String provinceId, cityId;
    /**
     * Shared with the adapter; assigning a new list here instead of mutating it would detach it
     * from what is shown.
     */
    private List<String> displayList;
    /**
     * Holds the matches of one filter pass and is cleared before each pass.
     */
    private List<String> searchResults;
    /**
     * Every name from the last successful fetch; it stays empty until the response arrives, so
     * filtering earlier finds nothing.
     */
    private List<String> allHospitals;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_searchdoctorhospital;
    }

    @Override
    protected void initView() {
        provinceId = getIntent().getStringExtra("pid");
        cityId = getIntent().getStringExtra("cid");
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText("医院选择")
                .build();
        keywordEdit = (EditText) findViewById(R.id.et_keyword_searchdoctorhospital);
        recyclerView = (RecyclerView) findViewById(R.id.rv_searchdoctorhospital);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        displayList = new ArrayList<>();
        adapter = new SearchDoctorHospitalAdapter(displayList);
        recyclerView.setAdapter(adapter);
        searchResults = new ArrayList<>();
        allHospitals = new ArrayList<>();

    }

    @Override
    protected void initListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // The row comes from the adapter's data, which is displayList, so position maps
                // onto the filtered list.
                intent.putExtra("bean", (String) adapter.getData().get(position));
                // SearchDoctorActivity reads the name back in onActivityResult for request code 0.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String key = editable.toString().trim();
                // An empty or whitespace-only keyword restores the full list.
                if(key.equals("")){
                    displayList.clear();
                    displayList.addAll(allHospitals);
                    adapter.notifyDataSetChanged();
                }else {
                    searchResults.clear();
                    // The loading indicator brackets a synchronous loop on the UI thread, so it
                    // spans only this pass.
                    showLoading();
                    for(int i = 0;i<allHospitals.size();i++){
                        // Case-sensitive substring match: the key "Union" keeps "Union Hospital"
                        // but the key "union" does not.
                        if(allHospitals.get(i).contains(key)){
                            searchResults.add(allHospitals.get(i));
                        }
                    }
                    hideLoading();
                    displayList.clear();
                    // No match leaves the list empty and shows a toast.
                    if(searchResults.size()== 0){
                        showToast("暂无搜索结果");
                    }else {
                        displayList.addAll(searchResults);
                    }
                    adapter.notifyDataSetChanged();
                }

            }
        });
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The search key applies the same filter as afterTextChanged after hiding the
                // keyboard; other editor actions are ignored.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    hideKeyboard(keywordEdit);
                    String key = textView.getText().toString().trim();
                    if(key.equals("")){
                        displayList.clear();
                        displayList.addAll(allHospitals);
                        adapter.notifyDataSetChanged();
                    }else {
                        searchResults.clear();
                        showLoading();
                        for(int i = 0;i<allHospitals.size();i++){
                            if(allHospitals.get(i).contains(key)){
                                searchResults.add(allHospitals.get(i));
                            }
                        }
                        hideLoading();
                        displayList.clear();
                        if(searchResults.size()== 0){
                            showToast("暂无搜索结果");
                        }else {
                            displayList.addAll(searchResults);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                // Returning false leaves the action to the editor's default handling.
                return false;
            }
        });

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadHospitals needs provinceId, cityId and the three lists that initView sets up, so it
        // must follow super.onCreate.
        loadHospitals();
    }

    /**
     * Fills allHospitals with the names of the hospitals of the "pid" province and "cid" city.
     */
    private void loadHospitals() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        // Ids are put as received; a missing extra puts null into the map.
        params.put("ProvinceId", provinceId);
        params.put("CityId", cityId);
        HttpClient.request(this, 147, ApiUrls.getDoctorHospitalListUrl(), params, this, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                Hospital hospitals = parseResponse(result, Hospital.class);
                if (hospitals == null || hospitals.getMessageJson() == null) {
                    return;
                }
                saveToken(hospitals.getToken());
                // Cleared before refilling so a repeated fetch does not duplicate names.
                allHospitals.clear();
                for (Hospital.MessageJsonBean hospital : hospitals.getMessageJson()) {
                    allHospitals.add(hospital.getName());
                }
                // The full list is shown even if a keyword has already been typed.
                displayList.clear();
                displayList.addAll(allHospitals);
                adapter.notifyDataSetChanged();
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

}
