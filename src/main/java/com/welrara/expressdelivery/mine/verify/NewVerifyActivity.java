/*
 * Shows the verification chooser: a translucent full-screen page with a date header, a hideable
 * notice panel and one entry per verification kind. onCreate loads the background and notice
 * pictures with Glide and sets up the transparent status bar and navigation bar. It then binds the
 * entry layouts and routes their taps through onClick. The personal entry opens
 * RealNameVerifyActivity; the industry and third-party entries both open EnterpriseVerifyActivity
 * and are told apart by a "title" extra.
 */
package com.welrara.expressdelivery.mine.verify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.common.utils.AppManager;
import com.common.utils.DateUtils;
import com.common.utils.ObjectUtils;
import com.common.utils.StatusBarUtils;
import com.common.widget.navigation.NavigationBar;
import com.common.widget.navigation.WidgetButton;
import com.common.widget.toast.ToastManager;
import com.welrara.expressdelivery.R;

public class NewVerifyActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout personalVerifyLayout, industryVerifyLayout, thirdVerifyLayout, otherVerifyLayout, noticeLayout;
    private TextView daysText, weekdaysText, monthYearText, noticeText;
    private ImageView noticeImage;

    private WidgetButton rightMenuButton;
    private Context activityContext;
    protected View statusBarView;
    private NavigationBar navigationBar;
    private ImageView backgroundImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityContext = this;
        // Hides any action bar before super.onCreate, since this screen supplies its own
        // navigation bar.
        if (ObjectUtils.isNotEmpty(getSupportActionBar())) {
            getSupportActionBar().hide();
        }
        super.onCreate(savedInstanceState);
        // Registered so that the verify forms can close this chooser once they have submitted.
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_new_verify);
        backgroundImage = findViewById(R.id.iv_verifyBg);
        noticeImage = findViewById(R.id.iv_notice);
        // Both picture views must exist in the layout; a missing one stops creation with an
        // exception before Glide is given it.
        if (backgroundImage == null) {
            throw new IllegalArgumentException("argument error");
        }
        // DiskCacheStrategy.ALL keeps both the source and resized versions on disk, and
        // dontAnimate skips the fade-in, so the picture shows at once on later visits.
        Glide.with(this)
                .load(R.mipmap.pic_bg_athentication_12x)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(backgroundImage);

        if (noticeImage == null) {
            throw new IllegalArgumentException("argument error");
        }
        Glide.with(this)
                .load(R.mipmap.pic_a_attention2x)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(noticeImage);

        statusBarView = findViewById(R.id.m_statusBar);
        navigationBar = findViewById(R.id.navigationBar);
        StatusBarUtils.setStatusBar((Activity) activityContext, false);
        initTheme();
        initStatusBar();
        initTitleBar("认证");

        bindViews();
        setClickListeners();

        showDate();
    }

    private void bindViews() {
        personalVerifyLayout = findViewById(R.id.rl_verify_personal);
        industryVerifyLayout = findViewById(R.id.rl_verify_industry);
        thirdVerifyLayout = findViewById(R.id.rl_verify_third);
        otherVerifyLayout = findViewById(R.id.rl_verify_other);
        noticeLayout = findViewById(R.id.rl_notice);

        noticeText = findViewById(R.id.tv_notice);
        daysText = findViewById(R.id.tv_days);
        weekdaysText = findViewById(R.id.tv_weekdays);
        monthYearText = findViewById(R.id.tv_month_year);
    }

    private void setClickListeners() {
        personalVerifyLayout.setOnClickListener(this);
        industryVerifyLayout.setOnClickListener(this);
        thirdVerifyLayout.setOnClickListener(this);
        otherVerifyLayout.setOnClickListener(this);

        noticeLayout.setOnClickListener(this);
        noticeText.setOnClickListener(this);
    }

    /**
     * Fills the date header from DateUtils. The month value is printed plus one, so a month value
     * of 4 shows as 5 followed by a slash and the year.
     */
    private void showDate() {
        daysText.setText(DateUtils.getDay() + "");
        weekdaysText.setText(weekdayName(DateUtils.getWeekday()));
        monthYearText.setText((DateUtils.getMonth() + 1) + "/" + DateUtils.getYear());
    }

    protected void initTheme() {
        StatusBarUtils.setTranslucent((Activity) activityContext);
        setTheme(R.style.TranslucentTheme);
    }

    /**
     * statusBarView is a spacer given the system status bar's height, so the navigation bar starts
     * below the translucent status bar instead of under it.
     */
    protected void initStatusBar() {
        statusBarView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
        params.height = StatusBarUtils.getStatusBarHeight(activityContext);
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundResource(R.color.transparent);



    }

    /**
     * Adds a white back arrow on the left that acts like the system back button.
     */
    protected void initLeftMenu() {
        navigationBar.setVisibility(View.VISIBLE);
        WidgetButton leftBtn = new WidgetButton(activityContext);
        leftBtn.setBackgroundResource(R.mipmap.icon_back_white);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        navigationBar.setLeftMenu(leftBtn);
    }

    /**
     * Builds the navigation bar: back button, title, a right-hand notice button, and a transparent
     * bar background so the page picture shows through.
     */
    protected void initTitleBar(String title) {
        initLeftMenu();
        navigationBar.setTitle(title);
        rightMenuButton = new WidgetButton(activityContext);
        rightMenuButton.setBackgroundResource(R.mipmap.icon_notice2x);
        navigationBar.setRightMenu(rightMenuButton);
        navigationBar.getBgImageView().setBackgroundColor(getResources().getColor(R.color.transparent));
        rightMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the notice panel, as tapping the notice text does in onClick.
                // noticeImage is never null here, since onCreate throws when it is missing.
                if (noticeImage != null) {
                    if (noticeLayout.getVisibility() == View.GONE) {
                        noticeLayout.setVisibility(View.VISIBLE);
                    } else  {
                        noticeLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Passes itself to AppManager.finishActivity as it is destroyed, pairing the addActivity
        // call in onCreate.
        AppManager.getInstance().finishActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // intent stays null for the "other" entry and the notice toggle, so the check after the
        // switch starts nothing for them.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_verify_personal:
                intent = new Intent(this, RealNameVerifyActivity.class);
                break;
            case R.id.rl_verify_industry:
                intent = new Intent(this, EnterpriseVerifyActivity.class);
                break;
            case R.id.rl_verify_third:
                intent = new Intent(this, EnterpriseVerifyActivity.class);
                // A value of 3 gives EnterpriseVerifyActivity the third-party title and verifyType 3.
                intent.putExtra("title", 3);
                break;
            case R.id.rl_verify_other:
                ToastManager.showShortToast("暂未开放");
                break;
            case R.id.tv_notice:
                if (noticeLayout.getVisibility() == View.GONE) {
                    noticeLayout.setVisibility(View.VISIBLE);
                } else {
                    noticeLayout.setVisibility(View.GONE);
                }
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Maps a day-of-week number, 1 for Sunday up to 7 for Saturday, to its Chinese name. Any other
     * value gives null, which a TextView shows as empty text.
     */
    private String weekdayName(int day) {
        String weekdayName = null;
        switch (day) {
            case 1:
                weekdayName = "星期日";
                break;
            case 2:
                weekdayName = "星期一";
                break;
            case 3:
                weekdayName = "星期二";
                break;
            case 4:
                weekdayName = "星期三";
                break;
            case 5:
                weekdayName = "星期四";
                break;
            case 6:
                weekdayName = "星期五";
                break;
            case 7:
                weekdayName = "星期六";
                break;
        }
        return weekdayName;
    }

}
