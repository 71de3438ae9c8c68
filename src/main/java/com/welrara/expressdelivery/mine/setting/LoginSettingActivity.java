/*
 * Shows WeChat and QQ as two switch rows and binds an account for either platform through
 * ThirdBindPresenter. A switch starts on if the DataCenter user info holds a token for that
 * platform or a preference flag is set. Tapping a switch starts a login only when the token is
 * empty. WeChat login sends a request and waits for a WECHAT_AUTH_CODE value on RxBus, which goes
 * to the presenter. QQ login goes through the Tencent SDK: the login result supplies the token,
 * user info is fetched on a new thread, and the nickname and token go to bindOtherAccount;
 * onResult then checks the matching switch and closes the screen.
 */
package com.welrara.expressdelivery.mine.setting;

import android.app.Activity;
import android.content.Intent;

import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.retrofit.entity.DataCenter;
import com.common.retrofit.entity.result.OtherLoginBean;
import com.common.utils.ObjectUtils;
import com.common.utils.PreferenceUtils;
import com.common.utils.StringUtils;
import com.common.utils.wechat.WeChatAuthHelper;
import com.common.widget.itemview.BaseItemLayout;
import com.common.widget.itemview.SwitchImageView;
import com.common.widget.itemview.config.ConfigAttrs;
import com.common.widget.itemview.config.Mode;
import com.common.widget.itemview.item.ButtonItem;
import com.google.gson.Gson;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.mvp.contract.ResultContract;
import com.welrara.expressdelivery.account.ThirdBindPresenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class LoginSettingActivity extends BaseMvpActivity implements ResultContract.View {

    private BaseItemLayout itemLayout;
    private SwitchImageView wechatSwitch;
    private SwitchImageView qqSwitch;
    private Tencent tencent;
    /**
     * QQ token taken from the login result, with null turned into empty. qqUserInfoListener reads
     * it after fetchQqUserInfo.
     */
    private String accessToken;

    @Override
    protected BasePresenter createPresenterInstance() {
        return createPresenter();
    }

    /**
     * Code in this class casts presenter to ThirdBindPresenter, so an override must return one.
     */
    protected ThirdBindPresenter createPresenter() {
        return new ThirdBindPresenter();
    }

    @Override
    protected void setNavigation() {
        setNavigationBack("社交平台");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_login;
    }

    @Override
    protected void onViewCreated() {
        itemLayout= findViewById(R.id.layout);
    }

    @Override
    protected void doLogicFunc() {
        setupItems();
        rxManager.add(RxBus.getInstance().observe(TaggedValue.class)
                .subscribe(new Action1<TaggedValue>() {
                    @Override
                    public void call(TaggedValue value) {
                        onAuthCode(value);
                    }

                    void onAuthCode(TaggedValue value) {
                        // Only WECHAT_AUTH_CODE is handled. An empty code counts as a cancel and
                        // closes the spinner opened by the WeChat switch.
                        if (ObjectUtils.isKeyMatch(value, "WECHAT_AUTH_CODE")) {
                            if (ObjectUtils.isNotEmpty(value.getValue())) {
                                ((ThirdBindPresenter) presenter).requestWechatAuth((String) value.getValue());
                            } else {
                                dismissProgressDialog();
                                showToastMsg("取消绑定");
                            }
                        }
                    }
                }));
    }

    private void setupItems() {
        // Rows follow list order, so index 0 is WeChat and index 1 is QQ. The getViewList lookups
        // and switch listeners rely on this.
        List<String> list = new ArrayList<>();
        list.add("微信");
        list.add("QQ");
        ConfigAttrs attrs = new ConfigAttrs();
        attrs.setValueList(list).setItemMode(Mode.BOTTON)
            .setTurnOnResId(R.mipmap.icon_switch_true)
            .setTurnOffResId(R.mipmap.icon_right_orange)
            .setMarginRight(15);
        itemLayout.setConfigAttrs(attrs).create();

        wechatSwitch = ((ButtonItem)itemLayout.getViewList().get(0)).getSwitchImageView();
        qqSwitch = ((ButtonItem)itemLayout.getViewList().get(1)).getSwitchImageView();
        initSwitch(wechatSwitch, 0);
        initSwitch(qqSwitch, 1);
    }

    private void initSwitch(SwitchImageView view, int index) {
        switch (index) {
            case 0:
                // Either a stored token or the SET_WECHAT_LOGIN flag turns the switch on, but the
                // click path below checks only the token.
                view.setCheck(ObjectUtils.isNotEmpty(DataCenter.getInstance().getInfoBean().getWeixin_token()) || PreferenceUtils.getBoolean(context, "SET_WECHAT_LOGIN"));
                break;
            case 1:
                view.setCheck(ObjectUtils.isNotEmpty(DataCenter.getInstance().getInfoBean().getQq_token()) || PreferenceUtils.getBoolean(context, "SET_QQ_LOGIN"));
                break;
        }
        if (view.isCheck()) {
            view.setImageResource(R.mipmap.icon_switch_true);
        } else {
            view.setImageResource(R.mipmap.icon_switch_false);
        }
        setSwitchListener(view, index);
    }

    private void setSwitchListener(SwitchImageView view, int index) {
        view.setOnSwitchClickListener(new SwitchImageView.OnSwitchClickListener() {
            @Override
            public void onClick(boolean newState) {
                // newState is not used. A tap starts a bind only when that platform's token is
                // empty, and this code sets the switch checked only in onResult.
                if (index == 0) {
                    if ( ObjectUtils.isEmpty(DataCenter.getInstance().getInfoBean().getWeixin_token())) {
                        showProgressingDialog();
                        WeChatAuthHelper.sendLoginRequest();
                    } else {
                        showToastMsg("已绑定微信号");
                    }
                } else if (index == 1) {
                    if (ObjectUtils.isEmpty(DataCenter.getInstance().getInfoBean().getQq_token())) {
                        startQqLogin();
                    } else {
                        showToastMsg("已绑定QQ号");
                    }
                }
            }
        });
    }

    private void startQqLogin() {
        showProgressingDialog();
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        // The login result reaches authListener, including results passed along by
        // onActivityResult.
        tencent.login((Activity) context, "all", authListener);
    }

    @Override
    public void onResult(int bindType) {
        dismissProgressDialog();
        // bindType 2 updates the WeChat switch and 1 updates the QQ switch, matching the 1 sent to
        // bindOtherAccount for QQ. Any other value only closes the spinner and the screen.
        if (bindType == 2) {
            wechatSwitch.setCheck(true);
            showToastMsg("微信绑定成功");
        } else if (bindType == 1) {
            showToastMsg("QQ绑定成功");
            qqSwitch.setCheck(true);
        }
        onBackPressed();
    }

    /**
     * AuthListener handles null, empty, error and cancel replies, so only a non-empty JSON object
     * gets here.
     */
    private IUiListener authListener = new AuthListener() {
        @Override
        protected void onLoginSuccess(JSONObject jsonObject) {
            handleQqLoginResult(jsonObject);
        }
    };

    private void handleQqLoginResult(JSONObject jsonObject) {
        try {
            // A non-zero "ret" stops processing here without a message, once the spinner is closed.
            if (jsonObject.getInt("ret") != 0) {
                dismissProgressDialog();
                return;
            }
            String accessToken = jsonObject.getString("access_token");
            String expiresIn = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            this.accessToken = StringUtils.nullToEmpty(accessToken);
            // The openid and token are set on the Tencent instance, so getQQToken in
            // fetchQqUserInfo carries them.
            tencent.setOpenId(openId);
            tencent.setAccessToken(accessToken, expiresIn);
            fetchQqUserInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The user info request starts from a new thread, and its answer arrives at
     * qqUserInfoListener.
     */
    private void fetchQqUserInfo() {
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
        public void onComplete(Object o) {
            try {
                // Parses the reply's string form into OtherLoginBean and binds with type 1, the
                // nickname and the stored token. Any exception is printed, and no bind is sent.
                OtherLoginBean bean = new Gson().fromJson(o.toString(), OtherLoginBean.class);
                ((ThirdBindPresenter) presenter).bindOtherAccount(1, bean.getNickname(), accessToken);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    };

    @Override
    protected void onDestroy() {
        // tencent is set only after a QQ login has started, hence the null check.
        if (tencent != null) {
            tencent.logout(context);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the Tencent SDK with authListener. Request 10100 with result
        // 11101 is also passed to handleResultData.
        Tencent.onActivityResultData(requestCode, resultCode, data, authListener);
        if (requestCode == 10100) {
            if (resultCode == 11101) {
                Tencent.handleResultData(data, authListener);
            }
        }
    }

    /**
     * Base listener for the QQ login. A cancel, error, null reply or empty reply closes the
     * spinner and shows a message. Subclasses override onLoginSuccess, which does nothing here.
     */
    class AuthListener implements IUiListener {

        protected void onLoginSuccess(JSONObject jsonObject) {
        }

        @Override
        public void onComplete(Object o) {
            if (o == null) {
                dismissProgressDialog();
                showToastMsg("取消绑定");
                return;
            }
            JSONObject jsonObject = (JSONObject) o;
            // An empty JSON object counts as a cancel, like a null reply.
            if (jsonObject != null && jsonObject.length() == 0) {
                dismissProgressDialog();
                showToastMsg("取消绑定");
                return;
            }
            onLoginSuccess(jsonObject);
        }

        @Override
        public void onError(UiError uiError) {
            dismissProgressDialog();
            showToastMsg("绑定失败");
        }

        @Override
        public void onCancel() {
            dismissProgressDialog();
            showToastMsg("取消绑定");
        }
    }
}
