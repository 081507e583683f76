/*
 * Lets the user pick a profile picture by camera or gallery, compress it into a cache file and
 * upload it. The "bean" extra seeds imagePath and the preview, and each successful pick replaces
 * imagePath with its compressed copy. Saving uploads imagePath on a background thread; the handler
 * then sends the returned URL with the phone details to the profile update service and finishes
 * with RESULT_OK. Camera and storage access are requested through UpPersonalPicPermissions, which
 * leads to takePhoto, pickImage or the annotated rationale, denied and never-ask handlers.
 */
package com.peltelix.sangel.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.peltelix.sangel.R;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.util.DeviceInfo;
import com.peltelix.sangel.util.DialogUtils;
import com.peltelix.sangel.util.HttpClient;
import com.peltelix.sangel.util.ImagePickHelper;
import com.peltelix.sangel.util.ImageUtils;
import com.peltelix.sangel.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class UpPersonalPicActivity extends BaseActivity implements View.OnClickListener {
	ImageView avatarView;
	AlertDialog pickDialog;
    //临时保存拍照的图片
    private String photoPath;
    /**
     * Where the camera app writes the photo: a FileProvider content URI from Android N on, a file
     * URI before.
     */
    private Uri photoUri;
    /**
     * Path that Save acts on: the incoming value, or after a pick the compressed cache copy. A
     * value containing "http" counts as already uploaded.
     */
    private String imagePath;
    private String TAG = "UpPersonalPicActivity";
    /**
     * Written by the upload thread and read by the handler after message 0; empty means the upload
     * failed.
     */
    private String headImageUrl = "";
    private List<String> pathList = new ArrayList<>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_uppersonalpic;
	}

	@Override
	protected void initView() {
		imagePath = getIntent().getStringExtra("bean");
		new TitleBuilder(this).setLeftImage(R.drawable.ic_back).setTitleText("上传头像").setRightText("保存").
					setRightListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (canClick()) {
								// Empty means nothing was picked. A value containing "http" is the
								// unchanged remote picture, so Save just closes without setting a
								// result. Otherwise the local file is uploaded on a new thread,
								// and the result comes back through the handler.
								if(StringUtils.isEmpty(imagePath)){
									showToast("请选择图片");
								}else if(imagePath.contains("http")){
									finish();
								}else{
									//上传图片
									showLoading();
									new Thread(new Runnable() {
										@Override
										public void run() {
											headImageUrl = ImageUtils.uploadImage(imagePath);
											handler.sendEmptyMessage(0);
										}
									}).start();
								}
							}
						}
					}).build();

		avatarView = (ImageView) findViewById(R.id.iv_pic_uppersonalpic);
	}

	@Override
	protected void initData() {
		if(!StringUtils.isEmpty(imagePath)){
			Glide.with(this).load(imagePath).dontAnimate().error(R.drawable.icon_addpic).placeholder(R.drawable.icon_addpic).into(avatarView);
		}
		avatarView.setOnClickListener(this);
	}

    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and may
     * touch views and start the update request; message 0 is the only one sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // A failed upload ends here: the spinner is hidden and no update request is
                    // made.
                    if (StringUtils.isEmpty(headImageUrl)) {
                        hideLoading();
                        showToast("图片上传失败");
                        break;
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("Phone", DeviceInfo.getPhone(UpPersonalPicActivity.this));
                    map.put("PhoneCode", DeviceInfo.getPhoneCode(UpPersonalPicActivity.this));
                    map.put("HeadImageUrl", headImageUrl);
                    // The new url goes back to PersonalInfoActivity under "bean".
                    HttpClient.request(UpPersonalPicActivity.this, 144, ApiUrls.getUpdatePersonalInfoUrl(), map, UpPersonalPicActivity.this, new HttpClient.ResponseCallback() {
                        @Override
                        public void onSuccess(String result) {
                            setResult(RESULT_OK, new Intent().putExtra("bean", headImageUrl));
                            finish();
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
                    break;
            }
        }
    };
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_pic_uppersonalpic:
			// The chooser is built once and reused; item 0 asks for the camera permission, item 1
			// for storage.
			if (pickDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setItems(new String[]{"拍摄", "从相册中选择"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which == 0) {
							// 拍照
							UpPersonalPicPermissions.requestCamera(UpPersonalPicActivity.this);
						} else if (which == 1) {
							// 从图库选择
							UpPersonalPicPermissions.requestStorage(UpPersonalPicActivity.this);
						}
					}
				});
				pickDialog = builder.create();
			}
			pickDialog.show();
			break;
		default:
			break;
		}
	}
	
	@NeedsPermission(Manifest.permission.CAMERA)
	public void takePhoto(){
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing starts if no app can take the picture, or if the temp file cannot be made, since
        // the IOException is swallowed and photoFile stays null.
        if (takePhotoIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
                photoPath = photoFile.getAbsolutePath();
            } catch (IOException ex) {
            }
            if (photoFile != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoUri = FileProvider.getUriForFile(this,
                            getPackageName() + ".fileprovider",
                            photoFile);
                } else {
                    photoUri = Uri.fromFile(photoFile);
                }
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Request code 1 marks a camera result; the full image goes to photoFile rather
                // than into the result intent.
                startActivityForResult(takePhotoIntent, 1);
            }
        }
	}
	
	@NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
	public void pickImage(){
        Intent intent;
        // Before KitKat the generic image content picker is used; from KitKat on, the external
        // images collection.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        // Request code 0 marks a gallery result.
        startActivityForResult(intent, 0);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo at photoPath is compressed into a new cache file, the preview shows the
        // uncompressed original, and imagePath becomes the compressed copy. A cancelled capture
        // changes nothing.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {
                    File desFile = createImageFile();
                    if (ImageUtils.compressImage(photoPath, desFile)) {
                        pathList.add(photoPath);
                        Glide.with(this).load(photoPath).dontAnimate().into(avatarView);
                        imagePath = desFile.getAbsolutePath();
                    }else{
                        showToast("图片选择失败");
                    }
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 0 && resultCode == RESULT_OK) {
            try {
                // This local imagePath is the picked source and shadows the field, hence
                // this.imagePath below for the compressed copy.
                String imagePath = ImagePickHelper.getImagePath(this, data);
                File desFile = createImageFile();

                // If compression fails, imagePath keeps its last value and the preview is
                // unchanged.
                if (ImageUtils.compressImage(imagePath, desFile)) {
                    Glide.with(this).load(desFile.getAbsolutePath()).dontAnimate().into(avatarView);
                    this.imagePath = desFile.getAbsolutePath();
                }else{
                    showToast("图片选择失败");
                }
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The timestamp only seeds the prefix; createTempFile adds a unique part and ".jpg", so two
     * calls in the same second still get distinct files. If getExternalCacheDir returns null,
     * createTempFile uses the system temp directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalCacheDir();
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }

    @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the result so the dispatcher can call the granted method or the
		// denied and never-ask handlers.
		UpPersonalPicPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@OnShowRationale(Manifest.permission.CAMERA)
	void showCameraRationale(final PermissionRequest request) {
		// Proceed resumes the camera permission request; cancel abandons it.
		DialogUtils.createConfirmDialog(this, getResources().getString(R.string.permission_camera_rationale), new DialogInterface.OnClickListener() {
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
		// Same confirm flow as the camera rationale, for the storage access that pickImage needs.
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

	@OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
	void onStorageDenied() {
		showToast(getResources().getString(R.string.permission_exterstorage_denied));
	}

	@OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
	void onStorageNeverAskAgain() {
		showToast(getResources().getString(R.string.permission_exterstorage_never));
	}
}
