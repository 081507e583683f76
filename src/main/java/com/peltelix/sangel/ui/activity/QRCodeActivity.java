/*
 * Shows a QR code and lets the user save it as a PNG. onCreate encodes a fixed content string into
 * a 500-pixel square bitmap with createQRCode and displays it. The title's right button opens a
 * one-item dialog that is built once and then reused. Choosing that item calls saveQRCode, which
 * writes the bitmap into a folder in external storage named by the app_name_en string and asks the
 * media scanner to index the file.
 */
package com.peltelix.sangel.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.peltelix.sangel.R;
import com.peltelix.sangel.cusview.TitleBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QRCodeActivity extends BaseActivity implements View.OnClickListener {
    private String tag = "QRCodeActivity";

    /**
     * Built on the first tap and kept, so later taps only show it again.
     */
    AlertDialog saveDialog;
    ImageView qrImageView;
    String qrContent;
    /**
     * Stays null if encoding threw, and saveQRCode compresses it directly.
     */
    Bitmap qrBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        qrContent = "1122334455";
        // The bitmap is 500 by 500 pixels; it is null if encoding throws a WriterException.
        qrBitmap = createQRCode(qrContent,500,null);
        // qrImageView must already have been found by initView before this line runs.
        qrImageView.setImageBitmap(qrBitmap);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode;
    }

    @Override
    protected void initView() {
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setRightImage(R.drawable.ic_add_actionbar)
                .setRightListener(this)
                .build();
        qrImageView = (ImageView) findViewById(R.id.iv_qrimg_qrcode);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        if (saveDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(null)
                    .setItems(new String[]{"保存到本地"}, new SaveQRListener(this));
            saveDialog = builder.create();
            saveDialog.show();
        } else if (!saveDialog.isShowing()) {
            saveDialog.show();
        }
    }

    /**
     * 生成指定大小的二维码Bitmap
     * @param content 二维码包含的字符串
     * @param widthAndHeight 尺寸
     * @return 二维码图片，生成失败时为 null
     */
    public static Bitmap createQRCode(String content, int widthAndHeight, Bitmap centerBitmap) {
        Bitmap bitmap = null;
        try {
            Map<EncodeHintType, Object> hintsMap = new HashMap<>();
            // UTF-8 allows non-ASCII content, and error correction level H lets the code still be
            // read when part of it is damaged or covered.
            hintsMap.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hintsMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            QRCodeWriter writer = new QRCodeWriter();
            // The matrix is requested at widthAndHeight in both directions, so each of its bits
            // maps to exactly one pixel below.
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hintsMap);
            // Pixels are stored row by row: point (x, y) sits at y * size + x, so with size 500
            // the point (3, 2) is at index 1003.
            int[] pixels = new int[widthAndHeight * widthAndHeight];
            for (int y = 0; y < widthAndHeight; y++) {
                for (int x = 0; x < widthAndHeight; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * widthAndHeight + x] = Color.BLACK;
                    } else {
                        pixels[y * widthAndHeight + x] = Color.WHITE;
                    }
                }
            }

            bitmap = Bitmap.createBitmap(widthAndHeight, widthAndHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthAndHeight, 0, 0, widthAndHeight, widthAndHeight);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Does its file work on the calling thread; from SaveQRListener that is the dialog's click
     * thread, which is the UI thread.
     */
    final void saveQRCode() {
        showLoading();

        //以应用英文名为保存的文件夹
        File appDir = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name_en));
        //文件夹不存在时创建
        if (!appDir.exists()) {
            // If the folder cannot be made, opening the stream below throws FileNotFoundException
            // and the failure toast is shown.
            appDir.mkdir();
        }
        //保存之前删除已存在的同名文件
        String fileName = appDir.getAbsolutePath() + File.separator + "myqr.png";
        // The same name is used every time, so each save replaces the previous myqr.png.
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 does not change the output.
            qrBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();

            showToast("二维码已保存至:" + file.getAbsolutePath());
            //保存成功后发送广播更新相册
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showToast("二维码保存失败");
        } catch (IOException e) {
            e.printStackTrace();
            showToast("二维码保存失败");
        } finally {
            // Saved or not, the loading indicator goes and the file is closed.
            hideLoading();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static class SaveQRListener implements DialogInterface.OnClickListener {
        private final QRCodeActivity activity;

        SaveQRListener(QRCodeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Index 0 is the only item in the list, 保存到本地.
            if (which == 0) {
                activity.saveQRCode();
            }
        }
    }
}
