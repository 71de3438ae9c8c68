/*
 * Base for presenters bound to an MvpView: attachView must run first to store the view, its
 * context and a new SubscriptionManager; detachView later clears the soft reference and that
 * manager, but only while isViewAttached holds.
 */
package com.common.mvp;

import android.content.Context;

import com.common.bus.SubscriptionManager;
import com.common.utils.ObjectUtils;

import java.lang.ref.SoftReference;

public abstract class BasePresenter<V extends MvpView> {

    protected V view;

    private SoftReference<V> viewRef;

    protected SubscriptionManager rxManager;

    protected Context context;

    /**
     * <p>Attach Mvpview as soft reference.</p>
     */
    public void attachView(V v, Context context) {
        if (ObjectUtils.isNull(v)) {
            throw new NullPointerException("BasePresenter#attechView view can not be null");
        }
        this.context = context;
        viewRef = new SoftReference<>(v);
        // Each attach starts a new subscription manager, which detachView clears.
        rxManager = new SubscriptionManager();
        this.view = v;
    }

    /**
     * Check if view is attached.
     */
    protected boolean isViewAttached() {
        return ObjectUtils.isNotEmpty(viewRef) && ObjectUtils.isNotEmpty(viewRef.get());
    }

    /**
     * Detach view.
     */
    public void detachView() {
        // Skipped when nothing is attached, so a repeated detach never touches the nulled viewRef.
        if (isViewAttached()) {
            viewRef.clear();
            viewRef = null;
            rxManager.clear();
        }
    }

}
