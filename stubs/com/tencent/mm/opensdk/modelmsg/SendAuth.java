/*
 * Stand-in for the WeChat SDK's sign-in messages (com.tencent.mm.opensdk.modelmsg.SendAuth):
 * WeChat sign-in is not served here. The response travels to the app's WXEntryActivity as intent
 * extras (toBundle/fromBundle), as the WeChat app's answer does.
 */
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {

    /** The command type of a sign-in request and its response. */
    public static final int COMMAND_SENDAUTH = 1;

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return COMMAND_SENDAUTH;
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        @Override
        public int getType() {
            return COMMAND_SENDAUTH;
        }

        public void toBundle(Bundle bundle) {
            bundle.putInt("wx_command_type", getType());
            bundle.putInt("wx_errcode", errCode);
            bundle.putString("wx_auth_code", code);
            bundle.putString("wx_auth_state", state);
        }

        public void fromBundle(Bundle bundle) {
            errCode = bundle.getInt("wx_errcode");
            code = bundle.getString("wx_auth_code");
            state = bundle.getString("wx_auth_state");
        }
    }
}
