/*
 * Gives every screen one frame and one set of helpers. The subclass supplies a presenter, a
 * content layout and two hooks. The base wires them into a LoadingLayout, registers the screen
 * with AppManager and releases everything again in onDestroy. The presenter talks back through the
 * StatusView methods, which switch the LoadingLayout between content, loading, empty and error,
 * and through the toast and progress-dialog methods. rxManager and progressDialog belong to the
 * screen and are let go when it is destroyed, so a subclass only adds to them.
 */
package com.common.mvp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.R;
import com.common.bus.SubscriptionManager;
import com.common.click.DebouncedClickListener;
import com.common.utils.AppManager;
import com.common.utils.StatusBarUtils;
import com.common.widget.dialog.CommonDialog;
import com.common.widget.loadingView.LoadingLayout;
import com.common.widget.navigation.NavigationBar;
import com.common.widget.navigation.WidgetButton;

/**
 * Base of every screen. Puts the screen's layout under a status-bar spacer and a navigation bar,
 * inside a LoadingLayout for the loading, empty and error states. onCreate runs
 * createPresenterInstance, setStatusBar, setNavigation, onViewCreated and doLogicFunc in that
 * order; the error page's reload runs doLogicFunc again.
 */
public abstract class BaseMvpActivity extends AppCompatActivity implements StatusView {

    /**
     * Set to this in onCreate and null until then, so field initialisers and constructors cannot
     * use it.
     */
    protected Context context;
    protected BasePresenter presenter;
    /**
     * Built with the activity and handed to clear() in onDestroy, so subscriptions added to it go
     * with the screen.
     */
    protected SubscriptionManager rxManager = new SubscriptionManager();
    /**
     * The bundle passed to onCreate, kept for subclasses; null when the screen starts fresh rather
     * than being restored.
     */
    protected Bundle savedInstanceState;
    /**
     * Spacer view above the navigation bar; setStatusBar gives it the status bar's height.
     */
    protected View m_statusBar;

    // Paging of list screens: the page to load (from 1), 0 refresh or 1 load more, and whether the
    // last page has been reached.
    protected int mPageIndex = 1;
    protected int mIsRefreshOrLoadMore = 0;
    protected boolean mIsHasNoData = false;

    private NavigationBar navigationBar;
    private LoadingLayout loadingLayout;
    /**
     * Created on the first showProgressingDialog and reused afterwards.
     */
    private Dialog progressDialog;

    /**
     * May return null for a screen with no presenter; then attachView and detachView are both
     * skipped.
     */
    protected abstract BasePresenter createPresenterInstance();

    /**
     * Inflated into the LoadingLayout as its content.
     */
    protected abstract int getLayoutId();

    /**
     * Runs after the presenter is attached and the frame is set up; bind views and listeners here.
     */
    protected abstract void onViewCreated();

    /**
     * Runs once at the end of onCreate and again on every reload from the error page, so it must
     * cope with being called more than once.
     */
    protected abstract void doLogicFunc();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before any hook runs, so subclasses can read it from onViewCreated.
        this.savedInstanceState = savedInstanceState;
        context = this;
        // Paired with finishActivity in onDestroy.
        AppManager.getInstance().addActivity(this);

        // layout_base_mvp must contain m_statusBar, navigationBar and loading_layout; the lookups
        // below assume all three exist.
        setContentView(R.layout.layout_base_mvp);
        m_statusBar = findViewById(R.id.m_statusBar);
        navigationBar = findViewById(R.id.navigationBar);
        loadingLayout = findViewById(R.id.loading_layout);
        // Inflated with loadingLayout as parent so the layout's root params are resolved, but not
        // attached, because setContentView adds it.
        loadingLayout.setContentView(LayoutInflater.from(this).inflate(getLayoutId(), loadingLayout, false));
        loadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // The loading state is shown first. doLogicFunc, or the presenter it starts, must
                // later move to content, empty or error, or the spinner stays.
                statusLoading();
                doLogicFunc();
            }
        });

        // The presenter is attached before the hooks below, so onViewCreated and doLogicFunc can
        // call it.
        presenter = createPresenterInstance();
        if (presenter != null) {
            presenter.attachView(this, context);
        }
        // Frame setup comes before onViewCreated, and doLogicFunc comes last, so the loading it
        // starts finds the views already bound.
        setStatusBar();
        setNavigation();
        onViewCreated();
        doLogicFunc();
    }

    /**
     * Default: translucent status bar with the spacer taking its height.
     */
    protected void setStatusBar() {
        // context is this activity, so the cast holds.
        StatusBarUtils.setTranslucent((Activity) context);
        m_statusBar.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = m_statusBar.getLayoutParams();
        // Height comes from StatusBarUtils, so the content starts below the translucent bar
        // instead of under it.
        params.height = StatusBarUtils.getStatusBarHeight(context);
        m_statusBar.setLayoutParams(params);
    }

    /**
     * Default: no navigation bar. Screens that have one override this.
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
     * Shows the bar with a back button, then sets the title.
     */
    public void setNavigationBack(String title) {
        setNavigationBack();
        navigationBar.setTitle(title);
    }

    /**
     * Back button only; it calls onBackPressed.
     */
    public void setNavigationBack() {
        navigationBar.setVisibility(View.VISIBLE);
        WidgetButton backButton = new WidgetButton(context);
        backButton.setBackgroundResource(R.mipmap.icon_back_white);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        navigationBar.setLeftMenu(backButton);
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
     * Starts the activity with a bare intent; no extras are added.
     */
    public void gotoActivity(Class<?> clazz) {
        startActivity(new Intent(context, clazz));
    }

    /**
     * Trimmed, so whitespace-only input comes back empty, e.g. "  " gives "".
     */
    public String getEditTextStr(EditText editText) {
        return editText.getText().toString().trim();
    }

    public String getTextViewStr(TextView textView) {
        return textView.getText().toString().trim();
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
        // showNow commits at once, so the dialog is already added when the caller sets buttons on
        // the returned instance.
        dialog.showNow(getSupportFragmentManager(), "CommonDialog");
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

    /**
     * Result of publishing: submit leaves the form, cancel stays to publish another.
     */
    public CommonDialog showCreateDialog(String msg, View.OnClickListener submitListener, View.OnClickListener cancelListener) {
        // Not cancelable: the user has to pick one of the two buttons.
        CommonDialog dialog = newCommonDialog(msg, false);
        dialog.setSubmitText("确定");
        dialog.setCancelText("继续发布");
        dialog.setSubmit(submitListener);
        dialog.setCancel(cancelListener);
        return dialog;
    }

    @Override
    public void showToastMsg(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgressingDialog() {
        // A screen that is finishing gets no dialog, since its window is going away and showing
        // one there can fail.
        if (isFinishing()) {
            return;
        }
        // Built once and not cancelable, so back cannot close it; only dismissProgressDialog does.
        if (progressDialog == null) {
            progressDialog = new Dialog(context, R.style.ProgressDialogStyle);
            progressDialog.setContentView(R.layout.dialog_progress);
            progressDialog.setCancelable(false);
        }
        // When it is already showing there is nothing to do, so repeated calls still need only one
        // dismiss.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        // Does nothing when the dialog was never built or is already hidden.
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
    protected void onDestroy() {
        // The progress dialog is closed first so its window does not outlive the activity; then
        // the subscriptions, the presenter and the AppManager entry are released.
        dismissProgressDialog();
        rxManager.clear();
        if (presenter != null) {
            presenter.detachView();
        }
        AppManager.getInstance().finishActivity(this);
        super.onDestroy();
    }
}
