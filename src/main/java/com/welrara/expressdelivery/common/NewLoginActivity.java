/*
 * Signs the user in with account and password, with WeChat or with QQ, hands the credentials to
 * LoginPresenter and routes on the result the presenter reports back. A password login goes
 * straight to the presenter. A WeChat login sends a request and waits for an auth code posted on
 * RxBus. A QQ login runs the Tencent SDK login, stores the token and open id, fetches the QQ
 * profile on a separate thread and passes nickname, gender, token and avatar to the presenter. The
 * screen also requests the device location on start and stores it in DataCenter, falling back to
 * fixed coordinates on failure.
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
import com.common.location.LocationCallback;
import com.common.location.LocationHelper;
import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.retrofit.entity.DataCenter;
import com.common.retrofit.entity.result.LoginBean;
import com.common.retrofit.entity.result.OtherLoginBean;
import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.utils.ObjectUtils;
import com.common.utils.StatusBarUtils;
import com.common.utils.StringUtils;
import com.common.utils.ValidateUtils;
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
 * 类名 NewLoginActivity
 * 功能 用户登录
 */
public class NewLoginActivity extends BaseMvpActivity implements LoginContract.View {
    /**
     * 用户名手机号输入框
     */
    private DeleteEditText accountEdit;
    /**
     * 检测输入
     */
    private ImageView checkIcon;
    /**
     * 用户密码
     */
    private DeleteEditText passwordEdit;
    /**
     * 登陆密码的检测
     */
    private TextView checkResult;
    /**
     * 新用户注册
     */
    private TextView registerText;
    /**
     * 忘记密码
     */
    private ImageView forgetPwdIcon;
    /**
     * 微信登陆
     */
    private Button wechatLoginBtn;
    /**
     * qq登录
     */
    private Button qqLoginBtn;
    /**
     * 登录
     */
    private Button loginBtn;
    /**
     * QQ应用的AppId
     */
    private final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * 获取登陆的accessToken
     */
    private String accessToken;
    /**
     * QQ API的实例
     */
    private Tencent tencent;
    @Override
    protected BasePresenter createPresenterInstance() {
        return newPresenter();
    }

    /**
     * presenter is cast to LoginPresenter wherever it is used below, so this must return a
     * LoginPresenter or a subclass of it.
     */
    protected LoginPresenter newPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtils.setStatusBar((Activity) context, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_login;
    }

    @Override
    protected void onViewCreated() {
        accountEdit = findViewById(R.id.ev_account);
        checkIcon = findViewById(R.id.iv_check);
        passwordEdit = findViewById(R.id.ev_password);
        checkResult = findViewById(R.id.tv_check_result);
        registerText = findViewById(R.id.tv_register);
        forgetPwdIcon = findViewById(R.id.iv_forgetpwd);
        wechatLoginBtn = findViewById(R.id.iv_login_wechat);
        qqLoginBtn = findViewById(R.id.iv_login_qq);
        loginBtn = findViewById(R.id.btn_login);
    }

    @Override
    protected void doLogicFunc() {
        initLocation();
        attachClickListener(loginBtn);
        attachClickListener(wechatLoginBtn);
        attachClickListener(qqLoginBtn);
        attachClickListener(registerText);
        attachClickListener(forgetPwdIcon);
        accountEdit.addTextChangedListener(textWatcher);
        // Receives every TaggedValue but acts only on WECHAT_AUTH_CODE. Empty data is treated as a
        // cancel and closes the dialog opened by the WeChat button. The subscription is held by
        // rxManager.
        rxManager.add(RxBus.getInstance().observe(TaggedValue.class).subscribe(new Action1<TaggedValue>() {
            @Override
            public void call(TaggedValue wechatAuthEvent) {
                handleWechatAuth(wechatAuthEvent);
            }

            public void handleWechatAuth(TaggedValue wechatAuthEvent) {
                if (ObjectUtils.isKeyMatch(wechatAuthEvent, "WECHAT_AUTH_CODE")) {
                    if (ObjectUtils.isNotEmpty(wechatAuthEvent.getValue())) {
                        ((LoginPresenter) presenter).requestWechatAuth((String) wechatAuthEvent.getValue());
                    } else {
                        dismissProgressDialog();
                        showToastMsg("取消微信登录");
                    }
                }
            }
        }));

    }

