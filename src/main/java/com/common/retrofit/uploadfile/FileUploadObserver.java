/*
 * Adapts an RxJava Subscriber for uploads: onNext and onError forward to the abstract success and
 * failure callbacks. onProgressChange turns byte counts from UploadFileRequestBody into a whole
 * percentage.
 */
package com.common.retrofit.uploadfile;

import java.io.File;

import rx.Subscriber;

/**
 * 上传回调接口.
 */
public abstract class FileUploadObserver<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {

    }

    //成功
    @Override
    public void onNext(T t) {
        onUpLoadSuccess(t);
    }


    //失败
    @Override
    public void onError(Throwable e) {

        onUpLoadFail(e);
    }

    public void onProgressChange(File file,long bytesRead, long contentLength){//单个文件上传进度回调
        // Multiplies in long before dividing so small fractions survive; 512 of 2048 bytes gives
        // 51200 / 2048 = 25.
        onProgress((int) (100L * bytesRead / contentLength));
    }

    /**
     * 上传成功
     */
    public abstract void onUpLoadSuccess(T t);

    /**
     * 上传失败
     */
    public abstract void onUpLoadFail(Throwable e);

    /**
     * 上传进度
     */
    public abstract void onProgress(int progress);

}
