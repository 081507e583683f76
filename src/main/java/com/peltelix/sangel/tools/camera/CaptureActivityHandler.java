/*
 * Runs the scan loop across two threads: this handler lives on the main looper, and a
 * HandlerThread named decode runs the ZXing decoding. Each cycle requests one preview frame for
 * decodeHandler, decode posts DECODE_SUCCEEDED or DECODE_FAILED back here, and a failure requests
 * the next frame. State stops the loop: after a success no frame is requested until
 * restartPreviewAndDecode, and quitSynchronously sets DONE so late results are ignored.
 */
package com.peltelix.sangel.tools.camera;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.peltelix.sangel.ui.activity.QRCaptureActivity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 扫码页的消息处理：预览帧交给解码线程，解码成功回调 QRCaptureActivity.handleDecode，失败则取下一帧
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * Bit flags tested with &: ALL_MODE 0x300 has both the barcode bit and the QR bit, so it
     * enables every format listed in buildHints.
     */
    public static final int BARCODE_MODE = 0x100;
    public static final int QRCODE_MODE = 0x200;
    public static final int ALL_MODE = 0x300;

    /**
     * DECODE and QUIT go to decodeHandler, while DECODE_SUCCEEDED and DECODE_FAILED go to this
     * handler; each handler ignores the other's codes.
     */
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;
    private static final int QUIT = 4;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final QRCaptureActivity activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final MultiFormatReader reader;
    private State state;

    public CaptureActivityHandler(QRCaptureActivity activity, CameraManager cameraManager, int decodeMode) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        reader = new MultiFormatReader();
        reader.setHints(buildHints(decodeMode));
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                } else if (msg.what == QUIT) {
                    Looper.myLooper().quit();
                }
            }
        };
        // SUCCESS is set first so that restartPreviewAndDecode below passes its check, switches to
        // PREVIEW and requests the first frame.
        state = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    private static Map<DecodeHintType, Object> buildHints(int decodeMode) {
        List<BarcodeFormat> formats = new ArrayList<>();
        if ((decodeMode & BARCODE_MODE) != 0) {
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
            formats.add(BarcodeFormat.UPC_E);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.CODE_93);
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.ITF);
            formats.add(BarcodeFormat.CODABAR);
        }
        if ((decodeMode & QRCODE_MODE) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        return hints;
    }

    // 解码线程：帧数据转为竖屏后按取景框裁剪再解码
    private void decode(byte[] data, int width, int height) {
        // Rotates the luminance plane 90 degrees clockwise to match the portrait display, reading
        // only the first width*height bytes. Example with width 4 and height 2: data[1] (x 1, y 0)
        // goes to rotated[1*2 + 2 - 0 - 1] = rotated[3], which is row 1, column 1 of the new
        // image, 2 wide and 4 tall.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        int rotatedWidth = height;
        int rotatedHeight = width;
        // getCropRect is called on the decode thread; a rect that is empty or lies outside the
        // rotated frame is replaced by the whole frame.
        Rect rect = activity.getCropRect();
        if (rect == null || rect.left < 0 || rect.top < 0 || rect.width() <= 0 || rect.height() <= 0
                || rect.right > rotatedWidth || rect.bottom > rotatedHeight) {
            rect = new Rect(0, 0, rotatedWidth, rotatedHeight);
        }
        Result result = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, rotatedWidth, rotatedHeight,
                    rect.left, rect.top, rect.width(), rect.height(), false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // 本帧未识别到码
        } finally {
            // decodeWithState keeps state between calls, so the reader is reset after every frame,
            // whether a code was found or not.
            reader.reset();
        }
        if (result != null) {
            Message message = obtainMessage(DECODE_SUCCEEDED, result);
            // handleDecode always receives a non-null, empty Bundle.
            message.setData(new Bundle());
            message.sendToTarget();
        } else {
            obtainMessage(DECODE_FAILED).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case DECODE_SUCCEEDED:
                // Only a result during PREVIEW counts; setting SUCCESS stops the loop, so a second
                // result cannot reach handleDecode.
                if (state == State.PREVIEW) {
                    state = State.SUCCESS;
                    activity.handleDecode((Result) message.obj, message.getData());
                }
                break;
            case DECODE_FAILED:
                if (state == State.PREVIEW) {
                    cameraManager.requestPreviewFrame(decodeHandler, DECODE);
                }
                break;
            default:
                break;
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        decodeHandler.obtainMessage(QUIT).sendToTarget();
        try {
            // Waits at most 500 ms for the decode thread to finish; an interrupt is flagged again
            // rather than swallowed.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Results posted by a decode that finished during shutdown are removed, so none reach the
        // handler after quitting.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    public void restartPreviewAndDecode() {
        // Restarts only after a success: during PREVIEW a frame is already pending, and after DONE
        // the loop stays stopped.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeHandler, DECODE);
        }
    }
}
