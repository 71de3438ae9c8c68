package com.common.retrofit.base;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Lazily created process-wide holder used to build OkHttpClient instances.
 */
public class OkHttpManager {

    private static volatile OkHttpManager m_ins = null;

    public static OkHttpManager getInstance() {
        if (m_ins == null)
            synchronized (OkHttpManager.class) {
                // Checked again under the lock so two threads racing past the first check create
                // only one instance.
                if (m_ins == null)
                    m_ins = new OkHttpManager();
            }
        return m_ins;
    }

    /**
     * Builds a new client on every call and caches nothing, so separate calls share no connection
     * pool or interceptor instances.
     */
    public OkHttpClient getOkHttp()
    {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BODY level writes full request and response bodies to the log.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder newClientBuilder = new OkHttpClient.Builder();

        newClientBuilder.retryOnConnectionFailure(true);
        newClientBuilder.connectTimeout(30, TimeUnit.SECONDS);
        newClientBuilder.readTimeout(30, TimeUnit.SECONDS);
        newClientBuilder.writeTimeout(30, TimeUnit.SECONDS);

        /**日志拦截器*/
        newClientBuilder.addInterceptor(httpLoggingInterceptor);

        // Re-issues each request with its original method and body
        newClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                // The copy keeps the headers, method and body, so the rest of the chain sees an
                // equivalent request. The URL is kept too, except that WeChat's absolute URLs go
                // to the host of the server root (same path) whenever that root is not the default.
                HttpUrl url = request.url();
                HttpUrl root = HttpUrl.get(BaseMethods.getRootUrl());
                if (!BaseMethods.DEFAULT_ROOT.equals(BaseMethods.getRootUrl()) && "api.weixin.qq.com".equals(url.host())) {
                    url = url.newBuilder().scheme(root.scheme()).host(root.host()).port(root.port()).build();
                }
                return chain.proceed(request.newBuilder().url(url).method(request.method(), request.body()).build());
            }
        });

        return newClientBuilder.build();
    }


}
