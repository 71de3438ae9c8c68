/*
 * Writes a Bitmap as a JPEG file in the app's cache directory and returns the file's path.
 */
package com.common.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类.
 */
public class FileUtils {

    /**
     * 保存图片到应用缓存目录, 文件名为 name + ".jpg".
     *
     * @return the path of the saved file
     */
    public static String saveBitmap(Bitmap bitmap, String name) throws IOException {
        // An existing file with the same name is overwritten, because FileOutputStream truncates
        // it.
        File file = new File(ContextUtils.getContext().getCacheDir(), name + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            // JPEG quality is 90 on a scale of 0 to 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            // The finally block closes the stream even when compress or flush throws, and the
            // IOException still propagates to the caller.
            out.close();
        }
        return file.getPath();
    }
}
