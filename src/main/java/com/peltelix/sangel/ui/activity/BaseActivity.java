/*
 * Shared base for the app's screens. onCreate sets the layout from getLayoutId when it is
 * non-zero. It then calls the init hooks in a fixed order (views, listeners, data, title), so data
 * loading can rely on views and listeners already being set. The class also provides a lazily
 * created loading dialog, network and login checks that show a toast on failure, and one-second
 * click debouncing. It adds thin wrappers over HttpClient, DeviceInfo and LoginUtil. onDestroy
 * dismisses the dialog and, unless a subclass opts out, cancels this activity's requests through
 * HttpClient.
 */
package com.peltelix.sangel.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.sangel.R;
import com.peltelix.sangel.util.DeviceInfo;
import com.peltelix.sangel.util.HttpClient;
import com.peltelix.sangel.util.LoginUtil;
import com.peltelix.sangel.util.ToastUtil;

/**
 * BaseActivity
 * 统一处理布局、初始化、网络请求和网络错误报告
 */
public abstract class BaseActivity extends AppCompatActivity {

    //两次有效点击的最小间隔
    public static final long CLICK_INTERVAL = 1000;
    //登录页面
    public static final String LOGIN_ACTIVITY = "com.peltelix.sangel.ui.activity.LoginPasswordActivity";

    private ProgressDialog progressDialog;
    /**
     * Starts one interval in the past so the first canClick always passes: now - (-1000) is at
     * least 1000.
     */
    private long lastClickTime = -CLICK_INTERVAL;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of 0 skips setContentView; the init hooks still run.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        // Each stage has two empty hooks (initView/initViews, initListener/initListeners), called
        // singular first, so a subclass may override either name.
        initView();
        initViews();
        initListener();
        initListeners();
        initData();
        initTitle();
    }

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initListener() {
    }

    protected void initListeners() {
    }

    protected void initData() {
    }

    protected void initTitle() {
    }

    /**
     * 是否需要登录才能使用此页面的功能
     */
    protected boolean isLoginRequired() {
        return true;
    }

    /**
     * 页面销毁时是否取消此页面发出的请求
     */
    protected boolean isHttpCancellable() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity goes away; a dialog still showing at that point is
        // reported as a leaked window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (isHttpCancellable()) {
            HttpClient.cancel(this);
        }
        super.onDestroy();
    }

    protected void showToast(String msg) {
        ToastUtil.show(msg);
    }

    protected void showLoading() {
        // Created once and reused; it is not cancelable, so only hideLoading or onDestroy closes
        // it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("请稍后");
            progressDialog.setCancelable(false);
        }
        // Skipped while the activity is finishing, since showing a dialog then can fail; repeat
        // calls while it is shown do nothing.
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    protected void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected boolean isLoading() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * 检查网络，无网络时提示
     *
     * @return true 表示网络可用
     */
    protected boolean checkNetwork() {
        if (isNetworkConnected()) {
            return true;
        }
        showNoNetwork();
        return false;
    }

    /**
     * 检查网络，不提示
     *
     * @return true 表示网络可用
     */
    protected boolean isNetworkConnected() {
        return LoginUtil.isNetworkConnected();
    }

    protected void showNoNetwork() {
        showToast(getString(R.string.net_nonet));
    }

    /**
     * 下拉刷新前的检查：关闭加载更多和刷新动画，无网络时恢复加载更多
     */
    protected boolean canRefresh(BaseQuickAdapter adapter, SwipeRefreshLayout refreshLayout) {
        // Both are turned off up front; a caller that goes ahead re-enables load-more in its
        // finish handler, as ArticleActivity does.
        adapter.setEnableLoadMore(false);
        refreshLayout.setRefreshing(false);
        if (checkNetwork()) {
            return true;
        }
        adapter.setEnableLoadMore(true);
        return false;
    }

    /**
     * 防止重复点击
     *
     * @return true 表示距上次有效点击已超过 CLICK_INTERVAL，可以响应
     */
    protected boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        // Example: clicks at 5000 ms and 5600 ms are 600 apart, so the second is rejected and
        // lastClickTime stays 5000; a click at 6000 passes.
        if (now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    protected boolean isLoggedIn() {
        return LoginUtil.isLoggedIn();
    }

    /**
     * 检查登录，需要登录而未登录时提示并进入登录页面
     */
    protected boolean checkLogin() {
        // Pages that override isLoginRequired to return false pass without any login check.
        if (!isLoginRequired() || isLoggedIn()) {
            return true;
        }
        showLoginPrompt();
        return false;
    }

    protected void showLoginPrompt() {
        showToast(getString(R.string.note_login));
        // The login page is opened by class-name string, so renaming that activity means updating
        // LOGIN_ACTIVITY.
        startActivity(new Intent().setClassName(this, LOGIN_ACTIVITY));
    }

    /**
     * 解析响应数据，失败时返回 null
     */
    protected <T> T parseResponse(String response, Class<T> cls) {
        return HttpClient.parse(this, response, cls);
    }

    protected void saveToken(String token) {
        DeviceInfo.saveToken(this, token);
    }

    /**
     * 错误处理
     */
    protected void handleError(Exception e, int code) {
        HttpClient.handleError(this, code, e);
    }

    /**
     * 是否已有定位权限
     */
    protected boolean checkLocationPermission() {
        // Either fine or coarse location counts as granted.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view or a missing service is ignored.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
