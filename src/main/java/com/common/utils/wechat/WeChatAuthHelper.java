package com.common.utils.wechat;

import com.common.utils.ContextUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录
 * <p>
 * Asks WeChat for a sign-in. The answer comes back to wxapi.WXEntryActivity, which posts the code
 * on RxBus as TaggedValue("WECHAT_AUTH_CODE", code), or "" when the user cancels.
 */
public class WeChatAuthHelper {

    /**
     * 微信开放平台的AppId
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static IWXAPI createApi() {
        IWXAPI api = WXAPIFactory.createWXAPI(ContextUtils.getContext(), APP_ID, true);
        api.registerApp(APP_ID);
        return api;
    }

    /**
     * 发起微信授权登录
     */
    public static void sendLoginRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        createApi().sendReq(req);
    }
}
