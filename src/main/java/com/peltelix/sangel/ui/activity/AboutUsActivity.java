/*
 * Shows the app name and installed version, and lets the user check a server for a newer build. A
 * tap on the update button must pass click debouncing and a network check. It then posts the
 * device id to the version endpoint. If the build number in the reply is greater than the
 * installed versionCode, a dialog offers the download. Confirming hands the url and app name to
 * AboutUsActivityPermissions.showWithStorage. startDownload starts DownloadApkService with those
 * values and the newVersionName that the success callback stored earlier. Permission results are
 * forwarded to the same helper class.
 */
package com.peltelix.sangel.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peltelix.sangel.R;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.APKUpdate;
import com.peltelix.sangel.service.DownloadApkService;
import com.peltelix.sangel.util.DeviceInfo;
import com.peltelix.sangel.util.DialogUtils;
import com.peltelix.sangel.util.HttpClient;
import com.peltelix.sangel.util.ServiceUtils;

import java.util.HashMap;
import java.util.Map;

import permissions.dispatcher.GrantableRequest;

/**
 * 关于我们：应用名称、当前版本，检查并下载更新
 */
public class AboutUsActivity extends BaseActivity {

    private TextView nameText;
    private TextView versionText;
    private Button updateButton;

    /**
     * Installed build number compared with the server's; it stays 0 if the package lookup fails,
     * so any positive server number then counts as newer.
     */
    private int versionCode;
    /**
     * Starts empty so the version label still gets a value if the package lookup below throws.
     */
    private String versionName = "";
    //服务器上的新版本号
    private String newVersionName = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aboutus;
    }

    @Override
    protected void initView() {
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText("关于我们")
                .build();

        nameText = (TextView) findViewById(R.id.tv_name_aboutus);
        versionText = (TextView) findViewById(R.id.tv_version_aboutus);
        updateButton = (Button) findViewById(R.id.btn_update_aboutus);

        try {
            // Flag 0 requests no extra package data; only versionCode and versionName are needed
            // here.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        nameText.setText(getResources().getString(R.string.app_name));
        versionText.setText("当前版本：" + versionName);
    }

    @Override
    protected void initListener() {
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // canClick runs first, so a tap within one second of the last accepted one is
                // dropped before any network check or toast.
                if (canClick() && checkNetwork()) {
                    checkUpdate();
                }
            }
        });
    }

    private void checkUpdate() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        // This endpoint is called without login and identifies the device by its stored id.
        params.put("PhoneCode", DeviceInfo.getDeviceId(this));
        HttpClient.requestWithoutLogin(this, 111, ApiUrls.getVersionUrl(), params, this, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                APKUpdate config = parseResponse(result, APKUpdate.class);
                // A null parse or a missing payload shows nothing; onFinish still hides the
                // loading dialog.
                if (config != null && config.getMessageJson() != null) {
                    // Stays 0 when the remark is missing or not numeric. For example, remark "abc"
                    // gives 0, and 0 > versionCode is false for any installed code of 0 or more,
                    // so the user is told the app is current.
                    int netVersionCode = 0;
                    try {
                        // The build number is taken from the remark field; the version number
                        // field is used only as the display name.
                        netVersionCode = Integer.parseInt(config.getMessageJson().getRemark());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (netVersionCode > versionCode) {
                        // Kept in a field so both the dialog text and startDownload can use it.
                        newVersionName = config.getMessageJson().getVersionNo();
                        showUpdateDialog(config.getMessageJson().getUrl());
                    } else {
                        showToast("当前已是最新版本");
                    }
                }
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onError(Exception e, int id) {
                handleError(e, id);
            }
        });
    }

    private void showUpdateDialog(final String url) {
        DialogUtils.getDialogBuilder(this, "提示", "发现新版本" + newVersionName + "，是否下载更新？", "确定", "取消", true,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only one download runs at a time; while the service is running,
                        // confirming shows a toast instead.
                        if (ServiceUtils.isServiceRunning(AboutUsActivity.this, DownloadApkService.class.getName())) {
                            showToast("当前有任务正在下载，请稍后再试...");
                        } else {
                            AboutUsActivityPermissions.showWithStorage(AboutUsActivity.this, url,
                                    getResources().getString(R.string.app_name));
                        }
                    }
                }, null).create().show();
    }

    /**
     * 存储权限通过后下载新版本
     */
    void startDownload(String url, String appName) {
        // newVersionName is whatever the last successful check stored, so it matches the version
        // offered in the dialog.
        Intent intent = new Intent(this, DownloadApkService.class);
        intent.putExtra("url", url);
        intent.putExtra("basecnname", appName);
        intent.putExtra("versionName", newVersionName);
        startService(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the grant results to AboutUsActivityPermissions after the base handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AboutUsActivityPermissions.onRequestResult(this, requestCode, grantResults);
    }

    void showStorageRationale(final GrantableRequest request) {
        // The two buttons route to proceed and cancel on the pending request, so the user's choice
        // either continues or ends the storage request.
        DialogUtils.createConfirmDialog(this, getResources().getString(R.string.permission_exterstorage_rationale),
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

    void onStorageDenied() {
        showToast(getResources().getString(R.string.permission_exterstorage_denied));
    }

    void onStorageNeverAskAgain() {
        showToast(getResources().getString(R.string.permission_exterstorage_never));
    }
}
