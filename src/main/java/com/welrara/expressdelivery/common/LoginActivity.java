/*
 * Login screen. It offers phone and password login through LoginPresenter, WeChat login through an
 * auth code posted on RxBus, and QQ login through the Tencent SDK, plus links to registration and
 * password retrieval. On entry it requests a location, storing it or fallback coordinates in
 * DataCenter, and loads the customer-service phone. The QQ path runs qqLogin, then
 * onActivityResult, then QqLoginListener.onComplete and handleQqResponse, then fetchQqUserInfo on
 * a new thread, and finally qqUserInfoListener, which calls loginWithThirdParty. The
 * LoginContract.View callbacks onLoginDone and showLogin open the next screen and finish this one.
 */
package com.welrara.expressdelivery.common;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.common.utils.ValidateUtils;
import com.common.utils.PreferenceUtils;
import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.location.LocationCallback;
import com.common.location.LocationHelper;
import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.retrofit.entity.DataCenter;
import com.common.retrofit.entity.result.KefuBean;
import com.common.retrofit.entity.result.LoginBean;
import com.common.retrofit.entity.result.OtherLoginBean;
import com.common.retrofit.methods.UserMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.utils.ObjectUtils;
import com.common.utils.StatusBarUtils;
import com.common.utils.StringUtils;
import com.common.utils.wechat.WeChatAuthHelper;
import com.common.widget.editview.DeleteEditText;
import com.google.gson.Gson;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.mvp.contract.LoginContract;
import com.welrara.expressdelivery.account.LoginPresenter;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 登录界面
 */
public class LoginActivity extends BaseMvpActivity implements LoginContract.View {

    private Button loginButton;
    private TextView registerText;
    private TextView forgetPwdText;
    private ImageView wechatLoginButton, qqLoginButton;
    private DeleteEditText accountInput, passwordInput;
    private ImageView checkIcon;
    private TextView checkResult;
    private TextView kefuText;

    /**
     * checkIcon shows only while the account text is non-empty and passes ValidateUtils.isPhoneNumber. It is
     * checked again on every edit.
     */
    private TextWatcher accountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The check reads accountInput again rather than the CharSequence passed in; both hold
            // the same text.
            if (ObjectUtils.isNotEmpty(getEditTextStr(accountInput)) && ValidateUtils.isPhoneNumber(getEditTextStr(accountInput))) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected BasePresenter createPresenterInstance() {
        // A subclass can override newPresenter to supply a different LoginPresenter.
        return newPresenter();
    }


    protected LoginPresenter newPresenter() {
        return new LoginPresenter();
    }


