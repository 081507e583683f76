/*
 * Downloads one file per Intent. onHandleIntent checks the url extra, fileName builds the target
 * name, download streams the body into a .part file and renames it, and install hands names ending
 * in .apk to the system installer. IntentService runs Intents one at a time on a worker thread, so
 * downloads never overlap.
 */
package com.peltelix.sangel.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.peltelix.sangel.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载文件（新版本APK或相关下载）到应用的文件目录，完成后APK交给系统安装。
 * extras: url 下载地址, basecnname 文件名, versionName 版本名（可为空）
 */
public class DownloadApkService extends IntentService {

    /**
     * Shared by all Intents; a read may wait up to 60 seconds before failing.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();

    public DownloadApkService() {
        super("DownloadApkService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent == null ? null : intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show("下载地址有误");
            return;
        }
        ToastUtil.show("开始下载");
        File file = download(url, fileName(url, intent.getStringExtra("basecnname"), intent.getStringExtra("versionName")));
        if (file == null) {
            ToastUtil.show("下载失败，请稍后再试");
            return;
        }
        ToastUtil.showLong("下载完成，文件已保存到" + file.getAbsolutePath());
        // Only the final name decides: a url ending in .pdf is saved but not installed.
        if (file.getName().endsWith(".apk")) {
            install(file);
        }
    }

    //文件名：名称+版本名+下载地址中的扩展名（默认.apk）
    private String fileName(String url, String name, String versionName) {
        // Example: with last segment app.apk, name App and versionName 1.2, the result is
        // App1.2.apk. With no name it is app1.2.apk. A segment with no dot, or only a leading dot,
        // keeps .apk and falls back to the name download.
        String path = Uri.parse(url).getLastPathSegment();
        String suffix = ".apk";
        if (path != null && path.lastIndexOf('.') > 0) {
            suffix = path.substring(path.lastIndexOf('.'));
        }
        if (TextUtils.isEmpty(name)) {
            name = path != null && path.lastIndexOf('.') > 0 ? path.substring(0, path.lastIndexOf('.')) : "download";
        }
        return name + (versionName == null ? "" : versionName) + suffix;
    }

    private File download(String url, String fileName) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = getFilesDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        // Bytes go to the .part file first, so a failed or partial download never leaves a file
        // under the final name.
        File part = new File(dir, fileName + ".part");
        Response response = null;
        try {
            response = client.newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
            // A stale file with the same name is deleted first; if that fails, null is returned.
            if (file.exists() && !file.delete()) {
                return null;
            }
            return part.renameTo(file) ? file : null;
        } catch (IOException | IllegalArgumentException e) {
            // IllegalArgumentException comes from a url that Request.Builder cannot parse; in
            // either case the partial file is dropped.
            part.delete();
            return null;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    private void install(File file) {
        try {
            // The authority must match a FileProvider configured for this package that covers this
            // folder; otherwise getUriForFile throws and the toast below appears.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK is needed to start an activity from a service, and the read grant lets the
            // installer open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (RuntimeException e) {
            ToastUtil.show("无法打开安装程序");
        }
    }
}
