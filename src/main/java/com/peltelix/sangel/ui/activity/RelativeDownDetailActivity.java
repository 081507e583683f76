/*
 * Detail screen for one related download: it shows the bean passed by the list screen and, after
 * confirmation, starts DownloadApkService to fetch the Android package. Control runs from the
 * button to a confirm dialog, then a running-service check, then the generated permission
 * dispatcher, and finally startDownload. onRequestPermissionsResult hands the system's answer back
 * to that dispatcher. The bean field set in initView is read by every later step.
 */
package com.peltelix.sangel.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peltelix.sangel.R;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.RelativeDown;
import com.peltelix.sangel.service.DownloadApkService;
import com.peltelix.sangel.util.DialogUtils;
import com.peltelix.sangel.util.ServiceUtils;
import com.peltelix.sangel.util.ToastUtil;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotation makes the permissions library generate RelativeDownDetailActivityPermissions,
 * which the confirm handler and onRequestPermissionsResult call into.
 */
@RuntimePermissions
public class RelativeDownDetailActivity extends BaseActivity {

    private ImageView picImage, androidImage, iosImage;
    private TextView nameText, peopleText, detailText;
    private Button downButton;

    /**
     * Built on the first tap and reused afterwards, so it is created only once per activity.
     */
    private Dialog confirmDialog;

    /**
     * Read from the "bean" extra in initView; the view fills, the dialog text and the download
     * intent all dereference it.
     */
    RelativeDown.MessageJsonBean bean;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_relativedowndetail;
    }

    @Override
    protected void initView() {
        bean = getIntent().getParcelableExtra("bean");
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText(getIntent().getStringExtra("title"))
                .build();
        picImage = (ImageView) findViewById(R.id.iv_pic_relativiedowndetail);
        androidImage = (ImageView) findViewById(R.id.iv_android_relativiedowndetail);
        iosImage = (ImageView) findViewById(R.id.iv_ios_relativiedowndetail);
        nameText = (TextView) findViewById(R.id.tv_name_relativedowndetail);
        peopleText = (TextView) findViewById(R.id.tv_people_relativiedowndetail);
        detailText = (TextView) findViewById(R.id.tv_detail_relativedowndetail);
        downButton = (Button) findViewById(R.id.btn_down_relativedowndetail);

        nameText.setText(bean.getTitle());
        peopleText.setText(bean.getUsingPeople());
        detailText.setText(bean.getDetail());
        // Each image shows the loading drawable until its URL resolves and the failure drawable if
        // it cannot load; dontAnimate skips the fade-in.
        Glide.with(this).load(bean.getLogoUrl()).dontAnimate().placeholder(R.drawable.ic_imgloading).error(R.drawable.ic_imgfailed).into(picImage);
        Glide.with(this).load(bean.getAndroidQRCode()).dontAnimate().placeholder(R.drawable.ic_imgloading).error(R.drawable.ic_imgfailed).into(androidImage);
        Glide.with(this).load(bean.getIOSQRCode()).dontAnimate().placeholder(R.drawable.ic_imgloading).error(R.drawable.ic_imgfailed).into(iosImage);
    }

    @Override
    protected void initListener() {
        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmDialog == null) {
                    confirmDialog = DialogUtils.getDialogBuilder(RelativeDownDetailActivity.this, "提示", "是否确认下载" + bean.getTitle() + "？", "确定", "取消", true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only one download runs at a time: if DownloadApkService is already
                            // running, the confirm ends with a toast and no permission request.
                            if (ServiceUtils.isServiceRunning(RelativeDownDetailActivity.this, DownloadApkService.class.getName())) {
                                ToastUtil.show("当前有任务正在下载，请稍后再试...");
                                return;
                            }else {
                                // The dispatcher checks or requests
                                // WRITE_EXTERNAL_STORAGE first. It calls startDownload only once
                                // that permission is granted.
                                RelativeDownDetailActivityPermissions.showWithStorage(RelativeDownDetailActivity.this);
                            }
                        }
                    }, null).create();
                }
                confirmDialog.show();
            }
        });


    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void startDownload() {
        // The service receives the Android package URL, the title as its display name and an empty
        // version name.
        Intent intent = new Intent(this, DownloadApkService.class);
        intent.putExtra("url", bean.getAndroidUrlName());
        intent.putExtra("basecnname",bean.getTitle());
        intent.putExtra("versionName","");
        startService(intent);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the dispatcher. Without this, neither startDownload nor
        // the denied and never-ask callbacks run after the system dialog.
        RelativeDownDetailActivityPermissions.onRequestResult(this, requestCode, grantResults);
    }

    /**
     * Called by the dispatcher when an explanation should precede a repeat request; proceed asks
     * the system again, cancel sends the flow to onStorageDenied.
     */
    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showStorageRationale(final PermissionRequest request) {
        DialogUtils.createConfirmDialog(this, getResources().getString(R.string.permission_exterstorage_rationale), new DialogInterface.OnClickListener() {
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

    /**
     * Runs when the user declines the request, so startDownload is not called.
     */
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStorageDenied() {
        showToast(getResources().getString(R.string.permission_exterstorage_denied));
    }

    /**
     * Runs when the user has blocked further prompts; the toast points to the app's permission
     * settings because no system dialog can appear again.
     */
    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStorageNeverAskAgain() {
        showToast("当前SD卡权限被拒绝，无法下载APK到SD卡中，请在权限管理中打开此应用的SD卡权限");
    }
}