    /**
     * 检测账号输入的正确性
     */
    private TextWatcher textWatcher= new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field rather than s. The icon shows only for a non-empty account that
            // passes isPhoneNumber.
            if (ObjectUtils.isNotEmpty(getEditTextStr(accountEdit)) && ValidateUtils.isPhoneNumber(getEditTextStr(accountEdit))) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * 定位的策略，获取定位的基础位置
     */
    private void initLocation() {
        // A null location only shows a toast and, unlike onFailure, leaves DataCenter's
        // coordinates unchanged. A non-null one posts LOCATION_SUCCESS on RxBus and then saves the
        // position.
        LocationHelper.getInstance(context)
                .requestLocation(new LocationCallback() {
                    @Override
                    public void onSuccess(AMapLocation aMapLocation) {
                        if (ObjectUtils.isEmpty(aMapLocation)) {
                            showToastMsg("定位失败");
                            return;
                        }
                        RxBus.getInstance().post(new TaggedValue("LOCATION_SUCCESS", true));
                        //保存信息
                        DataCenter.getInstance().savePosition(context, aMapLocation);
                    }

                    @Override
                    public void onFailure(AMapLocation aMapLocation) {
                        //给一个默认的定位
                        DataCenter.getInstance().setLatitude(30.300436);
                        DataCenter.getInstance().setLongitude(120.314401);
                        showToastMsg("定位失败");
                    }
                });
    }


    /**
     * A password login passes both field texts straight to the presenter. The WeChat and QQ
     * branches open a progress dialog first, and their later callbacks close it.
     */
    @Override
    protected void onViewClicked(View v) {
        //登录
        if (v.getId() == loginBtn.getId()) {
            ((LoginPresenter) presenter).loginWithPassword(getEditTextStr(accountEdit), getEditTextStr(passwordEdit));
        } else if (v.getId() == wechatLoginBtn.getId()) {
            //微信登录
            showProgressingDialog();
            // The WeChat result doesn't come back from this call. It arrives later as a
            // WECHAT_AUTH_CODE event, handled by the RxBus subscription made in doLogicFunc.
            WeChatAuthHelper.sendLoginRequest();
        } else if (v.getId() == qqLoginBtn.getId()) {
            //QQ登录
            showProgressingDialog();
            loginWithQq();
        } else if (v.getId() == registerText.getId()) {
            gotoActivity(RegisterActivity.class);
        } else if (v.getId() == forgetPwdIcon.getId()) {
            gotoActivity(RetrieveActivity.class);
        }
    }

    /**
     * 用QQ登陆
     */
    private void loginWithQq() {
        // Each QQ tap creates a new Tencent instance. The field keeps the latest one, which
        // handleQqLogin, requestQqUserInfo and onDestroy use.
        tencent = Tencent.createInstance(QQ_APP_ID, context);
        tencent.login((Activity) context, "all", qqAuthListener);
    }

