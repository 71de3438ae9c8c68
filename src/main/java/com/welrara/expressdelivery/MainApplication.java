/*
 * Sets up process-wide services once, when the application is created: toasts, LoadingLayout
 * defaults, the DataCenter singleton, JPush, Meiqia and a background parse of the address data.
 * initSdks fixes the order, with ToastManager first so the Meiqia failure callback can already
 * show a toast.
 */
package com.welrara.expressdelivery;

import cn.jpush.android.api.JPushInterface;

import com.common.retrofit.entity.DataCenter;
import com.common.utils.ContextUtils;
import com.common.utils.ObjectUtils;
import com.common.widget.loadingView.LoadingLayout;
import com.common.widget.toast.ToastManager;
import com.meiqia.core.MQManager;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.welrara.expressdelivery.Address.AddressUtil;

public class MainApplication extends ContextUtils {

    @Override
    public void onCreate() {
        super.onCreate();
        initSdks();
    }


    private void initSdks() {
        //吐司框架
        ToastManager.init(getContext());
        configLoadingLayout();
        initDataCenter();
        initThirdParty();
        // The province, city and area lists for AddressSelect are parsed once per process in the
        // background, so they are ready before that screen copies them.
        AddressUtil.startNewThreadToParseData(this);
    }

    /**
     * onSuccess ignores the client id, and onFailure shows a long toast with the SDK message. The
     * title bar styling is applied right after init is called.
     */
    private void initMeiqia() {
        MQManager.setDebugMode(true);
        MQConfig.init(this, "YOUR_MEIQIA_APP_KEY", new OnInitCallback() {
            @Override
            public void onSuccess(String clientId) {

            }

            @Override
            public void onFailure(int code, String message) {
                ToastManager.showLongToast("美恰集成失败 " + message);
            }
        });
        configMeiqiaUi();

    }

    /**
     * 修改标题栏样式
     */
    private void configMeiqiaUi() {
        //将标题栏对齐方式改为居左
        MQConfig.ui.titleGravity = MQConfig.ui.MQTitleGravity.LEFT;
        //修改返回箭头图标
        MQConfig.ui.backArrowIconResId =   R.mipmap.icon_back_white;
    }

    /**
     * The push and customer-service SDKs both start in debug mode here.
     */
    private void initThirdParty() {
        //极光推送
        JPushInterface.init(this);
        // 设置开启日志,发布时请关闭日志
        JPushInterface.setDebugMode(true);
        //美恰集成
        initMeiqia();
        MQManager.setDebugMode(true);
    }


    private void initDataCenter() {
        // DataCenter is initialized only when getInstance returns null, so repeated calls keep the
        // existing instance.
        if (ObjectUtils.isNull(DataCenter.getInstance())) {
            DataCenter.initDataCenter();
        }
    }

    private void configLoadingLayout() {
        // Global defaults for every LoadingLayout: text and images for the empty, no-network and
        // error states, grey tips at size 14, and a 150 by 40 reload button. The color arguments
        // are resource ids.
        LoadingLayout.getConfig()
                .setEmptyText("暂无数据")
                .setNoNetworkText("无网络连接，请检查您的网络···")
                .setErrorImage(R.mipmap.loadingview_error)
                .setEmptyImage(R.mipmap.loadingview_empty)
                .setNoNetworkImage(R.mipmap.loadingview_error)
                .setAllTipTextColor(R.color.grey)
                .setAllTipTextSize(14)
                .setReloadButtonText("点我重试")
                .setReloadButtonTextSize(14)
                .setReloadButtonTextColor(R.color.grey)
                .setReloadButtonWidthAndHeight(150, 40)
                .setAllPageBackgroundColor(R.color.view_background_color);
    }
}
