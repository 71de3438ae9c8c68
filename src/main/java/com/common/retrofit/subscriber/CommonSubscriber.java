package com.common.retrofit.subscriber;

import com.common.retrofit.base.ExceptionHandle;
import com.common.retrofit.jsoncoverter.ApiException;

import rx.Subscriber;

/**
 * Hands a call's data to its listener; any failure goes through ExceptionHandle first, so the
 * listener gets the text to show and the code.
 */
public class CommonSubscriber<T> extends Subscriber<T> {

    private SubscriberListener<T> listener;

    public CommonSubscriber(SubscriberListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        ApiException exception = ExceptionHandle.handleException(e);
        listener.onError(exception.getDisplayMessage(), exception.getCode());
    }

    @Override
    public void onNext(T t) {
        listener.onNext(t);
    }
}
