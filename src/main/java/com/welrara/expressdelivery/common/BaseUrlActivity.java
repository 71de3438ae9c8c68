/*
 * Shows the web page named by the MAIN_URL intent extra in a WebView, with a progress bar and back
 * and close buttons in the navigation bar. The navigation title follows the page's own title, and
 * links open inside the same WebView. Back walks the WebView history before leaving the screen,
 * while close finishes at once. doLogicFunc depends on setNavigation having read the extras and on
 * onViewCreated having found the views. onDestroy detaches, stops and destroys the WebView before
 * the base teardown.
 */
package com.welrara.expressdelivery.common;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.common.click.DebouncedClickListener;
import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.utils.StringUtils;
import com.common.widget.navigation.WidgetButton;
import com.welrara.expressdelivery.R;

import java.util.ArrayList;
import java.util.List;

public class BaseUrlActivity extends BaseMvpActivity {

    private ProgressBar progressBar;
    private WebView webView;
    private WidgetButton backButton;
    private WidgetButton closeButton;
    /**
     * Back comes first and close second, which is the order setLeftMenus receives them in.
     */
    private WidgetButton[] navButtons;
    private String mainUrl;
    private String mainTitle;
    /**
     * One URL is appended for each onPageFinished call, so reloads and back steps add repeat
     * entries.
     */
    private List<String> loadedPages = new ArrayList<>();
    @Override
    protected BasePresenter createPresenterInstance() {
        // No presenter is created, so this screen runs on the base activity alone.
        return null;
    }

    @Override
    protected void setNavigation() {
        backButton = new WidgetButton(context);
        backButton.setBackgroundResource(R.mipmap.icon_back_white);
        closeButton = new WidgetButton(context);
        closeButton.setBackgroundResource(R.mipmap.icon_close_white);
        navButtons = new WidgetButton[]{backButton,closeButton};
        // Close ends the screen without walking web history. Back, below, goes through
        // onBackPressed so earlier pages are shown first.
        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                finish();
            }
        });
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                onBackPressed();
            }
        });
        getNavigationBar().setLeftMenus(navButtons);
        // Either extra may be absent and left null; later uses pass both through nullToEmpty.
        mainUrl = getIntent().getStringExtra("MAIN_URL");
        mainTitle = getIntent().getStringExtra("MAIN_TITLE");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_url;
    }

    @Override
    protected void onViewCreated() {
        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.wb_view);
    }

    @Override
    protected void doLogicFunc() {
        // No-cache mode, together with clearCache below, makes each load fetch the page fresh.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any value below 100 updates the bar and shows it again if a finished load had
                // hidden it. For example, 40 sets the bar to 40, and 100 hides it.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setProgress(newProgress);//设置进度值
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each title the page reports replaces the navigation title, including one that
                // arrives after onBackPressed reset it.
                getNavigationBar().setTitle(title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            // The String overload loads the URL in this same WebView and consumes the event. The
            // request overload returns false, which lets the WebView load the URL itself, so
            // navigation stays in the WebView either way.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadedPages.add(url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // A failed page stops its load after telling the user, so the bar and page do not
                // keep waiting on it; a failed image or script of a page leaves the page loading.
                if (request.isForMainFrame()) {
                    showToastMsg("网页加载失败");
                    webView.stopLoading();
                }
                super.onReceivedError(view, request, error);
            }
        });
        // Clearing cache and history before the first load means back navigation starts from the
        // main page.
        webView.clearCache(true);
        webView.clearHistory();
        // A missing MAIN_URL becomes an empty string instead of null.
        webView.loadUrl(StringUtils.nullToEmpty(mainUrl));
    }

    @Override
    public void onBackPressed() {
        // Any load in progress is stopped before deciding whether to step back or leave.
        webView.stopLoading();
        if (webView.canGoBack()) {
            // The title goes back to MAIN_TITLE, or empty, before the step back.
            getNavigationBar().setTitle(StringUtils.nullToEmpty(mainTitle));
            webView.goBack();
        } else {
            // With no history left, the default back behaviour ends the screen.
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is removed from its parent before being destroyed; the parent is cast to
            // ViewGroup.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            // Scripts, history and content are cleared before destroy.
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();

            // Anything thrown by destroy is swallowed so super.onDestroy still runs.
            try {
                webView.destroy();
            } catch (Throwable ex) {
            }

        }
        super.onDestroy();
    }

}
