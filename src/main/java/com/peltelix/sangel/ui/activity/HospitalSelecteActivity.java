/*
 * Shows the hospitals of the city passed in the "cityID" extra, lets the user filter them by name
 * and hands the tapped hospital's name and id back to the caller as the activity result. onCreate
 * hooks a listener into the shared location service, asks for location permission and posts an
 * 8-second timeout. Whichever comes first, a location callback or the timeout, goes through
 * markLocated, which requests the list once with the current coordinates. The response fills
 * allHospitals, the master list. The text watcher and the search key both copy a filtered view of
 * it into displayedHospitals, the list the adapter draws.
 */
package com.peltelix.sangel.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.sangel.R;
import com.peltelix.sangel.adapter.HospitalAdapter;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.app.MyApplication;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.Hospital;
import com.peltelix.sangel.service.LocationService;
import com.peltelix.sangel.util.DialogUtils;
import com.peltelix.sangel.util.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Lets the user pick a hospital from a searchable list and returns the choice to the caller.
 * Location permission is handled by HospitalSelecteActivityPermissions.
 */
@RuntimePermissions
public class HospitalSelecteActivity extends BaseActivity {
    private EditText searchEditText;
    private RecyclerView hospitalRecyclerView;
    private HospitalAdapter hospitalAdapter;
    /**
     * Backing list handed to the adapter in initView; it is only ever cleared and refilled in
     * place, never replaced, so the adapter keeps seeing this same instance and
     * notifyDataSetChanged shows the new contents.
     */
    private List<Hospital.MessageJsonBean> displayedHospitals;
    private String cityId;
    /**
     * Scratch list reused by each search: it is cleared, filled with matches, then copied into
     * displayedHospitals.
     */
    private List<Hospital.MessageJsonBean> searchResults;
    /**
     * Master list holding every hospital from the server; filters read from it and never change
     * it.
     */
    private List<Hospital.MessageJsonBean> allHospitals;
    private String TAG = HospitalSelecteActivity.class.getSimpleName();
    private LocationService locationService;
    /**
     * Latitude and longitude stay at 0.0 unless a usable fix arrives before the list request, and
     * in that case 0.0 is what gets sent.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * Set by the first markLocated call so the hospital list is requested at most once per
     * activity instance.
     */
    private boolean located = false;

