/*
 * Singleton for account calls under the "Member/" path: phone, QQ and WeChat sign-in,
 * registration, password and phone changes, user info and type, the customer-service contact, and
 * avatar upload. Apart from the two WeChat calls, each method sends its own fixed hash and the
 * current time. Where the server needs uid, the method reads the signed-in user's id from
 * DataCenter at call time, then passes the observable to BaseMethods.toSubscribe. getWechatInfo
 * takes the token and openid that getWechatAuth is documented to return.
 */
package com.common.retrofit.methods;

import com.common.retrofit.base.BaseMethods;
import com.common.retrofit.entity.DataCenter;
import com.common.retrofit.entity.result.KefuBean;
import com.common.retrofit.entity.result.LoginBean;
import com.common.retrofit.entity.result.UserBean;
import com.common.retrofit.entity.result.UserTypeBean;
import com.common.retrofit.entity.result.WechatAuthBean;
import com.common.retrofit.entity.result.WechatInfoBean;
import com.common.retrofit.service.UserService;
import com.common.retrofit.uploadfile.FileUploadObserver;
import com.common.retrofit.uploadfile.UploadFileUtils;
import com.common.utils.wechat.WeChatAuthHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import rx.Observable;
import rx.Subscriber;

public class UserMethods extends BaseMethods {

    /**
     * Sent as the "secret" field, together with WeChatAuthHelper.APP_ID, when a WeChat code is
     * exchanged.
     */
    private static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance; the second
     * check inside the lock stops two threads from each creating one.
     */
    private static volatile UserMethods m_ins = null;

    public static UserMethods getInstance() {
        if (m_ins == null) {
            synchronized (UserMethods.class) {
                if (m_ins == null) {
                    m_ins = new UserMethods();
                }
            }
        }
        return m_ins;
    }


    @Override
    protected String getHttpUrl() {
        return "Member/";
    }

    /**
     * Each call builds a new UserService proxy from getRetrofit().
     */
    private UserService initService() {
        return getRetrofit().create(UserService.class);
    }


    public void login(Subscriber<LoginBean> subscriber, String phone, String pwd) {
        // The phone and pwd values go to the service exactly as given, with no change made here.
        Observable login = initService().login("a5c958965da320d97c9337d114147be8",System.currentTimeMillis()+"", phone, pwd);
        toSubscribe(login, subscriber);
    }

    public void getKefu(Subscriber<KefuBean> subscriber) {
        Observable getKefu = initService().getKefu("c367fd3a6cabc04bd6bba8450fcff539",System.currentTimeMillis()+"");
        toSubscribe(getKefu, subscriber);
    }

    public void getUserInfo(Subscriber<UserBean> subscriber) {
        // uid is read from DataCenter on every call rather than stored in this singleton, so it
        // follows the currently signed-in user.
        Observable getUserInfo = initService().getUserInfo("83de683728d814d98e9ed1f4ff65bb03",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId());
        toSubscribe(getUserInfo, subscriber);
    }

    public void getUserType(Subscriber<UserTypeBean> subscriber) {
        // Takes the same hash-time-uid form as getUserInfo; the reply is a UserTypeBean.
        Observable getUserType = initService().getUserType("87bbc2b091fbc282d6d1e772dcfb1667",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId());
        toSubscribe(getUserType, subscriber);
    }

    /**
     * Exchanges the code from WeChat's sign-in for an access token and openid.
     */
    public void getWechatAuth(Subscriber<WechatAuthBean> subscriber, String code) {
        // Unlike the Member calls, this sends no hash and no time. The map holds only the
        // code-exchange fields, with grant_type fixed to "authorization_code".
        Map<String, String> map = new HashMap<>();
        map.put("appid", WeChatAuthHelper.APP_ID);
        map.put("secret", WECHAT_APP_SECRET);
        map.put("code", code);
        map.put("grant_type", "authorization_code");
        Observable getWechatAuth = initService().getWechatAuth(map);
        toSubscribe(getWechatAuth, subscriber);
    }

