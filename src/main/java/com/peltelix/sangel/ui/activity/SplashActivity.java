/*
 * Shows the launch screen for at least three seconds while it makes sure a device id is stored and
 * asks the server for the latest version. onCreate records the start time and the installed
 * versionCode, then checkUpdate sends the stored device id. Every outcome except a required update
 * goes to scheduleSplashEnd, which posts message 0 to the handler once three seconds have passed
 * since onCreate. The handler then opens MainActivity when a token is stored, or
 * LoginPasswordActivity otherwise, and closes this screen. A required update instead shows a
 * dialog that cannot be cancelled and, once the storage permission is granted through
 * SplashPermissions, starts DownloadApkService.
 */
package com.peltelix.sangel.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.peltelix.sangel.R;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.entity.APKUpdate;
import com.peltelix.sangel.service.DownloadApkService;
import com.peltelix.sangel.util.DeviceInfo;
import com.peltelix.sangel.util.DialogUtils;
import com.peltelix.sangel.util.HttpClient;
import com.peltelix.sangel.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 启动页面
 */
@RuntimePermissions
public class SplashActivity extends BaseActivity {

    private String logTag = SplashActivity.class.getSimpleName();
    //记录窗口创建的启动时间，保证至少三秒钟用户能看到启动窗口
    private long startTime;
    /**
     * Kept so onDestroy can dismiss the update dialog if it is still showing.
     */
    private Dialog dialog;
    /**
     * Installed version code read in onCreate; it stays 0 if the package lookup fails, so any
     * numeric server version above 0 then counts as newer.
     */
    private int versionCode;
    /**
     * Created during construction of the activity, which runs on the main thread, so messages are
     * handled on the main looper; message 0 is the only code handled, and it ends the splash.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    startNextActivity();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before any other work so that scheduleSplashEnd measures the whole time since the
        // screen was created.
        startTime = System.currentTimeMillis();
        try {
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            this.versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 确认设备id
        ensureDeviceId();
        // Runs after ensureDeviceId because the request sends the stored device id as PhoneCode.
        checkUpdate();
    }

    /**
     * Sent through requestWithoutLogin with request code 111; a reply that parses also carries a
     * token, which is saved before the version is compared.
     */
    private void checkUpdate() {
        Map<String, String> params = new HashMap<>();
        params.put("PhoneCode", DeviceInfo.getDeviceId(this));
        HttpClient.requestWithoutLogin(this, 111,
                ApiUrls.getVersionUrl(), params, this, new HttpClient.ResponseCallback() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onError(Exception e, int requestCode) {
                        // A failed request still ends the splash, so the app moves on without the
                        // version check.
                        scheduleSplashEnd();
                    }

                    @Override
                    public void onSuccess(String result) {
                        APKUpdate config = parseResponse(result, APKUpdate.class);
                        if (config != null) {
                            saveToken(config.getToken());
                            int isNeedUpdate = config.getMessageJson().getIsNeedUpdate();
                            String remark = config.getMessageJson().getRemark();
                            try {
                                // remark holds the server's version code as text: remark "12" with
                                // versionCode 10 and isNeedUpdate 0 shows the dialog, while
                                // isNeedUpdate 1 or remark "10" ends the splash. A remark that is
                                // not a number makes Integer.valueOf throw and falls to the catch.
                                if (Integer.valueOf(remark) > versionCode && isNeedUpdate == 0) {
                                    // This branch schedules no end of the splash, so the app stays
                                    // on this screen behind the dialog.
                                    showUpdateDialog(config.getMessageJson().getUrl(),config.getMessageJson().getVersionNo());
                                } else {
                                    scheduleSplashEnd();
                                }
                            } catch (Exception e) {
                                scheduleSplashEnd();
                                Log.e(logTag, "net remark parse netVersionCoder Error");
                            }
                        } else {
                            scheduleSplashEnd();
                        }
                    }
                });
    }

    /**
     * The dialog cannot be cancelled and has only a confirm button, so the only way out of it is
     * the permission and download path.
     */
    private void showUpdateDialog(final String url, final String versionName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage("有重大更新,请您进行更新").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Goes through the dispatcher so the storage permission is granted
                // before downloadApk runs.
                SplashPermissions.saveWithStoragePermission(SplashActivity.this,url,versionName);
            }
        }).setCancelable(false);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * An id is generated only when none is stored, so an id saved on an earlier launch is reused.
     */
    private void ensureDeviceId() {
        if (!StringUtils.isEmpty(DeviceInfo.getDeviceId(this))) {
            return;
        }
        saveDeviceId();
    }


    /**
     * 保存设备ID
     */
    private void saveDeviceId() {
        // Missing values are replaced by random UUIDs, so an id is still produced, though it can
        // no longer be rebuilt from the device.
        String androidId = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);
        String serial = Build.SERIAL;
        if (StringUtils.isEmpty(androidId)) {
            androidId = UUID.randomUUID().toString();
        }
        if (StringUtils.isEmpty(serial)) {
            serial = UUID.randomUUID().toString();
        }

        // The stored id is the MD5 of the Android id joined with the serial, followed by the
        // character 1.
        String deviceId = HttpClient.md5(androidId + serial) + "1";
        DeviceInfo.saveDeviceId(this, deviceId);
    }

    /**
     * 用于确保启动界面显示的时间至少3秒钟。
     */
    private void scheduleSplashEnd() {
        // A reply that comes after the user left the splash schedules nothing.
        if (isFinishing()) {
            return;
        }
        // Example: a reply after 1200 ms gives a delta of 1800, so message 0 is posted 1800 ms
        // later; a reply after 3500 ms gives a delta of -500, and the message is sent at once.
        long endTime = System.currentTimeMillis();
        long costTime = endTime - startTime;
        long delta = 3 * 1000 - costTime;
        if (delta > 0) {
            handler.sendEmptyMessageDelayed(0, delta);
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    //跳转至下一个页面
    private void startNextActivity() {
        Intent intent = new Intent();
        if (!StringUtils.isEmpty(DeviceInfo.getToken(this))) {
            intent.setClass(this, MainActivity.class);
        } else {
            intent.setClass(this, LoginPasswordActivity.class);
        }
        startActivity(intent);
        // finish removes the splash, so Back from the next screen does not return here.
        finish();
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    protected boolean isHttpCancellable() {
        Log.e(logTag, "act des but http not cancel");
        return false;
    }

    /**
     * Reached through SplashPermissions once WRITE_EXTERNAL_STORAGE is granted; it passes the
     * download link, the version name and the app name to DownloadApkService as intent extras.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void downloadApk(String url, String versionName) {
        Intent intent = new Intent(this, DownloadApkService.class);
        intent.putExtra("url", url);
        intent.putExtra("versionName", versionName);
        intent.putExtra("basecnname", getResources().getString(R.string.app_name));
        startService(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results are forwarded so the dispatcher can run downloadApk, or the denied or
        // never-ask-again callback.
        SplashPermissions.onRequestPermissionsResult(this, requestCode,
                grantResults);
    }

    /**
     * proceed asks the system for the permission again; cancel reports it as denied, which leads
     * to onStorageDenied.
     */
    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showStorageRationale(final PermissionRequest request) {
        DialogUtils.createConfirmDialog(this,
                getResources().getString(R.string.permission_exterstorage_rationale),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                }
        ).show();
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onStorageDenied() {
        showToast(getResources().getString(R.string.permission_exterstorage_denied));
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onStorageNeverAskAgain() {
        showToast("当前SD卡权限被拒绝，无法下载APK到SD卡中，请在权限管理中打开此应用的SD卡权限");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog!=null&&dialog.isShowing()) {
            dialog.dismiss();
        }
        // The end of the splash that is still pending opens no screen once the user has left.
        handler.removeCallbacksAndMessages(null);
    }
}
