/*
 * Builds the settings screen: a four-row item list plus a logout button. initSettingItems
 * configures the rows through ConfigAttrs. The positions in its lists tie each row's text, icon
 * and mode to the click indexes handled below and to the getViewList lookup of row 2, so those
 * positions must stay in step. Row 2 is a switch row whose state is kept under the
 * SET_SHARE_LOCATION preference. The logout button is the only view passed to attachClickListener,
 * and onViewClicked runs the sign-out sequence for any click it receives.
 */
package com.welrara.expressdelivery.mine.setting;

import android.view.View;
import android.widget.Button;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.common.utils.PreferenceUtils;
import com.common.click.DebouncedClickListener;
import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.retrofit.entity.DataCenter;
import com.common.utils.AppManager;
import com.common.widget.dialog.CommonDialog;
import com.common.widget.itemview.BaseItemLayout;
import com.common.widget.itemview.SwitchImageView;
import com.common.widget.itemview.config.ConfigAttrs;
import com.common.widget.itemview.config.Mode;
import com.common.widget.itemview.item.ButtonItem;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.common.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MySettingActivity extends BaseMvpActivity{

    private BaseItemLayout itemLayout;
    private Button logoutButton;

    @Override
    protected BasePresenter createPresenterInstance() {
        return null;
    }

    @Override
    protected void setNavigation() {
        setNavigationBack("设置");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onViewCreated() {
        itemLayout = findViewById(R.id.layout);
        logoutButton = findViewById(R.id.btn_logout);
    }

    @Override
    protected void doLogicFunc() {
        logoutButton.setVisibility(View.VISIBLE);
        initSettingItems();
        attachClickListener(logoutButton);
    }

    /**
     * contentList and resIdList are parallel: entry n of each describes row n, so adding a row
     * means adding to both at the same position.
     */
    private void initSettingItems() {
        List<String> contentList = new ArrayList<>();
        contentList.add("消息设置");
        contentList.add("清空缓存");
        contentList.add("共享位置");
        contentList.add("个人信息");
        List<Integer> resIdList = new ArrayList<>();
        resIdList.add(R.mipmap.icon_setting_msg);
        resIdList.add(R.mipmap.icon_setting_delete);
        resIdList.add(R.mipmap.icon_setting_location);
        resIdList.add(R.mipmap.icon_setting_person);
        ConfigAttrs configAttrs = new ConfigAttrs();
        // Mode.TEXT is the default for every row, then row 2 is switched to BOTTON, which is why
        // row 2 later yields a ButtonItem; the on/off icons set here are the same ones swapped in
        // below when the switch changes.
        configAttrs.setValueList(contentList)
                .setItemMode(Mode.TEXT)
                .setResIdList(resIdList)
                .setItemMode(2, Mode.BOTTON)
                .setTurnOnResId(R.mipmap.icon_switch_true)
                .setTurnOffResId(R.mipmap.icon_switch_false)
                .setMarginRight(15)
                .setArrowResId(R.mipmap.icon_right_orange);
        itemLayout
                .setConfigAttrs(configAttrs)
                .create();
        itemLayout.setOnBaseItemClick(new BaseItemLayout.OnBaseItemClick() {
            @Override
            public void onItemClick(int index) {
                // Indexes follow contentList order: 0 message settings, 1 clear cache, 2 shared
                // location, 3 personal info.
                switch (index) {
                    case 0:
                        gotoActivity(MsgSettingActivity.class);
                        break;
                    case 1:
                        final CommonDialog dialog = newCommonDialog("将清除所有数据和聊天记录，确定这么做吗？", true);
                        dialog.setDialogType(CommonDialog.TYPE.CANCELANDSURE);
                        dialog.setSubmit(new DebouncedClickListener() {
                            @Override
                            public void onSafeClick(View v) {
                                // The confirm dialog is closed before the progress dialog opens,
                                // so the two do not stack.
                                dialog.dismiss();
                                showProgressingDialog();
                                // 延时1秒后提示缓存已清空; rxManager ends the timer if the screen goes first
                                rxManager.add(Observable.timer(1, TimeUnit.SECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<Long>() {
                                            @Override
                                            public void call(Long aLong) {
                                                onTimerFinished(aLong);
                                            }

                                            // Runs on the main thread because of observeOn above,
                                            // which the dialog and toast calls need; aLong is not
                                            // used.
                                            public void onTimerFinished(Long aLong) {
                                                dismissProgressDialog();
                                                showToastMsg("缓存已清空");
                                            }
                                        }));
                            }
                        });
                        break;
                    case 2:
                        // Tapping the row body only shows a toast; the saved setting changes only
                        // through the switch listener below.
                        showToastMsg("共享位置");
                        break;
                    case 3:
                        gotoActivity(PersonSettingActivity.class);
                        break;
                }
            }
        });
        // The cast holds only while row 2 is configured as Mode.BOTTON above; another mode at that
        // position would make this a ClassCastException.
        ButtonItem buttonItem = (ButtonItem) itemLayout.getViewList().get(2);
        final SwitchImageView switchImageView = buttonItem.getSwitchImageView();
        // The icon is set by hand from the stored flag so the first render matches the saved
        // state.
        switchImageView.setCheck(PreferenceUtils.getBoolean(context, "SET_SHARE_LOCATION"));
        if (switchImageView.isCheck()) {
            switchImageView.setImageResource(R.mipmap.icon_switch_true);
        } else {
            switchImageView.setImageResource(R.mipmap.icon_switch_false);
        }
        switchImageView.setOnSwitchClickListener(new SwitchImageView.OnSwitchClickListener() {
            @Override
            public void onClick(boolean isCheck) {
                // isCheck is written to SET_SHARE_LOCATION, the same key read above, so the next
                // visit starts from this value.
                PreferenceUtils.putBoolean(context, "SET_SHARE_LOCATION", isCheck);
                if (isCheck) {
                    switchImageView.setImageResource(R.mipmap.icon_switch_true);
                } else {
                    switchImageView.setImageResource(R.mipmap.icon_switch_false);
                }
            }
        });
    }

    @Override
    protected void onViewClicked(View view) {
        // Sign-out order: stored login data and the QQ and WeChat quick-login flags are cleared,
        // the push alias is reset, then every tracked activity is finished. LoginActivity is
        // started last, after the stack is cleared, so it is not among the screens being closed.
        DataCenter.getInstance().deleteLoginDataInfo(context);
        PreferenceUtils.putBoolean(context, "SET_QQ_LOGIN", false);
        PreferenceUtils.putBoolean(context, "SET_WECHAT_LOGIN", false);
        unbindPushAlias();
        AppManager.getInstance().finishAllActivities();
        gotoActivity(LoginActivity.class);
    }

    /**
     * 解除设备推送绑定
     */
    private void unbindPushAlias() {
        // The callback ignores code, so a failed reset is neither retried nor reported, and logout
        // carries on either way.
        JPushInterface.setAlias(context, "", new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
            }
        });
    }
}
