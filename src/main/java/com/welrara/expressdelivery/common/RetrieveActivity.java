/*
 * First step of password recovery. It checks that the typed account is a phone number, then starts
 * RetrieveCheckActivity with the account as "ACCOUNT" and closes itself. The QQ and WeChat images
 * are looked up, but nothing here gives them behaviour.
 */
package com.welrara.expressdelivery.common;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.common.utils.ValidateUtils;
import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.utils.ObjectUtils;
import com.common.widget.editview.DeleteEditText;
import com.welrara.expressdelivery.R;

/**
 * 找回密码
 */

public class RetrieveActivity extends BaseMvpActivity {

    private DeleteEditText accountEdit;
    private ImageView qqLoginImage, wechatLoginImage;
    private Button nextButton;

    /**
     * No presenter is created, because this screen only validates input and navigates.
     */
    @Override
    protected BasePresenter createPresenterInstance() {
        return null;
    }

    @Override
    protected void setNavigation() {
        setNavigationBack("找回密码");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_retrieve;
    }

    @Override
    protected void onViewCreated() {
        accountEdit = findViewById(R.id.ev_account);
        qqLoginImage = findViewById(R.id.iv_login_qq);
        wechatLoginImage = findViewById(R.id.iv_login_wechat);
        nextButton = findViewById(R.id.btn_next);
    }

    @Override
    protected void doLogicFunc() {
        attachClickListener(nextButton);
    }

    /**
     * Only nextButton is attached, so every click arriving here comes from that button.
     */
    @Override
    protected void onViewClicked( View v ) {
        if(ObjectUtils.isEmpty(getEditTextStr(accountEdit))){
            showToastMsg("账号不可为空");
        }else if(!ValidateUtils.isPhoneNumber(getEditTextStr(accountEdit))){
            showToastMsg("请输入正确的手机账号");
        }else {
            Intent intent = new Intent(context,RetrieveCheckActivity.class);
            intent.putExtra("ACCOUNT", getEditTextStr(accountEdit));
            startActivity(intent);
            // Finishing keeps this step out of the back stack once the check screen is open.
            finish();
        }
    }

}
