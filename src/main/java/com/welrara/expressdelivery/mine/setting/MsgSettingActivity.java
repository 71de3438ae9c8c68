/*
 * Shows message-setting switch rows and keeps each row's state in a boolean preference. Rows are
 * built from three labels. The row index chooses the preference key in both initSwitchState and
 * saveSwitchSetting, so both must keep the same index-to-key mapping. Index 0 also stops or
 * resumes JPush to match its value, both when the screen opens and when the switch is tapped.
 */
package com.welrara.expressdelivery.mine.setting;

import cn.jpush.android.api.JPushInterface;

import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.utils.ContextUtils;
import com.common.utils.ObjectUtils;
import com.common.utils.PreferenceUtils;
import com.common.widget.itemview.BaseItemLayout;
import com.common.widget.itemview.SwitchImageView;
import com.common.widget.itemview.config.ConfigAttrs;
import com.common.widget.itemview.config.Mode;
import com.common.widget.itemview.item.ButtonItem;
import com.welrara.expressdelivery.R;

import java.util.ArrayList;
import java.util.List;

public class MsgSettingActivity extends BaseMvpActivity {

    private BaseItemLayout itemLayout;

    @Override
    protected BasePresenter createPresenterInstance() {
        return null;
    }

    @Override
    protected void setNavigation() {
        setNavigationBack("消息设置");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onViewCreated() {
        itemLayout = findViewById(R.id.layout);
    }

    @Override
    protected void doLogicFunc() {
        initSwitches();
    }

    private void initSwitches() {
        // Row order sets the index: 0 is receiving messages, 1 is sound, and 2 is vibration.
        List<String> list = new ArrayList<>();
        list.add("接受信息");
        list.add("声音");
        list.add("震动");
        ConfigAttrs attrs = new ConfigAttrs();
        attrs
                .setValueList(list)
                .setItemMode(Mode.BOTTON)
                .setTurnOnResId(R.mipmap.icon_switch_true)
                .setTurnOffResId(R.mipmap.icon_switch_false)
                .setMarginRight(15);
        itemLayout
                .setConfigAttrs(attrs)
                .create();

        // One row is built per label, so the loop visits indexes 0 to 2. Each switch gets its
        // state before its listener.
        for (int i = 0; i < itemLayout.getViewList().size(); i++) {

            SwitchImageView switchImageView = ((ButtonItem) itemLayout.
                    getViewList().get(i)).
                    getSwitchImageView();

            initSwitchState(switchImageView, i);

            if (ObjectUtils.isNotEmpty(switchImageView)) {
                bindSwitchClick(switchImageView, i);
            }
        }
    }

    private void initSwitchState(SwitchImageView view, int index) {
        switch (index) {
            case 0:
                // Opening the screen re-applies the stored SET_GET_MSG value to JPush, so push is
                // stopped whenever that flag reads false.
                if (!PreferenceUtils.getBoolean(context, "SET_GET_MSG")) {
                    JPushInterface.stopPush(ContextUtils.getContext());
                } else {
                    JPushInterface.resumePush(ContextUtils.getContext());
                }
                view.setCheck(PreferenceUtils.getBoolean(context, "SET_GET_MSG"));
                break;
            case 1:
                view.setCheck(PreferenceUtils.getBoolean(context, "SET_SOUND"));
                break;
            case 2:
                view.setCheck(PreferenceUtils.getBoolean(context, "SET_ZENDONG"));
                break;
            case 3:
                view.setCheck(PreferenceUtils.getBoolean(context, "SET_YANGSHENGQI"));
                break;
            case 4:
                view.setCheck(PreferenceUtils.getBoolean(context, "SET_YUYIN"));
                break;
        }
        // The icon is chosen from the checked state just set, so it matches the preference when
        // the screen opens.
        if (view.isCheck()) {
            view.setImageResource(R.mipmap.icon_switch_true);
        } else {
            view.setImageResource(R.mipmap.icon_switch_false);
        }
    }

    private void bindSwitchClick(SwitchImageView view, int index) {
        view.setOnSwitchClickListener(new SwitchImageView.OnSwitchClickListener() {
            @Override
            public void onClick(boolean newState) {
                // newState is the switch's new state. It is stored first, and then the icon is
                // updated to match.
                saveSwitchSetting(index, newState);
                if (newState) {
                    view.setImageResource(R.mipmap.icon_switch_true);
                } else {
                    view.setImageResource(R.mipmap.icon_switch_false);
                }
            }
        });
    }

    /**
     * Index 0 changes JPush before the flag is written, and other indexes only write their key. An
     * index with no case writes nothing.
     */
    private void saveSwitchSetting(int index, boolean newState) {
        switch (index) {
            case 0:
                if (!newState) {
                    JPushInterface.stopPush(ContextUtils.getContext());
                } else {
                    JPushInterface.resumePush(ContextUtils.getContext());
                }
                PreferenceUtils.putBoolean(context, "SET_GET_MSG", newState);
                break;
            case 1:
                PreferenceUtils.putBoolean(context, "SET_SOUND", newState);
                break;
            case 2:
                PreferenceUtils.putBoolean(context, "SET_ZENDONG", newState);
                break;
            case 3:
                PreferenceUtils.putBoolean(context, "SET_YANGSHENGQI", newState);
                break;
            case 4:
                PreferenceUtils.putBoolean(context, "SET_YUYIN", newState);
                break;
        }
    }
}