    /**
     * Receives the delayed message 0 posted in onCreate, so the list still loads when the location
     * service never answers.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // fallback when no location arrives in time
                case 0:
                    markLocated();
                    break;
            }
        }
    };


    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {

        @Override
        /**
         *定位请求回调函数
         *@param location 定位结果
         */
        public void onReceiveLocation(BDLocation location) {
            // Coordinates are taken only from a non-null result that is not a server error.
            // markLocated runs either way, so a failed fix still triggers the load, with whatever
            // coordinates are stored.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
            }
            markLocated();
        }


        // Only logs the diagnostic and does not call markLocated; in such cases the load relies on
        // a later location callback or the timeout.
        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            if (diagnosticType == 1) {
                Log.e(TAG, "location suggest open GPS");
            } else if (diagnosticType == 2) {
                Log.e(TAG, "location suggest open wifi");
            } else if (diagnosticType == 4) {
                Log.e(TAG, "location need permission");
            } else if (diagnosticType == 3) {
                Log.e(TAG, "location suggest confirm network");
            } else if (diagnosticType == 7) {
                Log.e(TAG, "location flight mode need close");
            } else if (diagnosticType == 6) {
                Log.e(TAG, "location need open wifi or sim");
            } else if (diagnosticType == 5) {
                Log.e(TAG, "location need open position switch");
            } else if (diagnosticType == 8) {
                Log.e(TAG, "location baidu server error");
            } else if (diagnosticType == 9) {
                Log.e(TAG, "location other error");
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_hospitalselect;
    }

    @Override
    protected void initView() {
        // Read before the list is requested; if the extra is absent, cityId is null and is put
        // into the request parameters as is.
        cityId = getIntent().getStringExtra("cityID");
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText("医院选择")
                .build();
        searchEditText = (EditText) findViewById(R.id.et_keyword_hospitalselect);
        hospitalRecyclerView = (RecyclerView) findViewById(R.id.rv_hospital);
        hospitalRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        hospitalRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        displayedHospitals = new ArrayList<>();
        hospitalAdapter = new HospitalAdapter(displayedHospitals);
        hospitalRecyclerView.setAdapter(hospitalAdapter);

        searchResults = new ArrayList<>();
        allHospitals = new ArrayList<>();
    }

    @Override
    protected void initListener() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input is trimmed, so a keyword made only of spaces counts as empty and brings
                // back the full list.
                String keyWord = s.toString().trim();
                if (keyWord.equals("")) {
                    displayedHospitals.clear();
                    displayedHospitals.addAll(allHospitals);
                    hospitalAdapter.notifyDataSetChanged();
                } else {
                    searchResults.clear();
                    for (int i = 0; i < allHospitals.size(); i++) {
                        // String.contains is a case-sensitive substring test. For example, "West"
                        // matches "North West Clinic" but not "west ward".
                        if (allHospitals.get(i).getName().contains(keyWord)) {
                            searchResults.add(allHospitals.get(i));
                        }
                    }

                    displayedHospitals.clear();
                    // With no match the displayed list is left empty and a toast tells the user;
                    // it is not reset to the full list.
                    if (searchResults.size() == 0) {
                        showToast("暂无搜索结果");
                    } else {
                        displayedHospitals.addAll(searchResults);
                    }
                    hospitalAdapter.notifyDataSetChanged();
                }
            }
        });

        hospitalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // The item is read from the adapter's current data at the tapped position, so
                // after filtering the hospital returned is the one shown, not the one at that
                // index in allHospitals.
                intent.putExtra("hospitalName", ((Hospital.MessageJsonBean) adapter.getData().get(position)).getName());
                intent
                        .putExtra("hospitalID", ((Hospital.MessageJsonBean) adapter.getData().get(position)).getId());
                // The result must be set before finish() so the caller receives it in
                // onActivityResult.
                setResult(RESULT_OK, intent);
                finish();
            }
        });


        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        // Runs the same filtering as afterTextChanged on the current text, which
                        // lets the search key reapply the filter after the keyboard is hidden.
                        hideKeyboard(searchEditText);
                        String keyWord = v.getText().toString().trim();
                        if (keyWord.equals("")) {
                            displayedHospitals.clear();
                            displayedHospitals.addAll(allHospitals);
                            hospitalAdapter.notifyDataSetChanged();
                        } else {
                            searchResults.clear();
                            for (int i = 0; i < allHospitals.size(); i++) {
                                if (allHospitals.get(i).getName()
                                        .contains(keyWord)) {
                                    searchResults.add(allHospitals.get(i));
                                }
                            }

                            displayedHospitals.clear();
                            if (searchResults.size() == 0) {
                                showToast("暂无搜索结果");
                            } else {
                                displayedHospitals.addAll(searchResults);
                            }

                            hospitalAdapter.notifyDataSetChanged();
                        }
                        break;
                }

                // Returning false leaves the action unconsumed, so the editor's default handling
                // of the key still runs.
                return false;
            }
        });
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered and the options are set before any start() call, which
        // happens later through startLocation or a permission callback, so the first fix is not
        // missed.
        locationService = MyApplication.getInstance().locationService;
        locationService.registerListener(locationListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        HospitalSelecteActivityPermissions.showWithLocation(this);
        // 8 * 1000 = 8000 ms; if no location callback has called markLocated by then, message 0
        // does.
        handler.sendEmptyMessageDelayed(0, 8 * 1000);
        checkLocationPermission();
    }

    /**
     * Idempotent: only the first call changes the flag and loads the hospitals, and later calls do nothing.
     */
    private void markLocated() {
        // For example, if a fix arrives at 3 s, that call loads the list, and the timeout message
        // at 8 s finds located already true and returns.
        if (!located) {
            located = true;
            loadHospitals();
        }
    }

    private void loadHospitals() {
        Map<String, String> params = new HashMap<>();
        params.put("CityId", cityId);
        // Concatenation turns each double into its decimal text, e.g. 0.0 becomes "0.0".
        params.put("Latitude", latitude + "");
        params.put("Longitude", longitude + "");
        HttpClient.post(this, 143, ApiUrls.getHospitalListUrl(), params, this, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                Hospital hospital = parseResponse(result, Hospital.class);
                // If parsing fails or the payload has no hospital list, nothing changes and the
                // list stays empty.
                if (hospital != null && hospital.getMessageJson() != null) {
                    // addAll appends rather than replaces; the single load guarded by located
                    // keeps entries from being added twice.
                    allHospitals.addAll(hospital.getMessageJson());
                    displayedHospitals.clear();
                    displayedHospitals.addAll(allHospitals);
                    hospitalAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(Exception e, int code) {
                // Failure handling is left to the inherited handleError; the list stays empty.
                handleError(e, code);
            }
        });
    }


    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void startLocation() {
        locationService.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so HospitalSelecteActivityPermissions can invoke the annotated granted, denied
        // or never-ask callbacks.
        HospitalSelecteActivityPermissions.onRequestResult(this, requestCode, grantResults);
    }

    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showLocationRationale(final PermissionRequest request) {
        DialogUtils.createConfirmDialog(this, getResources().getString(R.string.permission_location_rationale),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                }).show();
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationPermissionDenied() {
        showToast(getResources().getString(R.string.permission_location_denied));
        // Location is started even without permission, so the service can still report a result or
        // a diagnostic, and the timeout remains the fallback.
        locationService.start();
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationPermissionNeverAskAgain() {
        showToast(getResources().getString(R.string.permission_location_never));
        // As on denial, the service is started anyway, and the load still proceeds through a
        // callback or the timeout.
        locationService.start();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // The listener is registered only in onCreate, so after onStop this activity receives no
        // further fixes. The pending timeout message can still trigger the load.
        locationService.unregisterListener(locationListener);
        locationService.stop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending timeout message so handleMessage cannot run markLocated and start a
        // request after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
