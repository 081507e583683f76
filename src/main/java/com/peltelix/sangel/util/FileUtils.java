/*
 * Wraps common file operations on string paths: existence checks, deleting regular files, size in
 * megabytes and copying. Every copy goes through copy, which creates missing parent folders and
 * streams in 8 KB chunks. copyFile and saveImage open a source file for it. getImagePath falls
 * back to copyToCache when a gallery Uri gives no readable path.
 */
package com.peltelix.sangel.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtils {

    public static boolean isFileExists(String path) {
        // A null path counts as missing rather than throwing.
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // Only regular files are deleted, so a directory or a missing path returns false.
        return file.isFile() && file.delete();
    }

    /**
     * @return 文件大小，单位MB；文件不存在时为 0
     */
    public static double getFileSize(String path) {
        if (!isFileExists(path)) {
            return 0;
        }
        // Bytes are divided by 1024 twice, so 1,572,864 bytes gives 1.5.
        return new File(path).length() / 1024.0 / 1024.0;
    }

    /**
     * 把图片 srcPath 复制到 dest
     */
    public static boolean saveImage(String srcPath, File dest) {
        if (srcPath == null) {
            return false;
        }
        return copyFile(new File(srcPath), dest);
    }

    /**
     * 相册选图返回的 Intent 里的图片路径，取不到时为 null
     */
    public static String getImagePath(Context context, Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        // A file: Uri already carries the path, so no provider query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            // Asks the media provider for the DATA column. If the column is absent,
            // getColumnIndexOrThrow throws, the catch leaves path null, and the cache copy below
            // is used.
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
            // When no path could be read, the content is copied into the cache directory and the
            // copy's path is returned, or null if copying fails.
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
                return copy(in, file) ? file.getAbsolutePath() : null;
            } finally {
                in.close();
            }
        } catch (IOException | SecurityException e) {
            // SecurityException is caught as well as IOException, because opening a content Uri
            // without read access throws it. Both give null.
            return null;
        }
    }

    /**
     * 文件复制
     *
     * @return 复制成功时为 true
     */
    public static boolean copyFile(File src, File dest) {
        // Null arguments and sources that are not regular files are rejected before any stream is
        // opened.
        if (src == null || dest == null || !src.isFile()) {
            return false;
        }
        try {
            InputStream in = new FileInputStream(src);
            try {
                return copy(in, dest);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Never closes in, so the caller owns the input stream and must close it. The output stream is
     * always closed here.
     */
    static boolean copy(InputStream in, File dest) throws IOException {
        File parent = dest.getParentFile();
        // Missing parent folders are created. If that fails, false is returned and nothing is
        // written.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        OutputStream out = new FileOutputStream(dest);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            out.close();
        }
        // Reaching here means every byte was written. Read and write errors propagate as
        // IOException instead of returning false.
        return true;
    }
}