    /**
     * 处理QQ登录结果
     */
    private void handleQqLogin(JSONObject jsonObject) {
        // Example: with ret 0, access_token t, expires_in e and openid o, accessToken becomes t
        // and the Tencent instance gets open id o and token t with expiry e. Both must be set
        // before requestQqUserInfo reads getQQToken.
        try {
            // Only ret 0 continues. Another ret or a missing key (JSONException) fails the login.
            if (jsonObject.getInt("ret") == 0) {
                String token = jsonObject.getString("access_token");
                String expires = jsonObject.getString("expires_in");
                String openId = jsonObject.getString("openid");
                //保存access_token
                accessToken = StringUtils.nullToEmpty(token);
                tencent.setOpenId(openId);
                tencent.setAccessToken(token, expires);
                //获取QQ用户信息
                requestQqUserInfo();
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
    /**
     * 发起获取QQ用户信息的请求
     */
    private void requestQqUserInfo() {
        // Runs the profile request on a new thread. Its result arrives through qqUserInfoListener.
        new Thread() {
            @Override
            public void run() {
                UserInfo qqUserInfo = new UserInfo(context, tencent.getQQToken());
                qqUserInfo.getUserInfo(qqUserInfoListener);
            }
        }.start();
    }


    /**
     * QQ登录回调
     */
    private IUiListener qqAuthListener = new QqLoginListener() {
        // Only handleQqResult is overridden, so QqLoginListener's null, empty, error and cancel
        // handling runs before handleQqLogin is reached.
        @Override
        protected void handleQqResult(JSONObject obj) {
            handleQqLogin(obj);
        }
    };

    /**
     * QQ回调
     */
    private IUiListener qqUserInfoListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            // Maps the profile JSON onto OtherLoginBean and calls loginWithThirdParty with the
            // constant 1, the profile fields and the token saved in handleQqLogin. Any exception
            // here is only printed.
            try {
                Gson gson = new Gson();
                //从QQ返回的json中提取需要信息
                OtherLoginBean otherLoginBean= gson.fromJson(o.toString(), OtherLoginBean.class);
                ((LoginPresenter) presenter).loginWithThirdParty(1, otherLoginBean.getNickname(), otherLoginBean.getGender(), accessToken, otherLoginBean.getFigureurl());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            dismissProgressDialog();
            showToastMsg("QQ登录失败");
        }

        @Override
        public void onCancel() {
            // Cancelling the profile request closes the dialog without a toast, unlike cancelling
            // the login step itself.
            dismissProgressDialog();
        }
    };
    /**
     * Goes to MainActivity and finishes, so going back from there does not return to this screen.
     */
    @Override
    public void onLoginDone() {
        dismissProgressDialog();
        gotoActivity(MainActivity.class);
        finish();
    }

    @Override
    public void showLogin(LoginBean data) {
        dismissProgressDialog();
        //is_driver 为 "0" 时进入用户类型选择
        if (StringUtils.isEqual("0", data.getIs_driver())) {
            Intent intent = new Intent(context, UserTypeChooseActivity.class);
            intent.putExtra("FROM", 2);
            startActivity(intent);
        } else {
            gotoActivity(MainActivity.class);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // tencent is set only after a QQ tap, so a QQ session is ended here only if a QQ login was
        // started.
        if (tencent != null) {
            tencent.logout(context);
        }
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is first handed to the Tencent SDK with qqAuthListener. For the one request
        // and result code pair checked next, the data is also passed to handleResultData with the
        // same listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqAuthListener);
        if (requestCode == 10100 && resultCode == 11101) {
            Tencent.handleResultData(data, qqAuthListener);
        }
    }

    /**
     * QQ登录回调类
     */
    class QqLoginListener implements IUiListener {
        /**
         * Does nothing by default. Subclasses receive here only a non-null, non-empty result
         * object.
         */
        protected void handleQqResult(JSONObject values) {
        }

        @Override
        public void onComplete(Object obj) {
            // A null result or an empty JSON object ends the login with a failure toast. Any other
            // object goes to handleQqResult, which for qqAuthListener is handleQqLogin.
            if (obj == null) {
                dismissProgressDialog();
                showToastMsg("QQ登录失败");
            } else {
                JSONObject values = (JSONObject) obj;
                if (values != null && values.length() == 0) {
                    dismissProgressDialog();
                    showToastMsg("QQ登录失败");
                } else {
                    handleQqResult(values);
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            dismissProgressDialog();
            showToastMsg("QQ登录失败");
        }

        @Override
        public void onCancel() {
            dismissProgressDialog();
            showToastMsg("取消QQ登录");
        }
    }
}
