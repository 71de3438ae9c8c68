/*
 * Base of popup dialogs that follow the same presenter pattern as the screens. The subclass gives
 * a theme, a layout and two hooks; the base builds a full-screen Dialog around them, attaches the
 * presenter first and detaches it in onDestroy. There is no LoadingLayout, so progress is shown
 * only through the progress dialog.
 */
package com.common.mvp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.common.R;
import com.common.click.DebouncedClickListener;
import com.common.widget.dialog.CommonDialog;

/**
 * Base of the full-screen popup dialogs. onCreateDialog runs createPresenterInstance, builds the
 * dialog with getThemeRes() and getLayoutId(), then runs onViewCreated(dialog) and doLogicFunc.
 */
public abstract class BaseMvpDialogFragment extends DialogFragment implements MvpView {

    /**
     * The host activity, set in onCreateDialog.
     */
    protected Context context;
    protected BasePresenter presenter;

    private Dialog progressDialog;

    protected abstract BasePresenter createPresenterInstance();

    protected abstract int getLayoutId();

    /**
     * Theme of the Dialog built in onCreateDialog.
     */
    public abstract int getThemeRes();

    /**
     * Receives the built dialog; look views up through dialog.findViewById, since the layout is
     * set on the dialog.
     */
    protected abstract void onViewCreated(Dialog dialog);

    protected abstract void doLogicFunc();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        context = getActivity();
        presenter = createPresenterInstance();
        if (presenter != null) {
            presenter.attachView(this, context);
        }
        Dialog dialog = new Dialog(context, getThemeRes());
        dialog.setContentView(getLayoutId());
        // Set after setContentView so the window fills the screen whatever size the theme gives.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        onViewCreated(dialog);
        // Runs inside onCreateDialog, so it runs again each time the dialog is rebuilt.
        doLogicFunc();
        return dialog;
    }

    protected void onViewClicked(View v) {
    }

    /**
     * Clicks on the view reach onViewClicked, at most one per 500 ms.
     */
    protected void attachClickListener(View view) {
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                onViewClicked(v);
            }
        });
    }

    /**
     * Closes this dialog.
     */
    public void dismissParent() {
        // dismissAllowingStateLoss still works after the host has saved its state, where dismiss
        // would throw.
        dismissAllowingStateLoss();
    }

    public void gotoActivity(Class<?> clazz) {
        startActivity(new Intent(context, clazz));
    }

    /**
     * Shows a message dialog at once over the same screen; cancelable tells whether back or a tap
     * outside closes it.
     */
    public CommonDialog newCommonDialog(String msg, boolean cancelable) {
        CommonDialog dialog = CommonDialog.newInstance(context);
        dialog.setText(msg);
        dialog.setCancelable(cancelable);
        // getFragmentManager is the manager holding this dialog, so the message goes on top of it.
        dialog.showNow(getFragmentManager(), "CommonDialog");
        return dialog;
    }

    @Override
    public void showToastMsg(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgressingDialog() {
        if (progressDialog == null) {
            progressDialog = new Dialog(context, R.style.ProgressDialogStyle);
            progressDialog.setContentView(R.layout.dialog_progress);
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        dismissProgressDialog();
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
