/* Stand-in for Meiqia's utilities (com.meiqia.meiqiasdk.util.MQUtils): only the picture folder the app's camera shots go to. */
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class MQUtils {

    /**
     * The folder for pictures taken to send: "mq" under the shared Pictures folder when external
     * storage is mounted, else under the app's files folder. Callers create it.
     */
    public static String getPicStorePath(Context context) {
        File root;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            root = context.getFilesDir();
        }
        return new File(root, "mq").getAbsolutePath();
    }
}
