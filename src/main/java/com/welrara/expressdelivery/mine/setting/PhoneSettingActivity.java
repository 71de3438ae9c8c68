/*
 * Changes the account's phone number in two steps, both through PhoneChangePresenter. The verify
 * button requests an SMS code for the typed number. The edit button, the only view given to
 * attachClickListener, sends the number with the entered code. When the presenter reports
 * onComplete, the screen goes back.
 */
package com.welrara.expressdelivery.mine.setting;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.common.utils.ValidateUtils;
import com.common.click.DebouncedClickListener;
import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.utils.ObjectUtils;
import com.common.widget.editview.DeleteEditText;
import com.common.widget.textview.CountdownButton;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.mvp.contract.SimpleContract;
import com.welrara.expressdelivery.account.PhoneChangePresenter;

public class PhoneSettingActivity extends BaseMvpActivity implements SimpleContract.View {

    private DeleteEditText phoneEditText;
    private DeleteEditText codeEditText;
    private CountdownButton verifyButton;
    private Button editButton;

    @Override
    protected BasePresenter createPresenterInstance() {
        return createPresenter();
    }

    protected PhoneChangePresenter createPresenter() {
        return new PhoneChangePresenter();
    }

    @Override
    protected void setNavigation() {
        setNavigationBack("修改手机号");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_phone;
    }

    @Override
    protected void onViewCreated() {
        phoneEditText = findViewById(R.id.ev_phone);
        codeEditText = findViewById(R.id.ev_code);
        verifyButton = findViewById(R.id.tv_verify);
        editButton = findViewById(R.id.btn_edit);
    }

    @Override
    protected void doLogicFunc() {
        attachClickListener(editButton);
        initVerifyButton();
    }

    private void initVerifyButton() {
        // The verify button starts disabled; phoneWatcher enables it once the field holds a valid
        // number.
        verifyButton.setEnabled(false);
        verifyButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                // These checks rerun on every click, so an empty or invalid number is caught even
                // while the button is enabled.
                if (ObjectUtils.isEmpty(getEditTextStr(phoneEditText))) {
                    showToastMsg("请输入手机号");
                } else if (!ValidateUtils.isPhoneNumber(getEditTextStr(phoneEditText))) {
                    showToastMsg("手机号不正确");
                } else {
                    ((PhoneChangePresenter)presenter).sendSmsCode(getEditTextStr(phoneEditText), 3);
                }
            }
        });
        phoneEditText.addTextChangedListener(phoneWatcher);
    }

    /**
     * Only onTextChanged acts, and it only ever enables the button; clearing the field later
     * leaves it enabled, and the click checks above handle that case.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The emptiness test runs first, so ValidateUtils only sees non-empty text.
            if (ObjectUtils.isNotEmpty(getEditTextStr(phoneEditText))
                    && ValidateUtils.isPhoneNumber(getEditTextStr(phoneEditText))) {
                verifyButton.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * No local checks here: empty phone or code values go straight to the presenter.
     */
    @Override
    protected void onViewClicked(View view) {
        ((PhoneChangePresenter)presenter).changePhone(getEditTextStr(phoneEditText), getEditTextStr(codeEditText));
    }

    @Override
    public void onComplete() {
        // onBackPressed returns to the previous screen, such as PersonSettingActivity, which opens
        // this one from row 6.
        this.onBackPressed();
    }
}
