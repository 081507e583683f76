/*
 * Lets the user choose how to add a template: by hand or by scanning a QR code. The hand option
 * opens TempletEditActivity with the type parsed from the "bigtype" extra. The QR option goes
 * through TempletAddTypeActivityPermissions, so openCamera runs only once CAMERA is granted, with
 * a rationale dialog, a denial toast and a never-ask toast for the other outcomes. A RESULT_OK
 * returned under request code 0 or 1 is passed back to the caller and closes this screen.
 */
package com.peltelix.sangel.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;

import com.peltelix.sangel.R;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.util.DialogUtils;
import com.peltelix.sangel.util.StringUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * TempletAddTypeActivityPermissions (hand-written, like the generated dispatcher) wraps the
 * CAMERA check around openCamera.
 */
@RuntimePermissions
public class TempletAddTypeActivity extends BaseActivity {

    /**
     * Read from the intent as text; empty means type 0, and any other value must parse as an int.
     */
    String bigType;
    /**
     * Created on the first rationale and reused after that.
     */
    private Dialog rationaleDialog;
    private RelativeLayout handLayout;
    private RelativeLayout qrLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_templetaddtype;
    }

    @Override
    protected void initView() {
        bigType = getIntent().getStringExtra("bigtype");

        new TitleBuilder(this).setTitleText("方式").setLeftImage(R.drawable.ic_back).build();
        handLayout = (RelativeLayout) findViewById(R.id.rl_hand_templetaddtype);
        qrLayout = (RelativeLayout) findViewById(R.id.rl_qr_templetaddtype);
    }

    @Override
    protected void initListener() {
        handLayout.setOnClickListener(new HandAddClickListener(this));
        qrLayout.setOnClickListener(new QrAddClickListener(this));
    }

    /**
     * Call this through TempletAddTypeActivityPermissions so the permission check runs first. Request code
     * 1 is the QR capture result.
     */
    @NeedsPermission("android.permission.CAMERA")
    public void openCamera() {
        Intent intent = new Intent(TempletAddTypeActivity.this, QRCaptureActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, the dispatcher never learns the result and openCamera is
        // never called after a grant.
        TempletAddTypeActivityPermissions.onRequestResult(this, requestCode, grantResults);
    }

    @OnShowRationale("android.permission.CAMERA")
    void showCameraRationale(PermissionRequest request) {
        if (rationaleDialog == null) {
            rationaleDialog = DialogUtils.getDialogBuilder(this, "提示",
                    getResources().getString(R.string.permission_camera_rationale),
                    "确定", "取消", true,
                    new CameraRationalePositiveListener(this,request),new CameraRationaleNegativeListener(this,request)).create();
        }
        rationaleDialog.show();
    }

    @OnPermissionDenied("android.permission.CAMERA")
    void onCameraDenied() {
        showToast(getResources().getString(R.string.permission_camera_denied));
    }

    @OnNeverAskAgain("android.permission.CAMERA")
    void onCameraNeverAskAgain() {
        showToast(getResources().getString(R.string.permission_camera_never));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the QR capture. Any other code, or a result other than RESULT_OK, leaves this
        // screen open.
        if (requestCode == 0 || requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Passing RESULT_OK on lets the caller respond as if it had launched the follow-up
                // screen itself.
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    static class HandAddClickListener implements View.OnClickListener {
        private final TempletAddTypeActivity activity;

        HandAddClickListener(TempletAddTypeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // For example, "3" gives 3 and null or "" gives 0, while text that is not a number
            // throws NumberFormatException.
            int type = StringUtils.isEmpty(activity.bigType) ? 0 : Integer.parseInt(activity.bigType);
            TempletEditActivity.start(activity, type, 1, null, 0);
        }
    }

    static class QrAddClickListener implements View.OnClickListener {
        private final TempletAddTypeActivity activity;

        QrAddClickListener(TempletAddTypeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            TempletAddTypeActivityPermissions.showWithCamera(activity);
        }
    }

    static class CameraRationalePositiveListener implements DialogInterface.OnClickListener {
        private final TempletAddTypeActivity activity;
        private final PermissionRequest request;

        CameraRationalePositiveListener(TempletAddTypeActivity activity, PermissionRequest request) {
            this.activity = activity;
            this.request = request;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // proceed lets the pending permission request go on to the system prompt.
            request.proceed();
        }
    }

    static class CameraRationaleNegativeListener implements DialogInterface.OnClickListener {
        private final TempletAddTypeActivity activity;
        private final PermissionRequest request;

        CameraRationaleNegativeListener(TempletAddTypeActivity activity, PermissionRequest request) {
            this.activity = activity;
            this.request = request;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // cancel drops the pending request instead of asking the system.
            request.cancel();
        }
    }
}
