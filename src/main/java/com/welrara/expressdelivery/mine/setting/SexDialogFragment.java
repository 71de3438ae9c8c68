/*
 * Shows a two-choice selection dialog whose view is inflated and wired in create(), before the
 * fragment is attached. Callers must build it through create() and then call the setters before
 * show(). Each choice row and the cancel text close the dialog, unless a caller's listener
 * replaces a row's listener. The outside-touch flag is read when the dialog's view is requested,
 * and when it is false the back key is swallowed as well.
 */
package com.welrara.expressdelivery.mine.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrara.expressdelivery.R;

/**
 * 说明: 显示性别的选择对话框
 */

public class SexDialogFragment extends DialogFragment {

    /**
     * Read in onCreateView, so setCanceledOnTouchOutsideFlag only has effect when it is called
     * before the dialog's view is created.
     */
    private boolean cancelOnTouchOutside = true;

    private TextView cancelText;
    private LinearLayout manLayout;
    private LinearLayout womanLayout;

    private View contentView;

    /**
     * Shared by the cancel text and by any choice row that is given a null listener; it only
     * closes the dialog.
     */
    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * 说明: 创建选择性别的Dialog
     *
     * @param context
     * @return 性别选择的Dialog
     */
    public static SexDialogFragment create(Context context) {
        SexDialogFragment sexDialogFragment = new SexDialogFragment();
        // Inflated with a null parent because no container exists yet; onCreateView later returns
        // this same view, so listeners set before show() stay attached.
        sexDialogFragment.contentView = LayoutInflater.from(context).inflate(R.layout.view_sex_dialog, null);
        sexDialogFragment.bindViews(sexDialogFragment.contentView);
        return sexDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_contact);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
        // With outside touches disabled, returning true for KEYCODE_BACK consumes the back press
        // so the dialog is not cancelled; other keys return false and keep their normal handling.
        if (!cancelOnTouchOutside) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // 拦截返回键, 不让对话框消失
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
        return contentView;
    }

    /**
     * 说明: 绑定初始化控件
     *
     * @param view view
     */
    public void bindViews(View view) {
        cancelText = view.findViewById(R.id.tv_cancel);
        manLayout = view.findViewById(R.id.ll_man);
        womanLayout = view.findViewById(R.id.ll_woman);
        // The null checks let a layout without one of these ids still be used; the two setters
        // guard their rows the same way.
        if (cancelText != null) {
            cancelText.setOnClickListener(dismissListener);
        }
    }

    /**
     * 说明: 设置男的点击事件, 如果是null 点击后只关闭对话框
     *
     * @param onClickListener onClickListener
     */
    public void setManClickListener(View.OnClickListener onClickListener) {
        // A null listener falls back to dismissListener, so the row still closes the dialog; a
        // non-null listener replaces it entirely and must call dismiss itself if closing is
        // wanted.
        if (onClickListener == null) {
            if (null != manLayout) {
                manLayout.setOnClickListener(dismissListener);
            }
        } else {
            if (null != manLayout) {
                manLayout.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * 说明: 设置女的点击事件, 如果是null 点击后只关闭对话框
     *
     * @param onClickListener onClickListener
     */
    public void setWomanClickListener(View.OnClickListener onClickListener) {
        if (onClickListener == null) {
            if (null != womanLayout) {
                womanLayout.setOnClickListener(dismissListener);
            }
        } else {
            if (null != womanLayout) {
                womanLayout.setOnClickListener(onClickListener);
            }
        }
    }

    public void setCanceledOnTouchOutsideFlag(Boolean flag) {
        this.cancelOnTouchOutside = flag;
    }

    /**
     * 说明: 重写这个方法
     *
     * @param manager manager
     * @param tag     tag
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // Commits with commitAllowingStateLoss, which does not throw when the host has already
        // saved its state; the commit is asynchronous, so the dialog is not attached when this
        // returns.
        FragmentTransaction beginTransaction = manager.beginTransaction();
        beginTransaction.add(this, tag);
        beginTransaction.commitAllowingStateLoss();
    }
}
