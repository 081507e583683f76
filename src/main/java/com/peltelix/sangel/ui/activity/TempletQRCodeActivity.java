/*
 * Shows a string passed in the "bean" extra both as text and as a 500 by 500 pixel QR code drawn
 * by createQrCode. initView reads the extra and binds the views, and initData, which needs both,
 * encodes the string and sets the image.
 */
package com.peltelix.sangel.ui.activity;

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

import java.util.HashMap;
import java.util.Map;

public class TempletQRCodeActivity extends BaseActivity{
	private ImageView qrImageView;
    private TextView idTextView;
    private String bean;
    
    @Override
	protected int getLayoutId() {
		return R.layout.activity_templetqrcode;
	}

	@Override
	protected void initView() {
        bean = getIntent().getStringExtra("bean");
        new TitleBuilder(this).setLeftImage(R.drawable.ic_back).setTitleText("模板二维码").
                build();
        qrImageView = (ImageView)findViewById(R.id.iv_qr_templetqrcode);
        idTextView = (TextView)findViewById(R.id.tv_id_templetqrcode);
        idTextView.setText(bean);
	}

	@Override
	protected void initData() {
	    Bitmap qrBitmap = createQrCode(bean, 500);
		qrImageView.setImageBitmap(qrBitmap);
	}
	
	/**
	 * Encodes content as UTF-8 with error correction level H and paints each module black or white
	 * into an ARGB_8888 bitmap. Only WriterException is caught, and it makes the method return
	 * null.
	 */
	public static Bitmap createQrCode(String content, int widthAndHeight) {
        Bitmap bitmap = null;
        try {
            Map<EncodeHintType, Object> hintMap = new HashMap<>();
            hintMap.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            QRCodeWriter writer = new QRCodeWriter();
            //参数顺序分别为：编码内容，编码类型，生成图片宽度，生成图片高度，设置参数
            BitMatrix martix = writer.encode(content, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hintMap);
            // The loops assume the matrix is widthAndHeight on each side, the size asked of the
            // writer.
            int width = widthAndHeight;
            int height = widthAndHeight;
            int[] pixels = new int[width * height];
            //下面这里按照二维码的算法，逐个生成二维码的图片，
            //两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row: with width 500, x 3 and y 2 land at index 2 *
                    // 500 + 3 = 1003.
                    if (martix.get(x, y))
                        pixels[y * width + x] = Color.BLACK;
                    else
                        pixels[y * width + x] = Color.WHITE;
                }
            }
            //生成二维码图片的格式，使用ARGB_8888
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Stride equals width because each width-long run in pixels is exactly one bitmap row.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
