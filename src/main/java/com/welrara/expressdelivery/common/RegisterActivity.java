/*
 * Collects an account name, password, phone number and SMS code, and passes them to a
 * RegisterPresenter to register. The phone field controls the verify button. A text watcher
 * enables the button once a valid number is typed. The button's debounced click checks the number
 * again, then asks the presenter to send an SMS code, passing 1 as the second argument. Clicking
 * the agreement line opens BaseUrlActivity with a fixed "MAIN_URL" extra. When the presenter calls
 * onShow, the screen starts UserTypeChooseActivity with "FROM" set to 1.
 */
package com.welrara.expressdelivery.common;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.ValidateUtils;
import com.common.click.DebouncedClickListener;
import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.utils.ObjectUtils;
import com.common.utils.PreferenceUtils;
import com.common.utils.ResourceUtils;
import com.common.utils.SpannableUtils;
import com.common.widget.editview.DeleteEditText;
import com.common.widget.textview.CountdownButton;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.mvp.contract.ToggleContract;
import com.welrara.expressdelivery.account.RegisterPresenter;

/**
 * 注册
 */

public class RegisterActivity extends BaseMvpActivity implements ToggleContract.View {

    private DeleteEditText accountEdit, passwordEdit, phoneEdit, codeEdit;
    private CountdownButton verifyButton;
    private ImageView checkImage;
    private TextView tipsText, kefuText;
    private Button registerButton;

    /**
     * Delegates to createPresenter. The click handlers cast presenter to RegisterPresenter, so
     * whatever is returned here must be one.
     */
    @Override
    protected BasePresenter createPresenterInstance() {
        return createPresenter();
    }

    protected RegisterPresenter createPresenter() {
        return new RegisterPresenter();
    }

    @Override
    protected void setNavigation() {
        setNavigationBack("注册");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onViewCreated() {
        accountEdit = findViewById(R.id.ev_account);
        checkImage = findViewById(R.id.iv_check);
        passwordEdit = findViewById(R.id.ev_password);
        phoneEdit = findViewById(R.id.ev_phone);
        codeEdit = findViewById(R.id.ev_code);
        verifyButton = findViewById(R.id.tv_verify);
        registerButton = findViewById(R.id.btn_register);
        tipsText = findViewById(R.id.tv_tips);
    }

    private void showKefuPhone(){
        // tv_kefu is looked up here rather than in onViewCreated. It shows the string stored under
        // the "KEFU_PHONE" preference.
        kefuText = findViewById(R.id.tv_kefu);
        kefuText.setText(PreferenceUtils.getString(context, "KEFU_PHONE"));
    }

    @Override
    protected void doLogicFunc() {
        showKefuPhone();
        // Builds the agreement tip so that only the middle part is tinted with c_599EFE. The whole
        // TextView is what responds to clicks.
        tipsText.setText(SpannableUtils.getBuilder("我已阅读并同意《")
                .append("软件许可及服务协议").setForegroundColor(ResourceUtils.getColor(context, R.color.c_599EFE))
                .append("》").create());
        setupVerifyButton();
        attachClickListener(registerButton);
        attachClickListener(tipsText);
    }

    private void setupVerifyButton(){
        // The button starts disabled; only phoneWatcher turns it on.
        verifyButton.setEnabled(false);
        verifyButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick( View v ) {
                // An empty or malformed number gets a toast. Only a number that passes
                // ValidateUtils.isPhoneNumber reaches sendSmsCode.
                if (ObjectUtils.isEmpty(getEditTextStr(phoneEdit))) {
                    showToastMsg("请输入手机号");
                } else if (!ValidateUtils.isPhoneNumber(getEditTextStr(phoneEdit))) {
                    showToastMsg("手机号不正确");
                } else {
                    ((RegisterPresenter)presenter).sendSmsCode(getEditTextStr(phoneEdit),1);
                }
            }
        });
        // phoneWatcher is a field initialised when the activity is constructed, so it already
        // exists when it is attached here.
        phoneEdit.addTextChangedListener(phoneWatcher);
    }

    // Enables the verify button once a valid phone number has been typed
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the current text through getEditTextStr rather than from s, and enables the
            // button once the text is a valid phone number.
            if(ObjectUtils.isNotEmpty(getEditTextStr(phoneEdit))  && ValidateUtils.isPhoneNumber(getEditTextStr(phoneEdit)) ){
                verifyButton.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onViewClicked( View v ) {
        // registerButton and tipsText share this one callback, so the view id decides the action.
        // The four fields are passed to the presenter exactly as typed.
        if(v.getId() == registerButton.getId()){
            ((RegisterPresenter)presenter).register(getEditTextStr(accountEdit),
                    getEditTextStr(passwordEdit),getEditTextStr(phoneEdit),getEditTextStr(codeEdit));
        }else if(v.getId() == tipsText.getId()){
            Intent intent = new Intent(context, BaseUrlActivity.class);
            intent.putExtra("MAIN_URL", "http://app.example/Home/Applist/agreement");
            startActivity(intent);
        }
    }

    @Override
    public void onShow() {
        // Called by the presenter through ToggleContract.View. It opens the user-type choice with
        // FROM = 1 and leaves this screen open beneath it.
        Intent intent = new Intent(context, UserTypeChooseActivity.class);
        intent.putExtra("FROM", 1);
        startActivity(intent);
    }

    @Override
    public void onHide() {
    }

}