    @Override
    protected void setStatusBar() {
        StatusBarUtils.setStatusBar((Activity) context, true);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onViewCreated() {
        accountInput = findViewById(R.id.ev_account);
        checkIcon = findViewById(R.id.iv_check);
        passwordInput = findViewById(R.id.ev_password);
        checkResult = findViewById(R.id.tv_check_result);
        registerText = findViewById(R.id.tv_register);
        forgetPwdText = findViewById(R.id.tv_forgetpwd);
        wechatLoginButton = findViewById(R.id.iv_login_wechat);
        qqLoginButton = findViewById(R.id.iv_login_qq);
        kefuText = findViewById(R.id.tv_kefu);
        loginButton = findViewById(R.id.btn_login);
    }

    @Override
    protected void doLogicFunc() {
        // The location request and the customer-service lookup start before any click handlers are
        // attached.
        initLocation();
        loadKefu();
        attachClickListener(loginButton);
        attachClickListener(wechatLoginButton);
        attachClickListener(qqLoginButton);
        attachClickListener(registerText);
        attachClickListener(forgetPwdText);
        accountInput.addTextChangedListener(accountWatcher);
        // Only TaggedValues keyed WECHAT_AUTH_CODE are handled. A non-empty value is sent as the
        // auth code, and an empty one closes the dialog opened by the WeChat click. The
        // subscription is held by rxManager.
        rxManager.add(RxBus.getInstance().observe(TaggedValue.class)
                .subscribe(new Action1<TaggedValue>() {
                    @Override
                    public void call(TaggedValue taggedValue) {
                        if (ObjectUtils.isKeyMatch(taggedValue, "WECHAT_AUTH_CODE")) {
                            if (ObjectUtils.isNotEmpty(taggedValue.getValue())) {
                                ((LoginPresenter) presenter).requestWechatAuth((String) taggedValue.getValue());
                            } else {
                                dismissProgressDialog();
                                showToastMsg("取消微信登录");
                            }
                        }
                    }
                }));
    }

    private void initLocation() {
        LocationHelper.getInstance(context).requestLocation(new LocationCallback() {
            @Override
            public void onSuccess(AMapLocation location) {
                // An empty location only shows a toast. Otherwise LOCATION_SUCCESS is posted
                // first, and then the position is saved.
                if (ObjectUtils.isEmpty(location)) {
                    showToastMsg("定位失败");
                } else {
                    RxBus.getInstance().post(new TaggedValue("LOCATION_SUCCESS", true));
                    DataCenter.getInstance().savePosition(context, location);
                }
            }

            @Override
            public void onFailure(AMapLocation location) {
                // On failure, fixed coordinates are written so DataCenter still holds a non-zero
                // position for later screens.
                DataCenter.getInstance().setLatitude(30.300436);
                DataCenter.getInstance().setLongitude(120.314401);
                showToastMsg("定位失败");
            }
        });
    }

    @Override
    protected void onViewClicked(View v) {
        if (v.getId() == loginButton.getId()) {
            ((LoginPresenter) presenter).loginWithPassword(getEditTextStr(accountInput), getEditTextStr(passwordInput));
        } else if (v.getId() == wechatLoginButton.getId()) {
            // The progress dialog stays up until the RxBus auth code arrives, or until a cancel or
            // presenter callback closes it.
            showProgressingDialog();
            WeChatAuthHelper.sendLoginRequest();
        } else if (v.getId() == qqLoginButton.getId()) {
            showProgressingDialog();
            qqLogin();
        } else if (v.getId() == registerText.getId()) {
            gotoActivity(RegisterActivity.class);
        } else if (v.getId() == forgetPwdText.getId()) {
            gotoActivity(RetrieveActivity.class);
        }
    }

    /**
     * This is set on each QQ click and read by handleQqResponse, fetchQqUserInfo and onDestroy.
     */
    private Tencent tencent;

    private void qqLogin() {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        tencent.login((Activity) context, "all", qqLoginListener);
    }

    /**
     * The QQ token is kept here so it can be sent with the user info to loginWithThirdParty.
     */
    private String accessToken;

    private void handleQqResponse(JSONObject object) {
        try {
            // Only ret 0 goes on to the user-info request. Another ret or a missing key
            // (JSONException) fails the login.
            if (object.getInt("ret") == 0) {
                // getString throws a JSONException for any missing key, which ends in the failure
                // path below.
                String token = object.getString("access_token");
                String expires = object.getString("expires_in");
                String openId = object.getString("openid");
                this.accessToken = StringUtils.nullToEmpty(token);
                // The open id and token must be set before fetchQqUserInfo, because UserInfo is
                // built from tencent.getQQToken.
                tencent.setOpenId(openId);
                tencent.setAccessToken(token, expires);
                fetchQqUserInfo();
            } else {
                dismissProgressDialog();
                showToastMsg("QQ登录失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dismissProgressDialog();
            showToastMsg("QQ登录失败");
        }
    }

    private void fetchQqUserInfo() {
        // The user-info request runs on a new background thread; its result arrives in
        // qqUserInfoListener.
        new Thread() {
            @Override
            public void run() {
                UserInfo info = new UserInfo(context, tencent.getQQToken());
                info.getUserInfo(qqUserInfoListener);
            }
        }.start();
    }

    private IUiListener qqUserInfoListener = new IUiListener() {

        @Override
        public void onError(UiError error) {
            dismissProgressDialog();
            showToastMsg("QQ登录失败");
        }

        @Override
        public void onComplete(Object response) {
            try {
                String json = response.toString();
                // The response JSON is parsed into OtherLoginBean and sent as login type 1 with
                // nickname, gender, the saved token and figure URL. Any exception is only printed.
                OtherLoginBean bean = new Gson().fromJson(json, OtherLoginBean.class);
                ((LoginPresenter) presenter).loginWithThirdParty(1, bean.getNickname(), bean.getGender(),
                        accessToken, bean.getFigureurl());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancel() {
            dismissProgressDialog();
        }
    };


    /**
     * The only change from QqLoginListener is that a checked login result is handed to
     * handleQqResponse.
     */
    private IUiListener qqLoginListener = new QqLoginListener() {
        @Override
        protected void handleOpenResult(JSONObject values) {
            handleQqResponse(values);
        }
    };

    @Override
    public void onLoginDone() {
        dismissProgressDialog();
        // Main opens and this screen finishes, so back does not return to login.
        gotoActivity(MainActivity.class);
        finish();
    }


    @Override
    public void showLogin(LoginBean result) {
        dismissProgressDialog();
        // An is_driver of "0" opens UserTypeChooseActivity with FROM 2, and any other value opens
        // MainActivity; the screen finishes in both cases.
        if (StringUtils.isEqual("0", result.getIs_driver())) {
            Intent intent = new Intent(context, UserTypeChooseActivity.class);
            intent.putExtra("FROM", 2);
            startActivity(intent);
        } else {
            gotoActivity(MainActivity.class);
        }
        finish();
    }


    class QqLoginListener implements IUiListener {

        /**
         * This is a no-op hook; subclasses get the login JSON here only after onComplete has
         * checked it.
         */
        protected void handleOpenResult(JSONObject values) {

        }

        @Override
        public void onComplete(Object response) {
            // A null response and an empty JSON object are both treated as failure before the hook
            // is reached.
            if (null == response) {
                dismissProgressDialog();
                showToastMsg("QQ登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                dismissProgressDialog();
                showToastMsg("QQ登录失败");
                return;
            }
            handleOpenResult(jsonResponse);
        }

        @Override
        public void onError(UiError error) {
            dismissProgressDialog();
            showToastMsg("QQ登录失败");
        }

        @Override
        public void onCancel() {
            dismissProgressDialog();
            showToastMsg("取消QQ登录");
        }

    }

    @Override
    protected void onDestroy() {
        // Logout runs only if a QQ login was started on this screen.
        if (null != tencent) {
            tencent.logout(context);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the SDK, and only the fixed request and result code pair
        // is also passed to handleResultData.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        if (requestCode == 10100 && resultCode == 11101) {
            Tencent.handleResultData(data, qqLoginListener);
        }
    }

    /**
     * Fetches the customer-service phone on entry, stores it under KEFU_PHONE with PreferenceUtils and
     * shows it. An error leaves the text unchanged.
     */
    private void loadKefu() {
        CommonSubscriber<KefuBean> subscriber = new CommonSubscriber<>(new SubscriberListener() {
            @Override
            public void onNext(Object o) {
                KefuBean result = (KefuBean) o;
                // An empty result changes neither the preference nor the text.
                if (ObjectUtils.isNotEmpty(result)) {
                    PreferenceUtils.putString(context, "KEFU_PHONE", result.getKefu_tel());
                    kefuText.setText(result.getKefu_tel());
                }
            }

            @Override
            public void onError(String msg, int errorCode) {
            }
        });
        UserMethods.getInstance().getKefu(subscriber);
        // The subscriber is held by rxManager along with the RxBus subscription.
        rxManager.add(subscriber);
    }
}
