/*
 * Shows a splash image with the status bar hidden. After one second it opens LoginActivity and
 * finishes itself, and the timer's subscription is added to rxManager. An AccountPresenter is
 * created, but nothing here calls it.
 */
package com.welrara.expressdelivery.common;

import android.view.View;
import android.widget.ImageView;

import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.mvp.contract.BaseContract;
import com.welrara.expressdelivery.account.AccountPresenter;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Splash
 */

public class SplashActivity extends BaseMvpActivity implements BaseContract.View {

    private ImageView splashImage;

    @Override
    protected BasePresenter createPresenterInstance() {
        return createPresenter();
    }

    /**
     * Supplies the presenter returned by createPresenterInstance.
     */
    protected AccountPresenter createPresenter() {
        return new AccountPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void setNavigation() {
        super.setNavigation();
        // Hides the status bar after the base navigation setup, so the image fills the top of the
        // screen.
        m_statusBar.setVisibility(View.GONE);
    }

    @Override
    protected void onViewCreated() {
        splashImage = findViewById(R.id.iv_splash);
    }

    @Override
    protected void doLogicFunc() {
        // Opens the login screen on the main thread after one second, unless the splash is gone
        rxManager.add(Observable.timer(1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call( Long parameter ) {
                        gotoLogin();
                    }
                }));
    }

    public void gotoLogin(){
        // Finishing after starting login keeps the splash out of the back stack, so back from
        // login does not return here.
        gotoActivity(LoginActivity.class);
        finish();
    }
}
