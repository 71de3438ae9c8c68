package com.welrara.expressdelivery.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.utils.wechat.WeChatAuthHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调界面
 * <p>
 * WeChat starts this screen with its answer to WeChatAuthHelper.sendLoginRequest. The sign-in code
 * is posted on RxBus as TaggedValue("WECHAT_AUTH_CODE", code); a cancelled or refused sign-in posts
 * "", which the login screens read as a cancel. The screen then closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WeChatAuthHelper.createApi();
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            String code = resp.errCode == BaseResp.ErrCode.ERR_OK ? ((SendAuth.Resp) resp).code : "";
            RxBus.getInstance().post(new TaggedValue("WECHAT_AUTH_CODE", code == null ? "" : code));
        }
        finish();
    }
}
