/*
 * Displays the second verification step screen, whose button opens VerifyProcessActivity to check
 * progress. Views are bound in onViewCreated before doLogicFunc attaches the listener.
 */
package com.welrara.expressdelivery.mine.verify;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.welrara.expressdelivery.R;

public class VerifyStepTwoActivity extends BaseMvpActivity {

    private Button checkStateButton;
    private TextView kefuNumView;

    @Override
    protected BasePresenter createPresenterInstance() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_step_two;
    }

    @Override
    protected void setNavigation() {
        setNavigationBack("认证");
    }

    @Override
    protected void onViewCreated() {
        checkStateButton = findViewById(R.id.btn_checkState);
        kefuNumView = findViewById(R.id.tv_kefu_num);
    }

    @Override
    protected void doLogicFunc() {
        // attachClickListener sends clicks on this button to onViewClicked.
        attachClickListener(checkStateButton);
    }

    @Override
    protected void onViewClicked(View view) {
        // The view is identified by comparing its ID with the bound button's ID, so clicks from
        // other views do nothing here.
        if(view.getId()==checkStateButton.getId()){
            gotoActivity(VerifyProcessActivity.class);
        }
    }
}
