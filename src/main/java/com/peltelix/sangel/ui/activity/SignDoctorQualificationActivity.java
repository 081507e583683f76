/*
 * Lets the user supply a qualification certificate image, either by taking a photo or by picking
 * one from the gallery, and hands its path back to the caller. Tapping the image opens a two-item
 * dialog; each choice first goes through a runtime permission request, and the annotated methods
 * below then launch the camera or the gallery. The picked image is compressed into a new cache
 * file in onActivityResult, shown in picView, and its path stored in signImagePath. The Save title
 * button returns signImagePath under the "bean" extra. cameraImagePath links openCamera to the
 * camera result and is saved across activity recreation.
 */
package com.peltelix.sangel.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.peltelix.sangel.R;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.util.DialogUtils;
import com.peltelix.sangel.util.ImagePickHelper;
import com.peltelix.sangel.util.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class SignDoctorQualificationActivity extends BaseActivity implements View.OnClickListener {

    ImageView picView;

    /**
     * Absolute path of the empty file the camera app writes into. openCamera sets it before
     * launching, and the camera branch of onActivityResult reads it back as the source to
     * compress.
     */
    private String cameraImagePath;
    /**
     * The URI form of that file, passed to the camera app as EXTRA_OUTPUT.
     */
    private Uri cameraImageUri;

    /**
     * The value returned under "bean". It starts as the incoming extra and is replaced by the
     * compressed copy's path after each successful pick.
     */
    private String signImagePath;
    /**
     * Receives the original camera photo path after each successful compression; gallery picks are
     * not added.
     */
    private List<String> uploadedPaths = new ArrayList<>();

    /**
     * Built on the first tap and reused for later taps.
     */
    AlertDialog pickDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_signdoctorqualification;
    }

    @Override
    protected void initView() {
        // The extra may be null or empty. In that case nothing is previewed, and Save refuses
        // until an image has been chosen.
        signImagePath = getIntent().getStringExtra("bean");

        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText("从业资格证")
                .setRightText("保存")
                .setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Save only finishes with RESULT_OK once a path exists; otherwise it shows
                        // a toast and the page stays open.
                        if (TextUtils.isEmpty(signImagePath)) {
                            showToast("请选择图片");
                            return;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("bean", signImagePath);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                })
                .build();
        picView = (ImageView) findViewById(R.id.iv_pic_signdoctorqualification);
    }

    @Override
    protected void initData() {
        // Only preview an image that was passed in. An empty path would give Glide nothing to
        // load.
        if (signImagePath != null && !signImagePath.equals("")) {
            Glide.with(this)
                    .load(signImagePath)
                    .dontAnimate().into(picView);
        }

        picView.setOnClickListener(this);
    }

    /**
     * 点击事件处理
     *
     * @param view view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_pic_signdoctorqualification:
                if (pickDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // Item 0 (shoot) asks for the camera permission and item 1 (album) asks for
                    // storage. Neither opens anything directly; the permission helper calls
                    // openCamera or openGallery once access is granted.
                    builder.setItems(new String[]{"拍摄", "从相册中选择"},
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (which == 0) {
                                        SignDoctorPermissions.requestCamera(SignDoctorQualificationActivity.this);
                                    } else if (which == 1) {
                                        SignDoctorPermissions.requestStorage(SignDoctorQualificationActivity.this);
                                    }
                                }
                            });
                    pickDialog = builder.create();
                }
                pickDialog.show();
                break;
        }
    }

    /**
     * 拍照
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle the capture intent, nothing happens and no file is created.
        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                // The target file must exist before launch so the camera app has somewhere to
                // write the full-size photo. On IOException, photoFile stays null and the camera
                // is not started.
                photoFile = createImageFile();
                cameraImagePath = photoFile.getAbsolutePath();
            } catch (IOException ex) {
                showToast("图片选择失败");
            }
            if (photoFile != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cameraImageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
                } else {
                    cameraImageUri = Uri.fromFile(photoFile);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                // Request code 1 marks the camera; onActivityResult branches on it.
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * 选择照片
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void openGallery() {
        Intent intent;
        // Before KitKat the generic GET_CONTENT chooser filtered to images is used; later versions
        // pick directly from the external images collection. Either result comes back with request
        // code 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, 0);
    }

    /**
     * 获取图片处理
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {//相机返回
            // A cancelled capture leaves the empty target file in place and changes nothing else.
            if (resultCode == RESULT_OK) {
                try {
                    File file = createImageFile();
                    // The photo at cameraImagePath is compressed into a second new file. The
                    // preview loads the original photo, while signImagePath points at the
                    // compressed copy that Save returns.
                    if (ImageUtils.compressImage(cameraImagePath, file)) {
                        uploadedPaths.add(cameraImagePath);
                        Glide.with(this)
                                .load(cameraImagePath)
                                .dontAnimate().into(picView);
                        signImagePath = file.getAbsolutePath();
                    } else {
                        showToast("图片选择失败");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    showToast("图片选择失败");
                }
            }
        } else if (requestCode == 0 && resultCode == RESULT_OK) {//相册返回
            try {
                // ImagePickHelper resolves the returned intent to a file path. That path is the
                // compression source, and the preview shows the compressed copy.
                String path = ImagePickHelper.getImagePath(this, data);
                File file = createImageFile();
                if (ImageUtils.compressImage(path, file)) {
                    Glide.with(this)
                            .load(file.getAbsolutePath())
                            .dontAnimate().into(picView);
                    signImagePath = file.getAbsolutePath();
                } else {
                    showToast("图片选择失败");
                }
            } catch (IOException e) {
                e.printStackTrace();
                showToast("图片选择失败");
            }
        }
    }

    /**
     * The camera's photo path outlives the activity, which the system may recreate while the camera is in front.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraImagePath", cameraImagePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the path written in onSaveInstanceState, so the camera branch still knows which
        // file to compress after the activity is recreated.
        cameraImagePath = savedInstanceState.getString("cameraImagePath");
    }

    private File createImageFile() throws IOException {
        // The file name is "JPEG_" plus the time to the second plus "_". File.createTempFile
        // appends a unique part to it, so two files made in the same second still get distinct
        // names.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Files go to the app's external cache directory.
        File storageDir = getExternalCacheDir();
        return File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );
    }

    /**
     * 授权回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions
            , int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results so the helper can call the matching annotated method:
        // openCamera/openGallery, the denied handler, or the never-ask-again handler.
        SignDoctorPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    void showCameraRationale(final PermissionRequest request) {
        DialogUtils.createConfirmDialog(this, getResources().getString(R.string.permission_camera_rationale),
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

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void onCameraDenied() {
        showToast(getResources().getString(R.string.permission_camera_denied));
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void onCameraNeverAskAgain() {
        showToast(getResources().getString(R.string.permission_camera_never));
    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showStorageRationale(final PermissionRequest request) {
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

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onStorageDenied() {
        showToast(getResources().getString(R.string.permission_exterstorage_denied));
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onStorageNeverAskAgain() {
        showToast(getResources().getString(R.string.permission_exterstorage_never));
    }

}
