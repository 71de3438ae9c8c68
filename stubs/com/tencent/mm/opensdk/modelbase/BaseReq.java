/* Stand-in for the WeChat SDK's request base (com.tencent.mm.opensdk.modelbase.BaseReq): WeChat sign-in is not served here. */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
