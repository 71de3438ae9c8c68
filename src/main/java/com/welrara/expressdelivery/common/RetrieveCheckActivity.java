/*
 * Second step of password recovery. It takes the account from the "ACCOUNT" extra and lets the
 * user request an SMS code for it, passing 2 as the second argument. It then submits the code and
 * new password through RegisterPresenter.forgetPassword. The presenter's onHide callback closes
 * the screen; onShow does nothing.
 */
package com.welrara.expressdelivery.common;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.click.DebouncedClickListener;
import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.utils.PreferenceUtils;
import com.common.utils.StringUtils;
import com.common.widget.editview.DeleteEditText;
import com.common.widget.textview.CountdownButton;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.mvp.contract.ToggleContract;
import com.welrara.expressdelivery.account.RegisterPresenter;

/**
 * 找回密码
 */

public class RetrieveCheckActivity extends BaseMvpActivity implements ToggleContract.View {

    private DeleteEditText codeEdit;
    private CountdownButton verifyButton;
    private DeleteEditText passwordEdit;
    private Button completeButton;
    private String account;
    private TextView kefuText;

    @Override
    protected BasePresenter createPresenterInstance() {
        return createPresenter();
    }

    protected RegisterPresenter createPresenter() {
        return new RegisterPresenter();
    }

    @Override
    protected void setNavigation() {
        setNavigationBack("找回密码");
        // nullToEmpty covers a missing extra, so a string is passed on to the presenter calls.
        account = StringUtils.nullToEmpty(getIntent().getStringExtra("ACCOUNT"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_retrieve_check;
    }

    @Override
    protected void onViewCreated() {
        codeEdit = findViewById(R.id.ev_code);
        verifyButton = findViewById(R.id.tv_verify);
        passwordEdit = findViewById(R.id.ev_password);
        completeButton = findViewById(R.id.btn_complete);
    }

    private void showKefuPhone(){
        kefuText = findViewById(R.id.tv_kefu);
        kefuText.setText(PreferenceUtils.getString(context, "KEFU_PHONE"));
    }

    @Override
    protected void doLogicFunc() {
        showKefuPhone();
        // Sends the code for the stored account without checking it here. RetrieveActivity only
        // starts this screen after its isPhoneNumber check passes.
        verifyButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick( View v ) {
                ((RegisterPresenter)presenter).sendSmsCode(account,2);
            }
        });
        attachClickListener(completeButton);
    }

    /**
     * completeButton is the only view given attachClickListener, so each click here submits. The
     * code and password go to the presenter as typed, including when empty.
     */
    @Override
    protected void onViewClicked( View v ) {
        ((RegisterPresenter)presenter).forgetPassword(account,getEditTextStr(codeEdit),getEditTextStr(passwordEdit));
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {
        // The presenter's onHide signal ends the recovery flow by closing this screen.
        finish();
    }

}
