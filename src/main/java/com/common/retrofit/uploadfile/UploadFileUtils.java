package com.common.retrofit.uploadfile;

import a.aa;
import a.u;
import a.v;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * 上传工具类
 */

public class UploadFileUtils {

    /**
     * 获取单个文件每个part
     */
    public static <T> List<v.b> files2Parts(String paramKey, String[] filePaths,
                                            Subscriber<T> observer) {
        // One part per path, all under the same paramKey. Each part gets its own counting body
        // sharing one observer, so the reported percent restarts for every file.
        List<v.b> parts = new ArrayList<>(filePaths.length);

        for (String filePath : filePaths) {

            File file = new File(filePath);
            UploadFileRequestBody<T> fileRequestBody = new UploadFileRequestBody<>(file, observer);
            v.b part = v.b.a(paramKey, file.getName(), fileRequestBody);
            parts.add(part);
        }
        return parts;
    }


    /**
     * 设置普通文本参数的Part，因为不需要回调进度，所以不需要使用UploadFileRequestBody类型数据
     */
    public static void addFormParams(Map<String, aa> params, String key, String value) {

        // Plain text needs no progress wrapper. An existing key is replaced.
        aa body = aa.create(u.a("text/plain"), value);
        params.put(key, body);
    }


}
