/*
 * Runs a chat screen with one patient: a RecyclerView of PatientChat rows, a text input, and a
 * bottom bar that offers the camera or the gallery. Typing into the input swaps the more button
 * for the send button. A picture that is taken or picked gets copied by FileUtils.saveImage into a
 * new file in the app's external pictures directory. The copy's path is kept in imagePaths and the
 * picture is added to the chat as a new row. Camera access goes through
 * MyPatientDetailActivityPermissions, which receives the system's answer through
 * onRequestPermissionsResult and calls the annotated permission methods; currentPhotoPath carries
 * the capture file from openCamera to onActivityResult.
 */
package com.peltelix.sangel.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.sangel.R;
import com.peltelix.sangel.adapter.PatientChatAdapter;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.PatientChat;
import com.peltelix.sangel.util.FileUtils;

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

/**
 * MyPatientDetailActivityPermissions (hand-written, like the dispatcher PermissionsDispatcher
 * generates) calls the annotated methods below, so those methods must not be private.
 */
@RuntimePermissions
public class MyPatientDetailActivity extends BaseActivity implements View.OnClickListener {

    EditText inputEdit;
    ImageView moreButton;
    Button sendButton;
    LinearLayout moreBar;
    RelativeLayout cameraLayout, galleryLayout;

    RecyclerView chatList;
    List<PatientChat> chats;
    PatientChatAdapter chatAdapter;

    /**
     * Set by openCamera to the file the camera is told to write into. onActivityResult copies from
     * this path after the camera returns RESULT_OK.
     */
    String currentPhotoPath;
    /**
     * Handed to the camera app as EXTRA_OUTPUT. It is a content uri from FileProvider on API 24
     * and above, and a file uri below that.
     */
    Uri photoUri;
    /**
     * Absolute paths of the copies made in onActivityResult, in the order the pictures were added.
     */
    List<String> imagePaths;

