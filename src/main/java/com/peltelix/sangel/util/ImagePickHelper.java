/*
 * Resolves the image picked from the gallery to a local file path. A file: Uri gives its path
 * directly. Otherwise the media provider's DATA column is read, and the content is copied into the
 * cache directory only when that path is missing or names no existing file.
 */
package com.peltelix.sangel.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 从相册选择图片的结果中取出图片文件路径
 */
public class ImagePickHelper {

    /**
     * @return 图片的本地路径，取不到时返回null
     */
    public static String getImagePath(Context context, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex returns -1 when the provider lacks the column, so path stays null
                // instead of throwing.
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
        } catch (RuntimeException ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A reported path is used only if the file exists. A path to a deleted file, for example,
        // falls through to copying the content.
        if (path != null && new File(path).exists()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    //无法直接得到路径时，把内容复制到缓存目录
    private static String copyToCache(Context context, Uri uri) {
        // Goes in the app's own cache directory, which needs no storage permission to write.
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            // Read, write and permission failures all give null. SecurityException is a
            // RuntimeException, so it is caught here too.
            return null;
        } finally {
            // Both streams are closed here on every path, including the early null return.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
