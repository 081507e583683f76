/*
 * Provides a drawing pad for a handwritten signature and saves it as a PNG at the fixed sign.png
 * path in the app's external Pictures directory. The rewrite button clears the pad. The save
 * button writes the pad's bitmap only if the user has drawn, then sets RESULT_OK and finishes,
 * which tells SignShowActivity to reload the file. All wiring happens in onCreate; initView and
 * initData are empty.
 */
package com.peltelix.sangel.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.peltelix.sangel.R;
import com.peltelix.sangel.cusview.SignView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SignWriteActivity - 签名编辑 手写签名页
 */
public class SignWriteActivity extends BaseActivity {

    SignView signView;

    private String tag = "SignWriteActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        signView = (SignView) findViewById(R.id.signview);
        findViewById(R.id.btn_rewrite_signwrite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signView.clear();
            }
        });
        findViewById(R.id.btn_save_signwrite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the user has not drawn, only a toast is shown and nothing is written.
                if (signView.getTouched()) {
                    //签名图片保存
                    Bitmap bitmap = signView.getBitMap();
                    // If external storage is not mounted, no file is written, no message appears
                    // and the page stays open.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                                + File.separator + "sign.png");
                        // Any earlier signature is removed before the new one is written to the
                        // same path.
                        if (file.exists()) {
                            file.delete();
                        }
                        FileOutputStream outputStream = null;
                        try {
                            outputStream = new FileOutputStream(file);
                            // PNG is lossless, so the quality argument of 100 has no effect on the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            outputStream.flush();
                            // finish does not stop this method, so the finally block below still
                            // closes the stream. If opening or writing fails, the page stays open
                            // and only an IOException is reported in a toast.
                            setResult(RESULT_OK);
                            finish();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                            showToast("Error:" + e.toString());
                        } finally {
                            // Closing happens on every path through the try block. A failure here
                            // is reported the same way as a write failure.
                            try {
                                if (outputStream != null) {
                                    outputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                showToast("Error:" + e.toString());
                            }
                        }
                    }
                } else {
                    showToast("您还没有签名...");
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signwrite;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
