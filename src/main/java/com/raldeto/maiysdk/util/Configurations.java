package com.raldeto.maiysdk.util;

import android.content.Context;

import java.io.File;

public class Configurations {

    /**
     * The folder for downloaded update packages (the app's external files folder, or its internal
     * one when there is no external storage), ending with a separator.
     */
    public static String getInstallDirectoryPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // For example ".../files" becomes ".../files/", so callers can append a file name
        // directly.
        return dir.getAbsolutePath() + File.separator;
    }
}
