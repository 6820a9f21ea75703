package com.raldeto.maiysdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class FileUtil {

    /**
     * True when the path names an existing regular file.
     */
    public static boolean Isfile(String path) {
        // False for a directory or a path that does not exist.
        return new File(path).isFile();
    }

    /**
     * Deletes the file; true when it was deleted.
     */
    public static boolean deleteFile(String path) {
        // False when nothing was deleted, such as a missing file or a non-empty directory.
        return new File(path).delete();
    }

    /**
     * Hands the package file to the system installer.
     */
    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // NEW_TASK is needed when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