    private String tag = "My";
    /**
     * onActivityResult picks its branch by these codes, so the two values have to stay distinct.
     */
    private int requestCodeCamera = 0, requestCodeGallery = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, and it adds to chats and notifies chatAdapter, so both must
        // already have been created by initViews.
        initChatData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mypatientdetail;
    }

    @Override
    protected void initViews() {
        new TitleBuilder(this).setLeftImage(R.drawable.ic_back)
                .setTitleText("患者").build();

        inputEdit = (EditText) findViewById(R.id.et_text_mypatientdetail);
        moreButton = (ImageView) findViewById(R.id.iv_more_mypatientdetail);
        sendButton = (Button) findViewById(R.id.btn_send_mypatientdetail);
        moreBar = (LinearLayout) findViewById(R.id.ll_morebot_mypatientdetail);
        cameraLayout = (RelativeLayout) findViewById(R.id.rl_camera_mypatientdetail);
        galleryLayout = (RelativeLayout) findViewById(R.id.rl_gallery_mypatientdetail);

        moreButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        galleryLayout.setOnClickListener(this);

        inputEdit.addTextChangedListener(new InputTextWatcher());
        // The click listener works alongside the text watcher: tapping the field closes the more
        // bar (see onClick), while the watcher decides between the more and send buttons.
        inputEdit.setOnClickListener(this);

        chatList = (RecyclerView) findViewById(R.id.rv_chat_mypatientdetail);
        chatList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        chats = new ArrayList<>();
        chatAdapter = new PatientChatAdapter(this, chats);
        // Only child views of a row report clicks here; the listener uses position to look up the
        // row in chats.
        chatAdapter.setOnItemChildClickListener(new PatientChildClickListener(this));
        chatList.setAdapter(chatAdapter);

        imagePaths = new ArrayList<>();
    }

    @Override
    protected void initData() {

    }

    private void initChatData() {
        // Fills the chat with fixed rows. A type 0 row carries text in the second argument, and a
        // type 1 row carries an image source in the third, which the child click handler later
        // opens. The fourth argument 0 is the value showImage uses for the doctor's own pictures.
        chats.add(new PatientChat(0, "12312343745234534531234537354345333333333333333333333333345242782727822222222222255555555555555555777777777777777722222222222222222255555555557241224534534534",
                "", 1, R.drawable.logo));
        chats.add(new PatientChat(0, "4535434536", "", 0,
                R.drawable.ic_username));
        chats.add(new PatientChat(1, "", "http://pic16.nipic" +
                ".com/20110819/5961532_083249013382_2.jpg",
                0, R.drawable.ic_username));
        chats.add(new PatientChat(0, "7845345345349", "", 1,
                R.drawable.logo));
        chats.add(new PatientChat(1, "", "http://www.company.example/website_user/image/images/banner2.png",
                1, R.drawable.logo));
        chats.add(new PatientChat(1, "", "http://www.company.example/website_user/image/images/banner3.png",
                1, R.drawable.logo));

        // A single full refresh after all six adds, rather than one insert notice per row.
        chatAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_text_mypatientdetail:
                // Tapping the input only closes the more bar when it is open; showing the keyboard
                // is left to the EditText.
                if (moreBar.getVisibility() == View.VISIBLE) {
                    moreBar.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_more_mypatientdetail:
                if (moreBar.getVisibility() == View.VISIBLE) {
                    moreBar.setVisibility(View.GONE);
                } else {
                    // 弹出
                    hideKeyboard(chatList);
                    // The keyboard is hidden first so that opening the bar doesn't leave the
                    // keyboard covering it. Tapping the more button again closes the bar without
                    // bringing the keyboard back.
                    moreBar.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_camera_mypatientdetail:
                // 打开相机
                MyPatientDetailActivityPermissions.showWithCamera(this);
                break;
            case R.id.rl_gallery_mypatientdetail:
                // 打开相册
                openGallery();
                break;
        }
    }

    /**
     * Public rather than private because MyPatientDetailActivityPermissions calls it. If no app
     * can handle image capture, nothing happens. If the file can't be created, a toast appears and
     * the camera is not started.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    public void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
                // Saved before the camera starts, because the camera's result carries no path and
                // onActivityResult has to know where the picture went.
                currentPhotoPath = photoFile.getAbsolutePath();
            } catch (IOException ex) {
                // Error occurred while creating the File
                showToast("图片选择失败");
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // From API 24, handing a file uri to another app throws, so a FileProvider content
                // uri is used. Its authority, the package name followed by .fileprovider, has to
                // match a provider declared in the manifest.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoUri = FileProvider.getUriForFile(this,
                            getPackageName() + ".fileprovider",
                            photoFile);
                } else {
                    photoUri = Uri.fromFile(photoFile);
                }
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // The camera writes the full-size picture to photoUri, so the result intent is not
                // needed to find the image.
                startActivityForResult(cameraIntent, requestCodeCamera);
            }
        }
    }

    private void openGallery() {
        Intent galleryIntent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
            galleryIntent.setType("image/*");
        } else {
            galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(galleryIntent, requestCodeGallery);
    }


    /**
     * The name is JPEG_, then a timestamp to the second, then a random middle added by
     * createTempFile, then .jpg. Two calls within the same second therefore still get different
     * files, which onActivityResult relies on when it copies from one new file into another.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // This directory is specific to the app. If it returns null, File.createTempFile falls
        // back to the system temp directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches copy the chosen image into a new file from createImageFile. They record
        // its path only when saveImage reports success. Results other than RESULT_OK are ignored,
        // and I/O errors are told with a toast.
        if (requestCode == requestCodeCamera) {

            if (resultCode == RESULT_OK) {

                try {
                    // A second file is made even for the camera, so the capture stays at
                    // currentPhotoPath and the chat and imagePaths get the copy.
                    File imageFile = createImageFile();
                    boolean success = FileUtils.saveImage(currentPhotoPath, imageFile);

                    if (success) {
                        imagePaths.add(imageFile.getAbsolutePath());
                        showImage(imageFile.getAbsolutePath());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    showToast("图片选择失败");
                }
            }
        } else if (requestCode == requestCodeGallery) {

            if (resultCode == RESULT_OK) {

                try {
                    File imageFile = createImageFile();
                    // The intent returned by the picker goes to FileUtils.getImagePath, and the
                    // path it gives is the source that saveImage reads.
                    String imagePath = FileUtils.getImagePath(this, data);
                    boolean success = FileUtils.saveImage(imagePath, imageFile);

                    if (success) {
                        imagePaths.add(imageFile.getAbsolutePath());
                        showImage(imageFile.getAbsolutePath());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    showToast("图片选择失败");
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Handing the result to the helper is what carries a grant on to openCamera, or a refusal
        // on to onCameraDenied or onCameraNeverAskAgain.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MyPatientDetailActivityPermissions.onRequestResult(this,
                requestCode, grantResults);
    }

    /**
     * Package-private so the helper can call it. The dialog's only button, OK, goes to
     * RationaleDialogListener, which resumes the pending request.
     */
    @OnShowRationale(Manifest.permission.CAMERA)
    void showRationaleForCamera(PermissionRequest request) {
        Log.d(tag, "showRationaleForCamera");
        showRationaleDialog(request);
    }

    private void showRationaleDialog(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(getResources().getString(R.string.permission_rationale_camera))
                .setPositiveButton("确定", new RationaleDialogListener(this, request))
                .create()
                .show();
    }

    /**
     * A refusal is only logged, and the camera does not open; the next tap on the camera area asks
     * again through the helper.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    void onCameraDenied() {
        Log.d(tag, "onCameraDenied");
    }

    /**
     * After the user chooses never to be asked again, the system request no longer appears. This
     * dialog offers the app's settings page instead, where OK goes, and Cancel only closes it.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void onCameraNeverAskAgain() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(getResources().getString(R.string.permission_toset_camera))
                .setPositiveButton("确定", new PermissionSettingsListener(this))
                .setNegativeButton("取消", new PermissionCancelListener(this))
                .create()
                .show();
        Log.d(tag, "onCameraNeverAskAgain");
    }

    /**
     * Not static, because it switches the activity's moreButton and sendButton directly.
     */
    private class InputTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-empty text hides the more button and shows send. For example, typing "a"
            // swaps them, and deleting back to "" swaps them back through the second check. The
            // two checks can't both be true, so at most one runs on each change.
            if (s != null && !TextUtils.isEmpty(s.toString()) && !s.toString().equals("")) {
                moreButton.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
            }

            if (s.toString().equals("")) {
                moreButton.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the picture just taken or picked as the doctor's own message.
     */
    private void showImage(String path) {
        // The path goes into the image argument with type 1, so the child click handler treats
        // this row as a picture and can open it full size.
        chats.add(new PatientChat(1, "", path, 0, R.drawable.ic_username));
        // The index is the new last position; after the six fixed rows it is 6. notifyItemInserted
        // updates only that row, and scrolling to the same index brings it into view.
        chatAdapter.notifyItemInserted(chats.size() - 1);
        chatList.scrollToPosition(chats.size() - 1);
    }

    /**
     * A picture in the chat opens full size.
     */
    private static class PatientChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {
        private final MyPatientDetailActivity activity;

        PatientChildClickListener(MyPatientDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Reads from chats, the same list the adapter shows, so position points at the tapped
            // row.
            PatientChat chat = activity.chats.get(position);
            // Type 0 rows are text and ignore the tap; any other type passes getImg to
            // ShowBigImgActivity under imgpath.
            if (chat.getType() != 0) {
                Intent intent = new Intent(activity, ShowBigImgActivity.class);
                intent.putExtra("imgpath", chat.getImg());
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Its OK button closes the dialog and calls proceed, which lets the pending CAMERA request go
     * on to the system prompt.
     */
    private static class RationaleDialogListener implements DialogInterface.OnClickListener {
        private final MyPatientDetailActivity activity;
        private final PermissionRequest request;

        RationaleDialogListener(MyPatientDetailActivity activity, PermissionRequest request) {
            this.activity = activity;
            this.request = request;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            request.proceed();
        }
    }

    /**
     * Opens this app's page in the system settings, where the camera can be allowed.
     */
    private static class PermissionSettingsListener implements DialogInterface.OnClickListener {
        private final MyPatientDetailActivity activity;

        PermissionSettingsListener(MyPatientDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A package uri carrying this app's own name makes the settings screen open this app's
            // details page.
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }
    }

    /**
     * Only closes the dialog; the camera stays refused until it is allowed in settings.
     */
    private static class PermissionCancelListener implements DialogInterface.OnClickListener {
        private final MyPatientDetailActivity activity;

        PermissionCancelListener(MyPatientDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
