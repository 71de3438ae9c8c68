package com.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

/**
 * 图片工具类.
 */
public class ImageUtils {

    /**
     * 读取图片文件.
     *
     * @throws IOException when the file cannot be read as an image
     */
    public static Bitmap decodeFile(String path) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("cannot decode image " + path);
        }
        return bitmap;
    }
}
