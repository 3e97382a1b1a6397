/*
 * Resolves per-app cache directories and file names for downloads and logs. getOrCreateDir uses
 * the external cache directory when external storage is mounted and the internal cache otherwise,
 * then creates the subdirectory if it is missing. Download file names are the text after the last
 * '/' of the URL. pdfDir keeps its first result for the rest of the process.
 */
package com.talsarel.school.modules.classroom.live.helper;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.talsarel.school.modules.classroom.live.util.Logger;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件管理工具.
 */
public class FileManager {

    private static final String DOWNLOAD_DIR = "download";
    private static final String LOG_DIR = "jydLog";
    private static File pdfDirCache;

    private static File downloadDir(Context context) {
        return getOrCreateDir(context, DOWNLOAD_DIR);
    }

    /**
     * Returns the absolute path parsed as a Uri, which has no scheme, or null when no file of that
     * name exists.
     */
    private static Uri findDownloadedFile(Context context, String filename) {
        File root = getOrCreateDir(context, DOWNLOAD_DIR);
        File target = new File(root, filename);
        if (target.exists()) {
            return Uri.parse(target.getAbsolutePath());
        }
        return null;
    }

    private static File getOrCreateDir(Context context, String subDir) {
        File dir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(context.getExternalCacheDir(), subDir);
        } else {
            File base = context.getCacheDir();
            dir = new File(base, subDir);
        }
        if (!dir.exists()) {
            boolean mkdirs = dir.mkdirs();
            // A failed mkdirs is only logged; the directory is still returned, and a later write
            // into it fails.
            if (!mkdirs) {
                Logger.e("[FileManager] failed to mkdirs");
            }
        }
        return dir;
    }

    public static File createLogFile(Context context) {
        File root = getOrCreateDir(context, LOG_DIR);
        // One name per calendar day, such as 2000-01-31.txt style, so calls on the same day return
        // the same file. The file itself is not created here.
        String name = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) + ".txt";
        return new File(root, name);
    }

    public static Uri fromDownLoad(Context context, @NonNull String url) {
        // For a URL ending in /a/b.pdf this gives b.pdf; a URL with no '/' gives the whole string,
        // since lastIndexOf returns -1. Any query string stays part of the name.
        String filename = url.substring(url.lastIndexOf("/") + 1);
        return findDownloadedFile(context, filename);
    }

    public static File makePdfFile(Context context, String url) {
        String filename = url.substring(url.lastIndexOf("/") + 1);

        File dir = getOrCreateDir(context, DOWNLOAD_DIR);
        File pdf = new File(dir, filename);
        //文件存在则先删除
        if (pdf.exists()) {
            // An existing file is replaced by a new empty one; a file that does not exist is
            // returned without being created.
            boolean result = pdf.delete();

            try {
                boolean created = pdf.createNewFile();
                Logger.e("makePdfFile a: " + created);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Logger.e("makePdfFile r: " + result);
        }
        return pdf;
    }

    public static File pdfDir(Context context) {
        // Cached in a static field, so a change in storage state after the first call does not
        // switch directories.
        if (pdfDirCache == null) {
            pdfDirCache = downloadDir(context);
        }
        return pdfDirCache;
    }
}
