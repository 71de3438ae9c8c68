/*
 * Builds the inputs for UserService's multipart calls: file parts whose bodies report upload
 * progress, and text/plain fields for the part map.
 */
package com.common.retrofit.uploadfile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;

/**
 * 上传工具类
 */

public class UploadFileUtils {

    /**
     * 获取单个文件每个part
     */
    public static <T> List<MultipartBody.Part> files2Parts(String paramKey, String[] filePaths,
                                            Subscriber<T> observer) {
        // Produces one part per path, all under the same paramKey and in the order given.
        List<MultipartBody.Part> parts = new ArrayList<>(filePaths.length);

        for (String filePath : filePaths) {

            File file = new File(filePath);
            // All files share one observer, and each body counts only its own bytes, so the
            // reported percentage climbs from 0 to 100 once per file.
            UploadFileRequestBody<T> fileRequestBody = new UploadFileRequestBody<>(file, observer);
            // The server receives the file's own name, not its full path, as the filename.
            MultipartBody.Part part = MultipartBody.Part.createFormData(paramKey, file.getName(), fileRequestBody);
            parts.add(part);
        }
        return parts;
    }


    /**
     * 设置普通文本参数的Part，因为不需要回调进度，所以不需要使用UploadFileRequestBody类型数据
     */
    public static void addFormParams(Map<String, RequestBody> params, String key, String value) {

        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), value);
        // put replaces any body already stored under the same key.
        params.put(key, body);
    }


}
