/*
 * Shows the account id from DeviceInfo both as text and as a QR code image. initViews reads the
 * id, warns with a toast when it is blank and fills the text view, and initData then draws the
 * code only for a non-blank id. createQrBitmap is static and encodes with UTF-8 and the highest
 * error correction level, H, so it needs no instance of this page.
 */
package com.peltelix.sangel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.peltelix.sangel.R;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.util.DeviceInfo;
import com.peltelix.sangel.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：显示当前账号Id的二维码
 */

public class GrandCodeQRActivity extends BaseActivity {
    public static void start(Context context){
        context.startActivity(new Intent(context, GrandCodeQRActivity.class));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_grandcodeqr;
    }

    private ImageView qrImageView;
    private TextView idText;
    private String accountId;

    @Override
    protected void initViews() {
        accountId= DeviceInfo.getAccountId(this);
        // A blank id only shows a toast; the page still builds, with no QR code.
        if (StringUtils.isBlank(accountId)){
            showToast(getResources().getString(R.string.account_error));
        }
        new TitleBuilder(this).setLeftImage(R.drawable.ic_back).setTitleText("我的二维码").build();
        qrImageView=findViewById(R.id.iv_qr_grandcodeqr);
        idText=findViewById(R.id.tv_id_grandcodeqr);
        idText.setText(accountId);
    }

    @Override
    protected void initData() {
        if (!StringUtils.isBlank(accountId))
            qrImageView.setImageBitmap(createQrBitmap(accountId,500));
    }

    /**
     创建QRCode二维码
     @param content  字符串内容
     @param size     二维码边长（像素）
     @return 二维码图片，编码失败时为null
     */
    public static Bitmap createQrBitmap(String content,int size) {
        try {
            // 生成二维矩阵,编码时指定大小
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            // Passing size for both width and height gives a square matrix, which the loop below
            // reads cell by cell.
            BitMatrix matrix = qrCodeWriter.encode(content,
                    BarcodeFormat.QR_CODE,
                    size, size, hints);


            // 二维矩阵转为一维像素数组
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * size + x] = Color.BLACK;
                    } else {
                        pixels[y * size + x] = Color.WHITE;
                    }
                }
            }
            // ARGB_8888 uses four bytes per pixel, about 1 MB for a 500-pixel square.
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only when encoding throws WriterException; the caller then receives null and
        // passes it to setImageBitmap.
        return null;
    }
}
