package com.common.retrofit.subscriber;

/**
 * What a CommonSubscriber reports: the reply's data, or the error text to show and its code.
 */
public interface SubscriberListener<T> {

    void onNext(T t);

    void onError(String msg, int code);
}
