/*
 * Fragment version of the screen base. The view is rebuilt on each onCreateView and torn down in
 * onDestroyView, so rxManager, the presenter attachment and the progress dialog live per view
 * rather than per fragment. initParams runs before the presenter is created. The subclass's
 * onViewCreated gets only its own content view, not the frame.
 */
package com.common.mvp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.R;
import com.common.bus.SubscriptionManager;
import com.common.click.DebouncedClickListener;
import com.common.widget.dialog.CommonDialog;
import com.common.widget.loadingView.LoadingLayout;
import com.common.widget.navigation.NavigationBar;

/**
 * Base of the fragments: the same frame as BaseMvpActivity (navigation bar over a LoadingLayout,
 * no status-bar spacer). Each time the view is built it runs initParams, createPresenterInstance,
 * setNavigation, onViewCreated(view) and doLogicFunc in that order; the error page's reload runs
 * doLogicFunc again.
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends Fragment implements StatusView {

    protected Context context;
    /**
     * Typed as P so subclasses call their own presenter's methods without a cast.
     */
    protected P presenter;
    /**
     * A new one per view: built in onCreateView and cleared in onDestroyView.
     */
    protected SubscriptionManager rxManager;
    protected Bundle savedInstanceState;

    protected int mPageIndex = 1;
    protected int mIsRefreshOrLoadMore = 0;
    protected boolean mIsHasNoData = false;

    private NavigationBar navigationBar;
    private LoadingLayout loadingLayout;
    /**
     * Reset to null in onDestroyView so the next view builds a new one for the current context.
     */
    private Dialog progressDialog;

    protected abstract P createPresenterInstance();

    protected abstract int getLayoutId();

    protected abstract void onViewCreated(View view);

    protected abstract void doLogicFunc();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        context = getActivity();
        rxManager = new SubscriptionManager();
        // Runs first, so arguments read here are available to createPresenterInstance.
        initParams();
        presenter = createPresenterInstance();
        if (presenter != null) {
            presenter.attachView(this, context);
        }

        // Not attached to container; the fragment manager adds the returned view.
        View frame = inflater.inflate(R.layout.layout_base_mvp, container, false);
        // Looked up on frame because getView() is still null inside onCreateView.
        navigationBar = frame.findViewById(R.id.navigationBar);
        loadingLayout = frame.findViewById(R.id.loading_layout);
        // Inflated against loadingLayout for its params and added by setContentView.
        View content = inflater.inflate(getLayoutId(), loadingLayout, false);
        loadingLayout.setContentView(content);
        loadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                statusLoading();
                doLogicFunc();
            }
        });

        setNavigation();
        // Gets the content view, so the navigation bar is reached through getNavigationBar, not
        // through view.
        onViewCreated(content);
        doLogicFunc();
        // The frame, not the content, becomes the fragment's view.
        return frame;
    }

    /**
     * Reads the fragment's arguments before anything else is built.
     */
    protected void initParams() {
    }

    /**
     * Default: no navigation bar. Fragments that have one override this.
     */
    protected void setNavigation() {
        navigationBar.setVisibility(View.GONE);
    }

    protected void onViewClicked(View v) {
    }

    public NavigationBar getNavigationBar() {
        return navigationBar;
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

    public void gotoActivity(Class<?> clazz) {
        startActivity(new Intent(context, clazz));
    }

    public String getEditTextStr(EditText editText) {
        return editText.getText().toString().trim();
    }

    public void setTextView(TextView textView, String text) {
        textView.setText(text);
    }

    /**
     * Shows a message dialog at once; cancelable tells whether back or a tap outside closes it.
     */
    public CommonDialog newCommonDialog(String msg, boolean cancelable) {
        CommonDialog dialog = CommonDialog.newInstance(context);
        dialog.setText(msg);
        dialog.setCancelable(cancelable);
        // getFragmentManager is the manager this fragment is in, so the dialog goes over the host
        // screen.
        dialog.showNow(getFragmentManager(), "CommonDialog");
        return dialog;
    }

    /**
     * Tells the user the current identity cannot do this; the listener handles switching.
     */
    public CommonDialog showUserTypeDialog(String msg, View.OnClickListener listener) {
        // Cancelable, so the prompt can be closed without switching.
        CommonDialog dialog = newCommonDialog(msg, true);
        dialog.setSubmitText("切换身份");
        dialog.setSubmit(listener);
        return dialog;
    }

    @Override
    public void showToastMsg(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgressingDialog() {
        // Built once per view and not cancelable; only dismissProgressDialog closes it.
        if (progressDialog == null) {
            progressDialog = new Dialog(context, R.style.ProgressDialogStyle);
            progressDialog.setContentView(R.layout.dialog_progress);
            progressDialog.setCancelable(false);
        }
        // Repeated calls leave one dialog showing, which a single dismiss closes.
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
    public void statusContent() {
        loadingLayout.setStatus(LoadingLayout.SUCCESS);
    }

    @Override
    public void statusLoading() {
        loadingLayout.setStatus(LoadingLayout.LOADING);
    }

    public void statusEmpty() {
        loadingLayout.setStatus(LoadingLayout.EMPTY);
    }

    @Override
    public void statusError() {
        loadingLayout.setStatus(LoadingLayout.ERROR);
    }

    @Override
    public void onDestroyView() {
        // Runs on every view teardown, not only when the fragment is destroyed, matching the
        // per-view setup in onCreateView.
        dismissProgressDialog();
        progressDialog = null;
        rxManager.clear();
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroyView();
    }
}
