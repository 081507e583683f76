/*
 * Owns the single Camera instance. openDriver opens it and picks a preview size, startPreview and
 * stopPreview toggle previewing, requestPreviewFrame delivers one frame to a Handler, and
 * closeDriver releases everything. Every method that touches camera is synchronized on this
 * object, and previewing guards against starting or stopping twice.
 */
package com.peltelix.sangel.tools.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 相机管理：打开/关闭后置相机，预览，闪光灯，按需取一帧预览数据交给解码线程
 */
public final class CameraManager {

    private final Context context;
    private Camera camera;
    private Point cameraResolution;
    private boolean previewing;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // Calling openDriver again reuses the open camera and only reapplies the surface, the
        // orientation and the preview size.
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException("Camera.open() failed");
            }
            camera = theCamera;
        }
        theCamera.setPreviewDisplay(holder);
        // Rotates the on-screen preview 90 degrees for a portrait layout; the frame data stays in
        // the camera's orientation, which is why the decoder rotates it.
        theCamera.setDisplayOrientation(90);
        Camera.Parameters parameters = theCamera.getParameters();
        Camera.Size size = findPreviewSize(parameters);
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
            theCamera.setParameters(parameters);
        }
        // Read back after setting, so cameraResolution holds the size actually in effect,
        // including when no supported sizes were listed and nothing was set.
        Camera.Size previewSize = theCamera.getParameters().getPreviewSize();
        cameraResolution = new Point(previewSize.width, previewSize.height);
    }

    // 选与屏幕（横向）宽高比最接近的预览尺寸
    private Camera.Size findPreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Long side over short side, with max(1, ...) guarding against a zero dimension. For
        // example, 1920x1080 gives 1.78, so a 1920x1080 preview (diff 0) beats 1280x960 (1.33,
        // diff 0.44); equal diffs go to the size with more pixels.
        float screenRatio = (float) Math.max(metrics.widthPixels, metrics.heightPixels)
                / Math.max(1, Math.min(metrics.widthPixels, metrics.heightPixels));
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float diff = Math.abs((float) size.width / size.height - screenRatio);
            if (best == null || diff < bestDiff || (diff == bestDiff && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Clearing the callback drops a pending frame request, so no frame is delivered after
            // the preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    public synchronized void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        // A null mode list is treated as supported; an unsupported mode leaves the flash
        // unchanged.
        if (modes == null || modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /**
     * 取下一帧预览数据，以 message(what, width, height, data) 发给 handler
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int message) {
        if (camera != null && previewing) {
            // One-shot: only the next frame is delivered, so the consumer must call this again for
            // every further frame. When the preview is off, nothing is requested and no message
            // ever comes.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    if (handler != null && cameraResolution != null) {
                        handler.obtainMessage(message, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                    }
                }
            });
        }
    }

    /**
     * 预览分辨率，x 为宽、y 为高（相机横向）
     */
    public Point getCameraResolution() {
        return cameraResolution;
    }
}
