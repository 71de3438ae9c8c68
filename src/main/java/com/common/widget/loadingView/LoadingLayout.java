/*
 * Frame that puts a screen's content under loading and tip pages, which are inflated on first use,
 * and switches between them with setStatus. The content view is kept at child index 0 so both
 * overlays draw above it. setStatus shows the content only for SUCCESS, the loading page only for
 * LOADING, and the tip page for EMPTY, ERROR or NO_NETWORK, hiding whichever of the others exist.
 * The Config is static and shared by every instance, and is reread each time a page is shown.
 */
package com.common.widget.loadingView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.R;
import com.common.utils.NetworkUtils;

/**
 * Holds a screen's content and switches between it and a loading, empty, error or no-network
 * page. The look of those pages comes from one shared Config (see getConfig()).
 */
public class LoadingLayout extends FrameLayout {

    /**
     * Status codes for setStatus. Any other value hides the content and both overlays.
     */
    public static final int SUCCESS = 0;
    public static final int EMPTY = 1;
    public static final int ERROR = 2;
    public static final int NO_NETWORK = 3;
    public static final int LOADING = 4;

    /**
     * One instance for the whole process: a change here affects every LoadingLayout the next time
     * a page is shown.
     */
    private static final Config config = new Config();

    private View contentView;
    private View loadingPage;
    private View tipPage;
    private ImageView tipImage;
    private TextView tipText;
    private Button reloadButton;
    private OnReloadListener onReloadListener;

    public interface OnReloadListener {
        void onReload(View v);
    }

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static Config getConfig() {
        return config;
    }

    /**
     * Puts the screen's own view in as the content page.
     */
    public void setContentView(View view) {
        // Setting new content removes the old view first.
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        // Index 0 keeps the content beneath any overlays already added.
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnReloadListener(OnReloadListener listener) {
        this.onReloadListener = listener;
    }

    /**
     * ERROR turns into NO_NETWORK when the device has no connection.
     */
    public void setStatus(int status) {
        // Connectivity is checked at call time, so setStatus(ERROR) while offline shows the
        // no-network image and text.
        if (status == ERROR && !NetworkUtils.isNetworkConnected(getContext())) {
            status = NO_NETWORK;
        }
        // Before setContentView only the overlays are toggled.
        if (contentView != null) {
            contentView.setVisibility(status == SUCCESS ? VISIBLE : GONE);
        }
        // Any status other than LOADING hides the loading page, if it has been built.
        if (status == LOADING) {
            showLoadingPage();
        } else if (loadingPage != null) {
            loadingPage.setVisibility(GONE);
        }
        if (status == EMPTY || status == ERROR || status == NO_NETWORK) {
            showTipPage(status);
        } else if (tipPage != null) {
            tipPage.setVisibility(GONE);
        }
    }

    private void showLoadingPage() {
        if (loadingPage == null) {
            // Inflated against this frame for its layout params but not attached, then added last
            // so it sits above the content.
            loadingPage = LayoutInflater.from(getContext()).inflate(R.layout.widget_loading_page, this, false);
            addView(loadingPage);
        }
        // The background is reapplied on every show, so Config changes take effect here.
        loadingPage.setBackgroundResource(config.backgroundColor);
        loadingPage.setVisibility(VISIBLE);
    }

    private void showTipPage(int status) {
        if (tipPage == null) {
            // Built once and reused; later calls only restyle it and swap its image and text.
            tipPage = LayoutInflater.from(getContext()).inflate(R.layout.widget_loading_tip, this, false);
            tipImage = tipPage.findViewById(R.id.iv_loading_tip);
            tipText = tipPage.findViewById(R.id.tv_loading_tip);
            reloadButton = tipPage.findViewById(R.id.btn_loading_reload);
            // The reload listener is looked up on each tap, so it may be set after the page
            // exists.
            reloadButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onReloadListener != null) {
                        onReloadListener.onReload(v);
                    }
                }
            });
            addView(tipPage);
        }
        tipPage.setBackgroundResource(config.backgroundColor);
        // The Config holds colour resource ids, which are resolved to colours here.
        tipText.setTextColor(getResources().getColor(config.tipTextColor));
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.tipTextSize);
        reloadButton.setText(config.reloadButtonText);
        reloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.reloadButtonTextSize);
        reloadButton.setTextColor(getResources().getColor(config.reloadButtonTextColor));
        // Reuses the params the inflated layout gave the button and overwrites only its size.
        ViewGroup.LayoutParams params = reloadButton.getLayoutParams();
        // Width and height are in dp: 150dp at a density of 2 gives 300px.
        params.width = dp(config.reloadButtonWidth);
        params.height = dp(config.reloadButtonHeight);
        reloadButton.setLayoutParams(params);
        if (status == EMPTY) {
            tipImage.setImageResource(config.emptyImage);
            tipText.setText(config.emptyText);
            // An empty list has nothing to retry.
            reloadButton.setVisibility(GONE);
        } else if (status == ERROR) {
            tipImage.setImageResource(config.errorImage);
            tipText.setText(config.errorText);
            reloadButton.setVisibility(VISIBLE);
        } else {
            tipImage.setImageResource(config.noNetworkImage);
            tipText.setText(config.noNetworkText);
            reloadButton.setVisibility(VISIBLE);
        }
        // Shown after restyling, so it never appears with settings from an earlier show.
        tipPage.setVisibility(VISIBLE);
    }

    /**
     * Converts dp to pixels with the screen density, truncating to int.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Shared look of every LoadingLayout. Colours are colour resource ids, sizes are sp and dp.
     */
    public static class Config {
        String emptyText = "暂无数据";
        String errorText = "加载失败";
        String noNetworkText = "无网络连接";
        String reloadButtonText = "重试";
        int emptyImage = R.mipmap.loadingview_empty;
        int errorImage = R.mipmap.loadingview_error;
        /**
         * By default the no-network page uses the same image as the error page.
         */
        int noNetworkImage = R.mipmap.loadingview_error;
        int tipTextColor = R.color.grey;
        int tipTextSize = 14;
        int reloadButtonTextSize = 14;
        int reloadButtonTextColor = R.color.grey;
        int reloadButtonWidth = 150;
        int reloadButtonHeight = 40;
        int backgroundColor = R.color.view_background_color;

        public Config setEmptyText(String text) {
            emptyText = text;
            return this;
        }

        public Config setNoNetworkText(String text) {
            noNetworkText = text;
            return this;
        }

        public Config setErrorImage(int id) {
            errorImage = id;
            return this;
        }

        public Config setEmptyImage(int id) {
            emptyImage = id;
            return this;
        }

        public Config setNoNetworkImage(int id) {
            noNetworkImage = id;
            return this;
        }

        public Config setAllTipTextColor(int colorRes) {
            tipTextColor = colorRes;
            return this;
        }

        public Config setAllTipTextSize(int sp) {
            tipTextSize = sp;
            return this;
        }

        public Config setReloadButtonText(String text) {
            reloadButtonText = text;
            return this;
        }

        public Config setReloadButtonTextSize(int sp) {
            reloadButtonTextSize = sp;
            return this;
        }

        public Config setReloadButtonTextColor(int colorRes) {
            reloadButtonTextColor = colorRes;
            return this;
        }

        public Config setReloadButtonWidthAndHeight(int widthDp, int heightDp) {
            reloadButtonWidth = widthDp;
            reloadButtonHeight = heightDp;
            return this;
        }

        public Config setAllPageBackgroundColor(int colorRes) {
            backgroundColor = colorRes;
            return this;
        }
    }
}
