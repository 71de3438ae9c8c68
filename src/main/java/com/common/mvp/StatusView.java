/*
 * Adds callbacks that switch the screen between content, loading and error states.
 */
package com.common.mvp;

public interface StatusView extends MvpView {

    /**
     * 显示内容
     */
    void statusContent();

    /**
     * 起初Loading中...
     */
    void statusLoading();

    /**
     * 显示加载失败
     */
    void statusError();
}
