/*
 * Shows one image full screen with pinch zoom and saves it to the public Pictures folder on
 * request. start passes the URL as the "image" extra, and loadImage reads it back into imageUrl.
 * loadImage then has Glide download the file, hands it to the PhotoView and reveals the save
 * button. Tapping save goes through the storage-permission dispatcher, which calls saveImage once
 * write access is granted and one of the rationale, denied or never-ask-again handlers otherwise.
 * saveImage fetches the file from Glide on a background executor, copies it, and reports back on
 * the UI thread through showSaveResult.
 */
package com.peltelix.sangel.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.chrisbanes.photoview.PhotoView;
import com.peltelix.sangel.R;
import com.peltelix.sangel.app.AppExecutor;
import com.peltelix.sangel.cusview.Loading.Loading;
import com.peltelix.sangel.util.DialogUtils;
import com.peltelix.sangel.util.FileUtils;
import com.peltelix.sangel.util.ImageUtils;
import com.peltelix.sangel.util.ScreenUtils;

import java.io.File;
import java.util.concurrent.Future;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Lets PermissionsDispatcher pair this activity with LargeImageActivityPermissions, which routes
 * the WRITE_EXTERNAL_STORAGE request to the annotated methods below.
 */
@RuntimePermissions
public class LargeImageActivity extends BaseActivity {
    PhotoView photoView;
    ImageView saveButton;
    Loading loadingView;

    /**
     * Set only in loadImage and read by saveImage, so saving targets the URL that was displayed.
     */
    private String imageUrl;
    /**
     * Built on the first rationale and reused afterwards, so repeated save taps show the same
     * dialog instead of creating new ones.
     */
    private Dialog rationaleDialog;

    /**
     * The "image" key must match the one loadImage reads back.
     */
    public static void start(Context context, String imageUrl) {
        Intent intent = new Intent(context, LargeImageActivity.class);
        intent.putExtra("image", imageUrl);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_largeimage;
    }

    @Override
    protected void initViews() {
        // Forces the window to fill the screen in both directions, whatever size the theme would
        // give it.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        photoView = (PhotoView) findViewById(R.id.imageView);
        saveButton = (ImageView) findViewById(R.id.iv_save);
        loadingView = (Loading) findViewById(R.id.loading);
    }

    @Override
    protected void initListeners() {
        // Loading starts only after initViews has bound the three views that the download callback
        // touches.
        loadImage();
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dispatcher checks the permission first, so this tap may end in the rationale
                // dialog or a toast instead of saveImage.
                LargeImageActivityPermissions.showWithStorage(LargeImageActivity.this);
            }
        });
    }

    private void loadImage() {
        imageUrl = getIntent().getStringExtra("image");
        Glide.with(this)
                .load(imageUrl)
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> transition) {
                        // The download can finish after the viewer has been closed; returning here
                        // keeps the callback away from the views of a finishing activity.
                        if (isFinishing()) {
                            return;
                        }
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Only the header is read, which fills outWidth without allocating pixel
                        // memory.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(resource.getPath(), options);
                        int width = options.outWidth;
                        int[] screenSize = ScreenUtils.getScreenSize(LargeImageActivity.this);
                        int screenWidth = screenSize[0];

                        // Screen width over image width as a float, e.g. a 2160 px wide image on a
                        // 1080 px screen gives 0.5.
                        float scale = screenWidth / (float) width;
                        photoView.setImageURI(Uri.fromFile(resource));

                        // The save button appears only once the file is on disk, at the same time
                        // as the loading view is stopped and hidden.
                        saveButton.setVisibility(View.VISIBLE);
                        loadingView.stop();
                        loadingView.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to the dispatcher, which then calls saveImage,
        // showPermissionDenied or showNeverAskAgain.
        LargeImageActivityPermissions.onRequestResult(this, requestCode, grantResults);
    }

    @NeedsPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void saveImage() {
        // Without mounted external storage there is nowhere to copy to, so a toast is shown and no
        // download starts.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            showToast("无可用SD卡，无法保存图片");
            return;
        }

        // future.get blocks until the file is ready, which is why it is called only inside the
        // executor task below.
        final Future<File> future = Glide.with(this).load(imageUrl).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

            }
        });
        thread.start();
        // Runs the blocking wait and the copy off the main thread; all UI work goes back through
        // showSaveResult.
        AppExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = future.get();
                    // If the future yields no file, or the file is gone, the task ends without
                    // calling showSaveResult and no toast appears.
                    if (file != null && file.exists()) {
                        String imageSuffix = ImageUtils.getImageSuffix(file.getAbsolutePath());
                        // The target folder is Pictures/<app name>; mkdirs runs only when it is
                        // missing, and a failure to create it counts as a failed save.
                        String imageDirectory = Environment
                                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                .getAbsolutePath()
                                + File.separator + getResources().getString(R.string.app_name);
                        File imageDirectoryFile = new File(imageDirectory);
                        if (imageDirectoryFile.exists() || imageDirectoryFile.mkdirs()) {
                            // IMG_ plus the current millisecond count, e.g. IMG_1234.png for
                            // millis 1234 and suffix png, so each save creates a new file.
                            String fileName = String.format("IMG_%s.%s", System.currentTimeMillis(), imageSuffix);
                            File imageFile = new File(imageDirectoryFile, fileName);
                            boolean success = FileUtils.copyFile(file, imageFile);

                            showSaveResult(success, imageFile);
                        } else {
                            showSaveResult(false, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showSaveResult(false, null);
                }
            }
        });
    }

    @OnShowRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showRationale(final PermissionRequest request) {
        // The confirm button calls proceed so the system prompt appears; the cancel button calls
        // cancel, which leads to showPermissionDenied.
        if (rationaleDialog == null) {
            rationaleDialog = DialogUtils.getDialogBuilder(this, "提示",
                    getResources().getString(R.string.permission_exterstorage_rationale),
                    "确定", "取消", true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            request.proceed();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            request.cancel();
                        }
                    }).create();
        }
        rationaleDialog.show();
    }

    @OnPermissionDenied(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showPermissionDenied() {
        showToast(getResources().getString(R.string.permission_exterstorage_denied));
    }

    @OnNeverAskAgain(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showNeverAskAgain() {
        showToast(getResources().getString(R.string.permission_exterstorage_never));
    }

    private void showSaveResult(final boolean success, final File file) {
        // The executor thread calls this method, so the work is posted to the UI thread before any
        // toast or broadcast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    // This finishing check guards only the success path; the failure toast is
                    // still shown.
                    if (isFinishing()) {
                        return;
                    }
                    Uri uri = Uri.fromFile(file);
                    // The media-scanner broadcast asks the system to index the new file, so
                    // gallery apps can list it.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    showToast("图片保存成功");
                } else {
                    showToast("图片保存失败");
                }
            }
        });
    }
}
