/*
 * Shows the About Us screen as a three-row item list built from parallel text and icon lists, and
 * routes each row tap by its index. Feedback opens FeedBackActivity, company profile opens a web
 * page in BaseUrlActivity, and online chat first passes a storage-permission check before starting
 * the chat screen. No presenter is used. If the permission has to be requested, the chat opens
 * only after the grant comes back through onRequestPermissionsResult.
 */
package com.welrara.expressdelivery.mine;

import android.Manifest;
import android.content.Intent;

import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.utils.PermissionUtils;
import com.common.annotation.AfterPermissionGranted;
import com.common.widget.itemview.BaseItemLayout;
import com.common.widget.itemview.config.ConfigAttrs;
import com.common.widget.itemview.config.Mode;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.common.BaseUrlActivity;

import java.util.ArrayList;
import java.util.List;

public class AboutUsActivity extends BaseMvpActivity implements PermissionUtils.PermissionCallbacks{

    private BaseItemLayout itemLayout;

    @Override
    protected BasePresenter createPresenterInstance() {
        return null;
    }

    @Override
    protected void setNavigation() {
        setNavigationBack("关于我们");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void onViewCreated() {
        itemLayout = findViewById(R.id.layout);
    }

    @Override
    protected void doLogicFunc() {
        setupItems();
    }

    private void setupItems(){
        // The text and icon lists are parallel: entry i of each describes row i. The index passed
        // to onItemClick follows the same order, so adding, removing or reordering a row means
        // changing both lists and the switch cases together.
        List<String> desList = new ArrayList<String>();
        desList.add("意见反馈");
        desList.add("公司简介");
        desList.add("在线客服");

        List<Integer> resIds = new ArrayList<Integer>();
        resIds.add(R.mipmap.icon_about_callback);
        resIds.add(R.mipmap.icon_about_info);
        resIds.add(R.mipmap.icon_about_chat);

        ConfigAttrs configAttrs = new ConfigAttrs();
        configAttrs
                .setValueList(desList)
                .setItemMode(Mode.TEXT)
                .setResIdList(resIds)
                .setMarginRight(15)
                .setArrowResId(R.mipmap.icon_right_orange);

        itemLayout.setConfigAttrs(configAttrs)
                .create();
        itemLayout.setOnBaseItemClick(new BaseItemLayout.OnBaseItemClick() {
            @Override
            public void onItemClick(int index) {
                switch (index) {
                    //意见反馈
                    case 0:
                        gotoActivity(FeedBackActivity.class);
                        break;
                    //公司简介
                    case 1:
                        // Only MAIN_URL is passed here, with no MAIN_TITLE extra, unlike the web
                        // pages opened from the message list.
                        Intent intent=new Intent(context,BaseUrlActivity.class);
                        intent.putExtra("MAIN_URL","http://app.example/Home/Applist/company_detail");
                        startActivity(intent);
                        break;
                    //在线客服
                    case 2:
                        checkStoragePermission();
                        break;
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes results to PermissionUtils, which calls the callbacks below and the annotated
        // method.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(List<String> perms) {

    }

    /**
     * This code must equal the 5002 passed to requestPermissions below. PermissionUtils uses it to
     * call this method again once the user grants the permission, and the second pass then takes
     * the granted branch and opens the chat.
     */
    @AfterPermissionGranted(requestCode = 5002)
    private void checkStoragePermission() {
        // 已经申请过权限，做想要的操作
        if (PermissionUtils.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openOnlineChat();
        }
        // 没有申请过权限，现在去申请
        else {
            // The string is the rationale text handed to PermissionUtils along with the request.
            // If the user denies, nothing in this class reacts, because onPermissionsDenied is
            // empty.
            PermissionUtils.requestPermissions(this, "当前没有媒体访问权限", 5002, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    private void openOnlineChat(){
        // The chat screen's intent is built by the chat SDK's builder from this activity and
        // started from here.
        Intent intent = new MQIntentBuilder(this).build();
        startActivity(intent);
    }
}
