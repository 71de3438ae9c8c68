package com.common.retrofit.base;

import com.common.retrofit.entity.resultImpl.HttpRespBean;
import com.common.retrofit.jsoncoverter.CustomGsonConverterFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Base of the *Methods singletons: builds the Retrofit for root + getHttpUrl() and runs the calls.
 */
public abstract class BaseMethods {

    static final String DEFAULT_ROOT = "http://app.example/";

    /**
     * The server root, one setting for every call: the system property app.root, else the default.
     */
    static String getRootUrl() {
        return System.getProperty("app.root", DEFAULT_ROOT);
    }

    /**
     * The path under the root that this service's relative paths resolve against, ending in "/".
     */
    protected abstract String getHttpUrl();

    protected Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(getRootUrl() + getHttpUrl())
                .client(OkHttpManager.getInstance().getOkHttp())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(CustomGsonConverterFactory.create())
                .build();
    }

    /**
     * Runs the call on the io scheduler and delivers on the main thread. An envelope reply hands
     * its Data to the subscriber; the WeChat calls reply with the bean itself, which goes as it is.
     */
    protected void toSubscribe(Observable observable, Subscriber subscriber) {
        observable.map(new Func1<Object, Object>() {
            @Override
            public Object call(Object reply) {
                return reply instanceof HttpRespBean ? ((HttpRespBean) reply).getData() : reply;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
