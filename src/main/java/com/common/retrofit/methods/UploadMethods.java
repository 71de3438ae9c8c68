/*
 * Singleton that uploads a picture as a multipart request through UserService under the "Member/"
 * path. UploadFileUtils builds the text parts and the file part, and BaseMethods.toSubscribe
 * delivers the reply to a FileUploadObserver.
 */
package com.common.retrofit.methods;

import com.common.retrofit.base.BaseMethods;
import com.common.retrofit.entity.DataCenter;
import com.common.retrofit.service.UserService;
import com.common.retrofit.uploadfile.FileUploadObserver;
import com.common.retrofit.uploadfile.UploadFileUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import rx.Observable;

public class UploadMethods extends BaseMethods {


    private static volatile UploadMethods m_ins = null;

    public static UploadMethods getInstance() {
        if (m_ins == null) {
            synchronized (UploadMethods.class) {
                if (m_ins == null) {
                    m_ins = new UploadMethods();
                }
            }
        }
        return m_ins;
    }


    @Override
    protected String getHttpUrl() {
        return "Member/";
    }

    /**
     * Each call builds a new UserService proxy from getRetrofit(); nothing is cached here.
     */
    private UserService initService() {
        return getRetrofit().create(UserService.class);
    }


    /**
     * Sends the picture as the multipart file part "file", with hash, time and uid as text parts;
     * the observer gets the picture's URL.
     */
    public void uploadPicture(FileUploadObserver<Object> observer, String filePath) {
        Map<String, RequestBody> params = new HashMap<>();
        UploadFileUtils.addFormParams(params, "hash", "3428fde943a4aa9f2d796c207f669838");
        // The time part is the epoch milliseconds as text; for example, 1500000000000 is sent as
        // "1500000000000".
        UploadFileUtils.addFormParams(params, "time", System.currentTimeMillis()+"");
        UploadFileUtils.addFormParams(params, "uid", DataCenter.getInstance().getUserId()+"");
        // The same observer is handed to files2Parts and to toSubscribe, so the object that
        // receives the reply also takes part in building the file part.
        Observable picture = initService().picture(params, UploadFileUtils.files2Parts("file", new String[]{filePath}, observer));
        toSubscribe(picture, observer);
    }
}
