/*
 * Wraps a file body so that, as OkHttp writes it, chunk sizes are summed and reported to a
 * FileUploadObserver. contentType and contentLength come from the wrapped body. writeTo routes the
 * bytes through CountingSink, which calls onProgressChange after every write.
 */
package com.common.retrofit.uploadfile;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import rx.Subscriber;

//自定义的RequestBody，可以监听上传的进度
public class UploadFileRequestBody<T> extends RequestBody {

    private RequestBody mRequestBody;
    private FileUploadObserver<T> fileUploadObserver;


    /**
     * The observer is cast, so it must be a FileUploadObserver or null; every file is labelled
     * image/png whatever its contents.
     */
    public UploadFileRequestBody(File file, Subscriber<T> observer) {
        mRequestBody = RequestBody.create(MediaType.parse("image/png"), file);
        fileUploadObserver = (FileUploadObserver<T>) observer;
    }

    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mRequestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new CountingSink is made on each writeTo, so if the body is written again the count
        // restarts at zero.
        BufferedSink bufferedSink = Okio.buffer(new CountingSink(sink));
        mRequestBody.writeTo(bufferedSink);
        //必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
    }

    protected final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            bytesWritten += byteCount;
            if (fileUploadObserver!=null){
                // contentLength() is the wrapped body's total; the file argument is passed as
                // null.
                fileUploadObserver.onProgressChange(null,bytesWritten, contentLength());
            }
        }
    }
}