    public void getWechatInfo(Subscriber<WechatInfoBean> subscriber, String token, String openId) {
        // Only the access token and openid are sent, with no hash, time or uid.
        Map<String, String> map = new HashMap<>();
        map.put("access_token", token);
        map.put("openid", openId);
        Observable getWechatInfo = initService().getWechatInfo(map);
        toSubscribe(getWechatInfo, subscriber);
    }

    public void register(Subscriber<LoginBean> subscriber, String username, String pwd, String phone, String code) {
        // The reply is a LoginBean, the same type that login returns.
        Observable register = initService().register("d787927dbdc33380da64eb3e77cdc106",System.currentTimeMillis()+"", username, pwd, phone, code);
        toSubscribe(register, subscriber);
    }

    public void forgetPwd(Subscriber<String> subscriber, String phone, String code, String newPwd, String repeatPwd) {
        // Both copies of the new password are sent as given; this method does not compare them.
        Observable forgetPwd = initService().forgetpwd("3646850f5feb88df20a49c92ff4b35e4",System.currentTimeMillis()+"", phone, code, newPwd, repeatPwd);
        toSubscribe(forgetPwd, subscriber);
    }

    public void selectUserType(Subscriber<LoginBean> subscriber, int type) {
        // type goes out as an int field next to the DataCenter uid; the reply is a LoginBean.
        Observable selectUserType = initService().selectUserType("5634cb85c48619ad9b1619a09306288b",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(), type);
        toSubscribe(selectUserType, subscriber);
    }

    /**
     * Binds a QQ (type 1) or WeChat (type 2) account to the signed-in user.
     */
    public void setOtherBind(Subscriber<ArrayList<String>> subscriber, int type, String account, String token) {
        // The service takes type first, then uid, account and token, which is not the order of
        // this method's parameters.
        Observable setOtherBind = initService().setOtherBind("51597dba8cb43dc5db07c54db4140708",System.currentTimeMillis()+"", type, DataCenter.getInstance().getUserId(), account, token);
        toSubscribe(setOtherBind, subscriber);
    }

    /**
     * Signs in with a QQ (type 1) or WeChat (type 2) account.
     */
    public void setOtherLogin(Subscriber<LoginBean> subscriber, int type, String nickname, String sex, String token, String face) {
        // Unlike setOtherBind, no uid is sent; type 1 or 2 and the third-party token go with the
        // profile fields.
        Observable setOtherLogin = initService().setOtherLogin("252fb602faddd52f91bbce78bc2d2c90",System.currentTimeMillis()+"", type, nickname, sex, token, face);
        toSubscribe(setOtherLogin, subscriber);
    }

    public void setUserPhone(Subscriber<String> subscriber, String phone, String code) {
        // code is passed before phone, the reverse of this method's parameter order, so keep them
        // in this order if the service signature changes.
        Observable setUserPhone = initService().setUserPhone("2cc30380a58e6b5bfae40618e2fc97a4",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(), code, phone);
        toSubscribe(setUserPhone, subscriber);
    }

    public void updatePwd(Subscriber<String> subscriber, String oldPwd, String newPwd, String repeatPwd) {
        // uid, the old password and both copies of the new one are sent as given.
        Observable updatePwd = initService().updatePwd("651799cacac2714d0a37e3d4ec53fd8f",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(), oldPwd, newPwd, repeatPwd);
        toSubscribe(updatePwd, subscriber);
    }

    /**
     * Sends the picture as the multipart file part "file", with hash, time and uid as text parts.
     */
    public void uploadFace(FileUploadObserver<Object> observer, String filePath) {
        // Same multipart layout as UploadMethods.uploadPicture, but with a different fixed hash
        // and the uploadFace service method.
        Map<String, RequestBody> params = new HashMap<>();
        UploadFileUtils.addFormParams(params, "hash", "07c45ebed390dd8863512074bc96c852");
        UploadFileUtils.addFormParams(params, "time", System.currentTimeMillis()+"");
        UploadFileUtils.addFormParams(params, "uid", DataCenter.getInstance().getUserId()+"");
        Observable uploadFace = initService().uploadFace(params, UploadFileUtils.files2Parts("file", new String[]{filePath}, observer));
        toSubscribe(uploadFace, observer);
    }
}
