package com.peltelix.sangel.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具
 */
public class FileUtils {

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * @return 文件大小，单位MB；文件不存在时为 0
     */
    public static double getFileSize(String path) {
        if (!isFileExists(path)) {
            return 0;
        }
        return new File(path).length() / 1024.0 / 1024.0;
    }

    /**
     * 把图片 srcPath 复制到 dest
     */
    public static boolean saveImage(String srcPath, File dest) {
        if (srcPath == null) {
            return false;
        }
        return FileUtils2.copyFile(new File(srcPath), dest);
    }

    /**
     * 相册选图返回的 Intent 里的图片路径，取不到时为 null
     */
    public static String getImagePath(Context context, Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            path = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (path == null) {
            path = copyToCache(context, uri);
        }
        return path;
    }

    private static String copyToCache(Context context, Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis());
            try {
                return FileUtils2.copy(in, file) ? file.getAbsolutePath() : null;
            } finally {
                in.close();
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
