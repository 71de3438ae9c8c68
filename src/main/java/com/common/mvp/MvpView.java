/*
 * Callbacks a presenter uses to show a message and to show or hide a progress dialog.
 */
package com.common.mvp;

public interface MvpView {

    /**
     * 显示Toast信息
     */
    void showToastMsg(String msg);

    /**
     * 显示progressDialog
     */
    void showProgressingDialog();

    /**
     * 隐藏progressingDialog
     */
    void dismissProgressDialog();
    
}
