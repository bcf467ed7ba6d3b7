package com.calviza.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

public class FileUtil {

    /**
     * The last snapshot of the camera with this id, saved as "<id>.jpg" in the thumbnails folder,
     * or null when there is none.
     */
    public static Bitmap getThumbBitmap(String uid) {
        File file = new File(new File(Environment.getExternalStorageDirectory(), "hichip/thumb"), uid + ".jpg");
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
