/*
 * Stand-in for the WeChat SDK's factory (com.tencent.mm.opensdk.openapi.WXAPIFactory) and the
 * WeChat app it talks to: WeChat sign-in is not served here.
 *
 * sendReq(SendAuth.Req) answers the way the WeChat app does: it starts the app's callback screen
 * <package>.wxapi.WXEntryActivity with the SendAuth.Resp in the intent's extras, and that screen's
 * handleIntent hands the response to its IWXAPIEventHandler. By default the user cancels
 * (errCode ERR_USER_CANCEL, no code). Only a test's own call WXAPIFactory.setTestAccount(account)
 * sets the account that signs in: the response then has errCode ERR_OK and code = the account
 * name itself. The backend stand-in takes that code at /sns/oauth2/access_token and
 * /sns/userinfo and answers with that account's token and profile.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {

    private static volatile String testAccount;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context.getApplicationContext());
    }

    /**
     * Test only: the WeChat account that signs in from now on (its name is the code the sign-in
     * yields); null makes the user cancel again.
     */
    public static void setTestAccount(String account) {
        testAccount = account;
    }

    private static class StandInApi implements IWXAPI {

        private final Context context;
        private String appId;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (appId == null || !(req instanceof SendAuth.Req)) {
                return false;
            }
            SendAuth.Req authReq = (SendAuth.Req) req;
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.state = authReq.state;
            String account = testAccount;
            if (account == null) {
                resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            } else {
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                resp.code = account;
            }
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || extras.getInt("wx_command_type") != SendAuth.COMMAND_SENDAUTH) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
    }
}
