/*
 * Lets the user choose between two account types and submits the choice to the server. Tapping
 * either layout restyles both layouts and sets selectedType, and the complete button sends that
 * value through UserMethods. On success the type is stored in DataCenter, a boolean is posted on
 * RxBus under "IS_CAR_TYPE", and the screen finishes. The FROM extra read in setNavigation then
 * decides whether the login screen, the main screen or nothing opens next.
 */
package com.welrara.expressdelivery.common;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.utils.PreferenceUtils;
import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.retrofit.entity.DataCenter;
import com.common.retrofit.entity.result.LoginBean;
import com.common.retrofit.methods.UserMethods;
import com.common.retrofit.subscriber.CommonSubscriber;
import com.common.retrofit.subscriber.SubscriberListener;
import com.common.utils.AppManager;
import com.common.utils.ResourceUtils;
import com.common.utils.StringUtils;
import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;

/**
 * 用户类型选择
 */
public class UserTypeChooseActivity extends BaseMvpActivity {

    private LinearLayout goodsLayout; // 货主
    private LinearLayout carLayout; // 车主
    private Button completeButton;
    private TextView carText;
    private TextView goodsText;
    private ImageView carIcon;
    private ImageView goodsIcon;
    private TextView kefuText;
    // 类型 1为货主 2为车主
    private int selectedType = 1;

    // 来源：1 完成后进入登录页，2 完成后进入首页
    private int fromType = 0;

    /**
     * No presenter is created; the only request goes straight through UserMethods in
     * submitUserType.
     */
    @Override
    protected BasePresenter createPresenterInstance() {
        return null;
    }

    @Override
    protected void setNavigation() {
        setNavigationBack("类型选择");
        // A missing FROM extra gives 0, which matches neither branch after a successful submit, so
        // the screen just finishes.
        fromType = getIntent().getIntExtra("FROM", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_choose;
    }

    /**
     * tv_kefu is left out here; initKefuPhone binds it.
     */
    @Override
    protected void onViewCreated() {
        goodsLayout = findViewById(R.id.ll_user_goods);
        carLayout = findViewById(R.id.ll_user_car);
        completeButton = findViewById(R.id.btn_complete);
        carText = findViewById(R.id.tv_cars);
        goodsText = findViewById(R.id.tv_goods);
        carIcon = findViewById(R.id.iv_cars);
        goodsIcon = findViewById(R.id.iv_goods);

    }


    /**
     * The tv_kefu view is looked up here, not in onViewCreated, so kefuText stays null until
     * doLogicFunc has run. The text is whatever PreferenceUtils holds under "KEFU_PHONE".
     */
    private void initKefuPhone() {
        kefuText = findViewById(R.id.tv_kefu);
        kefuText.setText(PreferenceUtils.getString(context, "KEFU_PHONE"));
    }

    /**
     * The listeners use the views bound in onViewCreated, so that method must have run first.
     */
    @Override
    protected void doLogicFunc() {
        initKefuPhone();
        attachClickListener(completeButton);
        attachClickListener(goodsLayout);
        attachClickListener(carLayout);
    }


    /**
     * Views are matched by id. The two layouts only swap styles and set selectedType; nothing is
     * sent until the complete button is tapped.
     */
    @Override
    protected void onViewClicked(View v) {
        if (v.getId() == goodsLayout.getId()) {
            goodsLayout.setBackgroundResource(R.drawable.selector_shape_blue);
            carLayout.setBackgroundResource(R.drawable.selector_shape_white);
            goodsText.setTextColor(ResourceUtils.getColor(context, R.color.white));
            carText.setTextColor(ResourceUtils.getColor(context, R.color.normal_text_color));
            carIcon.setImageResource(R.mipmap.icon_switch_car);
            goodsIcon.setImageResource(R.mipmap.icon_goods_white);
            selectedType = 1;

        } else if (v.getId() == carLayout.getId()) {
            goodsLayout.setBackgroundResource(R.drawable.selector_shape_white);
            carLayout.setBackgroundResource(R.drawable.selector_shape_blue);
            carText.setTextColor(ResourceUtils.getColor(context, R.color.white));
            goodsText.setTextColor(ResourceUtils.getColor(context, R.color.normal_text_color));
            carIcon.setImageResource(R.mipmap.icon_car_white);
            goodsIcon.setImageResource(R.mipmap.icon_switch_boss);
            selectedType = 2;

        } else if (v.getId() == completeButton.getId()) {
            submitUserType();
        }
    }

    /**
     * 提交用户类型
     */
    private void submitUserType() {
        // The button stays disabled while the request is in flight and is re-enabled in both
        // onNext and onError, so a double tap cannot send two requests.
        completeButton.setEnabled(false);
        showProgressingDialog();
        CommonSubscriber<LoginBean> subscriber = new CommonSubscriber<LoginBean>(new SubscriberListener<LoginBean>() {
            @Override
            public void onNext(LoginBean loginBean) {
                dismissProgressDialog();
                completeButton.setEnabled(true);
                // The type is stored as a string, "1" or "2".
                DataCenter.getInstance().setIsCarType("" + selectedType);
                // The posted value is true only for type 2: selectedType 2 gives "2", which equals
                // "2".
                RxBus.getInstance().post(new TaggedValue("IS_CAR_TYPE", StringUtils.isEqual("" + selectedType, "2")));
                // The screen finishes first. fromType 1 then has AppManager finish all activities
                // and opens LoginActivity, 2 opens MainActivity, and any other value opens
                // nothing.
                finish();

                // 根据来源继续跳转
                if (fromType == 1) {
                    AppManager.getInstance().finishAllActivities();
                    gotoActivity(LoginActivity.class);
                } else if (fromType == 2) {
                    gotoActivity(MainActivity.class);
                }
            }

            @Override
            public void onError(String msg, int code) {
                // On failure nothing is stored or posted; the server's message is shown and the
                // user can tap again.
                completeButton.setEnabled(true);
                dismissProgressDialog();
                showToastMsg(msg);
            }
        });
        // The request carries selectedType as it is at tap time, and the subscriber joins the
        // screen's other subscriptions in rxManager.
        UserMethods.getInstance().selectUserType(subscriber, selectedType);
        rxManager.add(subscriber);
    }
}
