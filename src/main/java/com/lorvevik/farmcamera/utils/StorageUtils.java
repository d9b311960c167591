package com.lorvevik.farmcamera.utils;

import java.io.File;

import com.lorvevik.farmcamera.FarmCameraApplication;

/**
 * The app's own storage folder, which needs no permission.
 */
public class StorageUtils {

    public static File getStorage() {
        File dir = FarmCameraApplication.getContext().getExternalFilesDir(null);
        return dir != null ? dir : FarmCameraApplication.getContext().getFilesDir();
    }
}
