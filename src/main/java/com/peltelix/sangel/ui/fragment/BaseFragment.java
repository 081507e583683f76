/*
 * Base class that the app's fragments extend to share network and UI helpers. The network check
 * with toast, response parsing, error handling and token saving all pass the host activity to
 * HttpClient, DeviceInfo or LoginUtil. A single lazily created progress dialog is shown and hidden
 * around requests. A visitor check blocks actions for visitors. The fragment's hidden or shown
 * state is saved and re-applied when it is recreated.
 */
package com.peltelix.sangel.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.peltelix.sangel.R;
import com.peltelix.sangel.util.DeviceInfo;
import com.peltelix.sangel.util.HttpClient;
import com.peltelix.sangel.util.LoginUtil;
import com.peltelix.sangel.util.ToastUtil;

/**
 * BaseFragment
 * 统一处理网络请求和网络错误报告
 */

public class BaseFragment extends Fragment {
    private String TAG = "BaseFragment";

    /**
     * Created on the first showProgress and reused afterwards, so repeated calls never stack
     * dialogs.
     */
    private ProgressDialog progressDialog;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on recreation. The flag written in onSaveInstanceState is re-applied through a
        // committed transaction, so a fragment that was hidden stays hidden.
        if (savedInstanceState != null) {
            //恢复保存的显示/隐藏状态
            boolean isSupportHidden = savedInstanceState.getBoolean(
                    "STATE_SAVE_IS_HIDDEN");

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate.
        outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
    }

    /**
     * 检查网络
     *
     * @return true 表示网络可用
     */
    protected boolean checkNetworkAvailable() {
        if (LoginUtil.isNetworkConnected()) {
            return true;

        } else {
            showNoNetworkToast();
            return false;
        }
    }

    /**
     * 解析响应数据
     */
    protected <T> T parseResponse(String response, Class<T> cls) {
        return HttpClient.parse(getActivity(), response, cls);
    }

    /**
     * 错误处理
     */
    protected void handleError(Exception e, int code) {
        HttpClient.handleError(getActivity(), code, e);
    }

    /**
     * Saves the token that came with a response.
     */
    protected void saveToken(String token) {
        DeviceInfo.saveToken(getActivity(), token);
    }

    /**
     * Not cancellable, so it stays up until hideProgress is called.
     */
    protected void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("请稍后");
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }



    /**
     * Does nothing when no dialog was ever created or it is already closed, so extra calls are
     * harmless.
     */
    protected void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 检查游客
     */
    protected boolean checkNotVisitor() {
        if (DeviceInfo.isVisitor(getActivity())) { // 游客
            showMessage(getResources().getString(R.string.note_visitor));
            return false;
        }
        return true;
    }

    protected void showNoNetworkToast() {
        ToastUtil.show(getString(R.string.net_nonet));
    }

    protected void showMessage(String msg) {
        ToastUtil.show(msg);
    }
}
