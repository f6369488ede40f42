// Stand-in for the image selector library (com.yuyh.library.imgsel), which no registry serves here: the folder
// where the app keeps its pictures.
package com.yuyh.library.imgsel.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

    /** The app's external pictures folder, or its internal files folder when there is no external storage; made if missing. */
    public static String createRootPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
