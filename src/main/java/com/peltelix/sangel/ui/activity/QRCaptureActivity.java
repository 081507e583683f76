/*
 * Runs a camera code scanner. The preview surface, camera driver and decode handler are set up
 * only once the activity is resumed and its surface exists, and they are torn down again in
 * onPause. Each decoded text, or a code typed into a reusable input dialog, is posted to the
 * server when the user is logged in. The reply is turned into a template and opened in
 * TempletEditActivity. After each attempt, scanning restarts three seconds later through
 * captureHandler, which is null whenever the camera is not set up. A torch toggle, a looping
 * scan-line animation and a crop rectangle mapped from the on-screen frame to camera coordinates
 * support the scan.
 */
package com.peltelix.sangel.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.zxing.Result;
import com.peltelix.sangel.R;
import com.peltelix.sangel.util.HttpClient;
import com.peltelix.sangel.util.LoginUtil;
import com.peltelix.sangel.util.ToastUtil;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.QRResult;
import com.peltelix.sangel.entity.TempletDetail;
import com.peltelix.sangel.tools.camera.BeepManager;
import com.peltelix.sangel.tools.camera.CameraManager;
import com.peltelix.sangel.tools.camera.CaptureActivityHandler;
import com.peltelix.sangel.tools.camera.InactivityTimer;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class QRCaptureActivity extends BaseActivity implements
        SurfaceHolder.Callback {

    private static final String TAG = QRCaptureActivity.class.getSimpleName();

    private CameraManager cameraManager;
    /**
     * Built in initCamera and set to null in onResume and onPause, so every later use must check
     * for null, above all the delayed restarts.
     */
    private CaptureActivityHandler captureHandler;
    /**
     * Handler that only shows toasts; it is separate from captureHandler, and getHandler does not
     * return it.
     */
    private Handler handler = new ResultHandler(this);
    private SurfaceView preview = null;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
     * the camera at once and waiting for the surface callback.
     */
    private boolean hasSurface = false;
    private RelativeLayout container;
    private RelativeLayout cropView;
    private ImageView scanLine;
    private Button inputButton;
    private ToggleButton lightToggle;
    private AlertDialog inputDialog;
    /**
     * Stays null until initCamera has opened the driver without error.
     */
    private Rect cropRect = null;
    /**
     * Tracks the torch so each click on the toggle flips it; it starts off.
     */
    private boolean lightOn = false;
    private int state = 0;
    private String title;

    /**
     * Returns the decode handler, not the handler field, so callers get null before the camera
     * opens and after onPause.
     */
    public Handler getHandler() {
        return captureHandler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void initView() {
        title = getIntent().getStringExtra("title");
        new TitleBuilder(this).setLeftImage(R.drawable.ic_back).setTitleText(title).build();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the preview runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        preview = (SurfaceView) findViewById(R.id.capture_preview);
        container = (RelativeLayout) findViewById(R.id.capture_container);
        cropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);
        inputButton = (Button) findViewById(R.id.btn_input_capture);
        lightToggle = (ToggleButton) findViewById(R.id.tb_light_capture);
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);
        // Moves the scan line from the top of its parent down to 90% of the parent's height,
        // taking 4.5 s per pass and jumping back to the top without end.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(4500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(animation);
        inputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog();
            }
        });
        lightToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cameraManager is already set here because onResume creates it before the user
                // can click.
                if (lightOn) {
                    cameraManager.setTorch(false);
                    lightOn = false;
                    // setCompoundDrawables draws the drawable with the bounds it already has, so
                    // they are set to its minimum size first; the same holds for the on icon
                    // below.
                    Drawable drawable = getResources().getDrawable(R.drawable.scan_light_off);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    lightToggle.setCompoundDrawables(null, drawable, null, null);
                } else {
                    cameraManager.setTorch(true);
                    lightOn = true;
                    Drawable drawable = getResources().getDrawable(R.drawable.scan_light_on);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    lightToggle.setCompoundDrawables(null, drawable, null, null);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume gets a new manager because onPause closed the driver of the previous one.
        cameraManager = new CameraManager(getApplication());
        captureHandler = null;
        // If the surface outlived the pause, the camera can open now; otherwise surfaceCreated
        // opens it once the surface exists.
        if (hasSurface) {
            initCamera(preview.getHolder());
        } else {
            preview.getHolder().addCallback(this);
        }
        inactivityTimer.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    @Override
    protected void onPause() {
        // Decoding is stopped before the driver is closed, because the decode handler works on
        // that driver.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        inactivityTimer.onPause();
        beepManager.close();
        cameraManager.closeDriver();
        // While the surface exists the callback stays registered, so surfaceDestroyed can still
        // clear hasSurface.
        if (!hasSurface) {
            preview.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged here; initCamera then throws IllegalStateException.
        if (holder == null) {
            Log.e(TAG,
                    "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Guards against a second surfaceCreated opening the camera again.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for surfaceCreated before opening the
        // camera.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    /**
     * On each decode it resets the inactivity timer and beeps. A logged-in user's text is sent to
     * the server; otherwise nothing is sent and scanning just restarts after 3 s.
     */
    public void handleDecode(Result rawResult,
                             Bundle bundle) {
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();
        if (LoginUtil.isLoggedIn()) {
            submitScanCode(rawResult.getText());
        } else {
            restartPreviewDelayed();
        }
    }

    /**
     * Posts the code as "Id". On a parsed reply it stores the new token, copies the scanned
     * template field by field into a TempletDetail bean and opens the editor with it.
     */
    private void submitScanCode(String code) {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("Id", code);
        HttpClient.request(this, 138, ApiUrls.getCopyTemplateUrl(), params, this,
                new HttpClient.ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        QRResult qrResult = parseResponse(response, QRResult.class);
                        // If the reply does not parse, no editor opens.
                        if (qrResult != null) {
                            saveToken(qrResult.getToken());
                            QRResult.MessageJsonBean scanned = qrResult.getMessageJson();
                            TempletDetail.MessageJsonBean templet = new TempletDetail.MessageJsonBean();
                            templet.setTitle(scanned.getTitle());
                            templet.setDiseaseId(scanned.getDiseaseId());
                            templet.setDiseaseName(scanned.getDiseaseName());
                            templet.setIsSpit(scanned.getIsSpit());
                            templet.setStatus(scanned.getStatus());
                            // The scanned ConditionCode becomes the template code; further down,
                            // the detail's EnterpriseName fills CompanyName.
                            templet.setTemplateCode(scanned.getConditionCode());
                            templet.setId(scanned.getId());
                            List<TempletDetail.MessageJsonBean.DetailBean> details = new ArrayList<>();
                            // Each scanned detail becomes one new editor detail, in the same
                            // order.
                            for (int i = 0; i < scanned.getDetail().size(); i++) {
                                QRResult.MessageJsonBean.DetailBean detail = scanned.getDetail().get(i);
                                TempletDetail.MessageJsonBean.DetailBean newTd = new TempletDetail.MessageJsonBean.DetailBean();
                                newTd.setId(detail.getId());
                                // Template type 0 stores the item name as a medicine name, and any
                                // other type stores it as an instrument name. Both the medicine
                                // and instrument ids are copied either way.
                                if (scanned.getTemplateType() == 0) {
                                    newTd.setMedicineName(detail.getName());
                                } else {
                                    newTd.setInstrumentName(detail.getName());
                                }
                                newTd.setMedicineId(detail.getMedicineId());
                                newTd.setInstrumentId(detail.getInstrumentId());
                                newTd.setCompanyId(detail.getCompanyId());
                                newTd.setEnterpriseId(detail.getEnterpriseId());
                                newTd.setCompanyName(detail.getEnterpriseName());
                                newTd.setSaleCount(detail.getSaleCount());
                                newTd.setGroupCount(detail.getGroupCount());
                                newTd.setIsGroup(detail.getIsGroup());
                                newTd.setUnit(detail.getUnit());
                                newTd.setGenericName(detail.getGenericName());
                                details.add(newTd);
                            }
                            templet.setDetail(details);
                            // Opens the editor with the template type and the fixed arguments 3
                            // and 0.
                            TempletEditActivity.start(QRCaptureActivity.this, qrResult.getMessageJson().getTemplateType(), 3, templet, 0);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Scanning restarts 3 s after each request ends, whether or not an editor
                        // was opened.
                        restartPreviewDelayed();
                        hideLoading();
                    }

                    @Override
                    public void onError(Exception e, int code) {
                        handleError(e, code);
                    }
                });
    }

    private void restartPreviewDelayed() {
        // The runnable checks captureHandler when it runs, not when it is posted, because onPause
        // may have set it to null during the 3 s wait.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (captureHandler != null) {
                    captureHandler.restartPreviewAndDecode();
                }
            }
        }, 3000);
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // If the driver is already open, a late surface callback returns here instead of opening
        // it twice.
        if (cameraManager.isOpen()) {
            Log.w(TAG,
                    "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // Only one decode handler is made per resume; onResume sets it to null so a new one is
            // built.
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this,
                        cameraManager, CaptureActivityHandler.ALL_MODE);
            }

            // The crop rectangle needs the camera resolution, so it can only be worked out after
            // openDriver succeeds.
            calculateCropRect();
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            showCameraError();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            showCameraError();
        }
    }

    private void showCameraError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("相机打开出错，请稍后重试");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        builder.show();
    }

    public Rect getCropRect() {
        return cropRect;
    }

    /**
     * Scales the crop frame from container pixels to camera pixels, using the resolution's y as
     * the width and its x as the height. Example: resolution 1920x1080 with a 720x1280 container,
     * and a 480x480 frame at (120, 300) after the status bar is removed. Then x = 120*1080/720 =
     * 180, y = 300*1920/1280 = 450, width = 720 and height = 720, giving Rect(180, 450, 900,
     * 1170).
     */
    private void calculateCropRect() {

        int deviceWidth = cameraManager.getCameraResolution().y;

        int deviceHeight = cameraManager.getCameraResolution().x;

        int[] cropViewLocation = new int[2];
        cropView.getLocationInWindow(cropViewLocation);
        int cropViewX = cropViewLocation[0];
        // The window y is reduced by the status bar height, so the frame position is measured from
        // below the status bar.
        int cropViewY = cropViewLocation[1] - getStatusBarHeight();
        int cropViewWidth = cropView.getWidth();
        int cropViewHeight = cropView.getHeight();
        int containerWidth = container.getWidth();
        int containerHeight = container.getHeight();

        int x = cropViewX * deviceWidth / containerWidth;
        int y = cropViewY * deviceHeight / containerHeight;
        int width = cropViewWidth * deviceWidth / containerWidth;
        int height = cropViewHeight * deviceHeight / containerHeight;

        cropRect = new Rect(x, y, x + width, y + height);
    }

    /**
     * Looks up the platform's internal status_bar_height dimen id by reflection and turns it into
     * pixels. Any failure gives 0, and the crop y then uses the raw window position.
     */
    private int getStatusBarHeight() {
        int result = 0;
        try {

            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A RESULT_OK for request code 0 is passed on to this activity's caller and the scanner
     * closes; every other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity alive;
     * activityRef.get() may therefore return null.
     */
    static class ResultHandler extends Handler {

        private WeakReference<Activity> activityRef;

        public ResultHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Code 200 shows a success toast with msg.obj appended; code 300 shows an image-parse
            // failure toast; other codes do nothing.
            switch (msg.what) {
                case 200:
                    Toast.makeText(activityRef.get(),
                            "解析成功，结果为：" + msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 300:
                    Toast.makeText(activityRef.get(),
                            "解析图片失败",
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    }

    /**
     * The dialog is built once and reused, so its input field and listeners persist across
     * showings; show is skipped if it is already visible.
     */
    private void showInputDialog() {
        if (inputDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View v = LayoutInflater.from(this).inflate(R.layout.view_dialog_input_scan, null);
            builder.setView(v);
            final EditText inputEdit = (EditText) v.findViewById(R.id.et_view_dialog_input_scan);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String code = inputEdit.getText().toString().trim();
                    // Empty input sets the showing flag to false, so the dismiss that follows, and
                    // the automatic dismiss after a button click, leave the dialog open.
                    if (TextUtils.isEmpty(code)) {
                        ToastUtil.show("请输入模板标识");
                        setDialogShowing((Dialog) dialog, false);
                    } else {
                        // With the flag set to true the dismiss really closes the dialog. The code
                        // is sent only when the user is logged in, and the field is cleared only
                        // then.
                        setDialogShowing((Dialog) dialog, true);
                        if (LoginUtil.isLoggedIn()) {
                            submitScanCode(code);
                            inputEdit.setText("");
                        }
                    }
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel sets the flag back to true, so a dialog held open by an earlier empty
                    // submit can still close.
                    setDialogShowing((Dialog) dialog, true);
                }
            });
            inputDialog = builder.create();
        }
        if (!inputDialog.isShowing()) {
            inputDialog.show();
        }
    }

    // Sets the dialog's private "mShowing" flag so that dismiss() keeps it open when false
    private void setDialogShowing(Dialog dialog, boolean showing) {
        // The field is looked up on the dialog class's direct superclass. Any reflection failure
        // is swallowed, and dismiss is then not called here.
        try {
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, showing);
            dialog.dismiss();
        } catch (Exception e) {

        }
    }
}
