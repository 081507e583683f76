/*
 * Finds doctors by province, city and hospital, with pull-to-refresh and paged load-more. onCreate
 * loads the area tree into the picker, then preselects a default province, city and hospital and
 * fetches page one. Picking a new area clears the hospital and list, and picking a hospital
 * returns through onActivityResult from SearchDoctorHospitalActivity and reloads. Every fetch goes
 * through requestDoctors, which shares pageIndex with loadDoctors and onLoadMoreRequested and
 * re-enables refresh and load-more when it ends, so the two are not run together.
 */
package com.peltelix.sangel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.sangel.R;
import com.peltelix.sangel.adapter.SearchDoctorAdapter;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.Area;
import com.peltelix.sangel.entity.SearchDoctor;
import com.peltelix.sangel.util.AreaLoader;
import com.peltelix.sangel.util.HttpClient;
import com.peltelix.sangel.util.PickerUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchDoctorActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private RelativeLayout areaLayout, hospitalLayout;
    private TextView areaText, hospitalText;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SearchDoctorAdapter adapter;

    /**
     * Provinces from AreaLoader, each with its cities; the picker's option indices index straight
     * into this list.
     */
    private List<Area> areas;
    /**
     * Query state sent with each request; requestDoctors sends a null id as an empty string.
     */
    private String areaId, cityId, hospitalName;

    private OptionsPickerView areaPicker;

    private String tag = "searchdoctorActivity";

    /**
     * pageIndex is 1-based: loadDoctors resets it, onLoadMoreRequested raises it before
     * requesting, and a failed load-more lowers it again.
     */
    private int pageSize = 20, pageIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_searchdoctor;
    }

    @Override
    protected void initView() {
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText(getIntent().getStringExtra("title"))
                .build();

        areaLayout = (RelativeLayout) findViewById(R.id.rl_area_searchdoctor);
        hospitalLayout = (RelativeLayout) findViewById(R.id.rl_hospital_searchdoctor);
        areaText = (TextView) findViewById(R.id.tv_area_searchdoctor);
        hospitalText = (TextView) findViewById(R.id.tv_hospital_searchdoctor);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_searchdoctor);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.maincolor));
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_searchdoctor);
        adapter = new SearchDoctorAdapter(this, null);
        // Registering with recyclerView lets the adapter call onLoadMoreRequested when the list
        // end scrolls into view.
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this, recyclerView);

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

    }

    @Override
    protected void initListener() {
        areaLayout.setOnClickListener(this);
        hospitalLayout.setOnClickListener(this);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SearchDoctorActivity.this, SearchDoctorDetailActivity.class);
                intent.putExtra("bean", (SearchDoctor.MessageJsonBean) adapter.getData().get(position));
                startActivity(intent);

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initAreaPicker fills areas, which setDefaultArea then scans;
        // setDefaultArea also writes areaText and feeds the adapter, so both rely on initView
        // having run by this point.
        initAreaPicker();
        setDefaultArea();
    }

    /**
     * Chooses the first province whose name contains the default city name, then the first city
     * inside it that matches, sets a fixed hospital name and loads page one. If no province
     * matches, areaId and cityId stay null and are sent as empty strings.
     */
    private void setDefaultArea() {
        // Hidden again by requestDoctors' onFinish when the first page request ends.
        showLoading();
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).getName().contains("天津")) {
                areaId = areas.get(i).getId();
                for (int j = 0; j < areas.get(i).getCity().size(); j++) {
                    if (areas.get(i).getCity().get(j).getName().contains("天津")) {
                        cityId = areas.get(i).getCity().get(j).getId();
                        areaText.setText(areas.get(i).getName() + "    " + areas.get(i).getCity().get(j).getName());
                        break;
                    }
                }
                // Stops at the first matching province even if none of its cities matched, which
                // leaves cityId null.
                break;
            }
        }
        hospitalName = "天津医科大学总医院";
        hospitalText.setText(hospitalName);
        loadDoctors();
    }

    private void initAreaPicker() {
        areas = AreaLoader.loadAreas(this);
        // Two picker levels, province and city; options3 is not used.
        areaPicker = PickerUtils.createAreaPicker(this, areas, 2, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                areaId = areas.get(options1).getId() + "";
                cityId = areas.get(options1).getCity().get(options2).getId() + "";
                areaText.setText(areas.get(options1).getName() + "    " + areas.get(options1).getCity().get(options2).getName());
                // A new area drops the chosen hospital and empties the list; no request runs until
                // a hospital is picked.
                hospitalName = "";
                hospitalText.setText("医院");
                adapter.setNewData(null);

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_area_searchdoctor:
                areaPicker.show();
                break;
            case R.id.rl_hospital_searchdoctor:
                // The chosen ids go to the hospital screen as "pid" and "cid", which it uses to
                // query hospitals.
                if (!TextUtils.isEmpty(areaId) && !TextUtils.isEmpty(cityId) && !areaText.getText().equals("地区")) {
                    Intent intent = new Intent(this, SearchDoctorHospitalActivity.class);
                    intent.putExtra("pid", areaId);
                    intent.putExtra("cid", cityId);

                    // Request code 0 is the one onActivityResult checks.
                    startActivityForResult(intent, 0);
                } else {
                    showToast("请先进行地区选择");
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // The hospital screen returns the chosen name under "bean"; a cancelled pick keeps
                // the previous hospital.
                hospitalName = data.getStringExtra("bean");
                hospitalText.setText(hospitalName);
                // Offline, the hospital label changes but the list keeps the previous doctors.
                if (isNetworkConnected()) {
                    loadDoctors();
                }
            }
        }
    }

    /**
     * Starts over at page 1 and replaces the list rather than appending.
     */
    private void loadDoctors() {
        pageIndex = 1;
        requestDoctors(false);
    }

    /**
     * Page pageIndex of the doctors of the chosen area and hospital; more adds it to the list.
     */
    private void requestDoctors(final boolean more) {
        Map<String, String> params = new HashMap<>();
        params.put("ProvinceId", areaId == null ? "" : areaId);
        params.put("CityId", cityId == null ? "" : cityId);
        params.put("HospitalName", hospitalName);
        params.put("PageRows", String.valueOf(pageSize));
        params.put("PageIndex", String.valueOf(pageIndex));
        HttpClient.request(this, 146, ApiUrls.getSearchDoctorUrl(), params, this, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                SearchDoctor doctors = parseResponse(result, SearchDoctor.class);
                // A null body or null list returns before the token is saved or the list touched.
                if (doctors == null || doctors.getMessageJson() == null) {
                    return;
                }
                saveToken(doctors.getToken());
                if (more) {
                    adapter.addData(doctors.getMessageJson());
                } else {
                    adapter.setNewData(doctors.getMessageJson());
                }
                // Example with total 45 and page size 20: after two pages the list holds 40, which
                // is below 45, so loading continues; page three brings it to 45 and loadMoreEnd
                // stops further load-more calls, with false keeping the end footer visible.
                if (adapter.getData().size() >= doctors.getTotal()) {
                    adapter.loadMoreEnd(false);
                } else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onFinish() {
                // Runs after success or error and turns load-more and pull-to-refresh back on,
                // since onRefresh and onLoadMoreRequested disable one of them while a request is
                // pending.
                hideLoading();
                adapter.setEnableLoadMore(true);
                refreshLayout.setEnabled(true);
            }

            @Override
            public void onError(Exception e, int code) {
                // Undoing the increment from onLoadMoreRequested makes the next retry ask for the
                // same page.
                if (more) {
                    pageIndex--;
                    adapter.loadMoreFail();
                }
                handleError(e, code);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Refresh needs a chosen hospital; without one, the spinner stops and the user is asked to
        // pick one.
        if (!TextUtils.isEmpty(hospitalName)) {
            adapter.setEnableLoadMore(false);
            // The swipe spinner stops at once instead of when the request ends.
            refreshLayout.setRefreshing(false);
            if (isNetworkConnected()) {
                loadDoctors();
            } else {
                // Offline, no request runs and so no onFinish will re-enable load-more, so it is
                // turned back on here.
                adapter.setEnableLoadMore(true);
            }
        } else {
            showToast("请选择医院");
            refreshLayout.setRefreshing(false);
            adapter.setEnableLoadMore(true);
        }


    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh stays off until requestDoctors' onFinish turns it back on.
        refreshLayout.setEnabled(false);
        // After a 100 ms delay the page number advances and the next page is appended to the list.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex++;
                requestDoctors(true);
            }
        }, 100);
    }


}
