/*
 * Prepares and uploads images. compressImage downsamples by powers of two and writes a JPEG, and
 * getImageSuffix identifies the format from the first bytes. uploadImage posts the raw file
 * synchronously, with Token, PhoneCode and FileName as query parameters and getImageSuffix
 * choosing the content type. It saves any returned Token and reads the image address from
 * MessageJson. The upload uses its own lazily created OkHttp client, separate from HttpClient's,
 * so HttpClient.cancel does not reach it.
 */
package com.peltelix.sangel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.app.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 图片压缩、类型识别和上传
 */
public class ImageUtils {

    //压缩后长边不超过此值
    private static final int MAX_SIZE = 1280;
    /**
     * JPEG quality on the 0–100 scale that Bitmap.compress uses.
     */
    private static final int QUALITY = 80;

    /**
     * Created on the first upload by client().
     */
    private static OkHttpClient client;

    /**
     * 把图片压缩为JPEG写入desFile
     *
     * @return 是否成功
     */
    public static boolean compressImage(String srcPath, File desFile) {
        if (srcPath == null || desFile == null || !new File(srcPath).exists()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only width and height, without allocating pixels, to choose the
        // sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Doubles until the long side fits. For a 4000 px side, 4000/2 is 2000 and 4000/4 is 1000,
        // so sampleSize ends at 4 and the decoded side is about 1000. If the bounds decode fails,
        // both sizes are -1 and sampleSize stays 1.
        while (longSide / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        // Fresh options so that inJustDecodeBounds is off and real pixels are decoded.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        // Files that can't be decoded as images return false here.
        if (bitmap == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(desFile);
            // The output is JPEG whatever the source format was.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            return false;
        } finally {
            // recycle frees the pixel memory at once, on success or failure.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 按文件头判断图片类型
     *
     * @return png、gif、webp、bmp 或 jpg
     */
    public static String getImageSuffix(String path) {
        byte[] head = new byte[12];
        int read = 0;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            // A single read fills up to 12 bytes. read stays 0 if the file can't be opened and is
            // -1 for an empty file.
            read = in.read(head);
        } catch (IOException ignored) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Each format is matched by its fixed leading signature. read is checked first so a short
        // file can't match on the zeros left in the array.
        if (read >= 4 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return "png";
        }
        if (read >= 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
            return "gif";
        }
        // WebP needs all 12 bytes: a container tag at 0–3 and a format tag at 8–11, with bytes 4–7
        // not checked.
        if (read >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return "webp";
        }
        if (read >= 2 && head[0] == 'B' && head[1] == 'M') {
            return "bmp";
        }
        // Anything unrecognised, including unreadable or missing files, is reported as jpg.
        return "jpg";
    }

    /**
     * 上传图片（在子线程中调用），请求带Token和PhoneCode
     *
     * @return 服务器上图片的地址，失败返回空字符串
     */
    public static String uploadImage(String path) {
        File file = path == null ? null : new File(path);
        Context context = MyApplication.getInstance();
        // Every failure returns "" rather than null, so callers test for an empty string.
        if (file == null || !file.exists() || context == null) {
            return "";
        }
        // HttpUrl.parse returns null for a malformed base address.
        HttpUrl url = HttpUrl.parse(ApiUrls.BASE + "/UploadImage");
        if (url == null) {
            return "";
        }
        // Credentials and the file name go in the query string because the body carries only the
        // image bytes.
        url = url.newBuilder()
                .addQueryParameter("Token", DeviceInfo.getToken(context))
                .addQueryParameter("PhoneCode", DeviceInfo.getPhoneCode(context))
                .addQueryParameter("FileName", file.getName())
                .build();
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("image/" + getImageSuffix(path)), file)).build();
        Response response = null;
        try {
            // execute blocks until the reply arrives, so calling this on the Android main thread
            // would fail.
            response = client().newCall(request).execute();
            if (!response.isSuccessful() || response.body() == null) {
                return "";
            }
            JsonObject result = JsonParser.parseString(response.body().string()).getAsJsonObject();
            JsonElement token = result.get("Token");
            if (token != null && !token.isJsonNull()) {
                // The Token is saved before Status is checked, so it is kept even when the upload
                // is rejected.
                DeviceInfo.saveToken(context, token.getAsString());
            }
            JsonElement status = result.get("Status");
            JsonElement imageUrl = result.get("MessageJson");
            // Unlike HttpClient, only Status 1 counts as success, so Status 2 returns "". A Status
            // that isn't numeric throws and is caught below, also giving "".
            if (status == null || status.getAsInt() != 1 || imageUrl == null || imageUrl.isJsonNull()) {
                return "";
            }
            return imageUrl.getAsString();
        } catch (IOException | RuntimeException e) {
            return "";
        } finally {
            // Closing the response releases the connection on every path, including the early
            // returns.
            if (response != null) {
                response.close();
            }
        }
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build();
        }
        return client;
    }
}
