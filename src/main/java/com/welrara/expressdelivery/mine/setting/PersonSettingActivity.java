/*
 * Shows and edits the user's profile. UserSettingPresenter loads a UserBean, which bindUserInfo
 * writes into a seven-row item list by fixed position; initItemList configures the same positions,
 * and the click switch routes by them. The avatar frame opens a PictureCheckDialog. Picked images
 * come back through onActivityResult and a PICTURE_IS_RESULT event on RxBus, which triggers an
 * upload. Other setting screens report success through RxBus keys such as NICKNAME_SET_SUCCESS,
 * and each true value makes the presenter reload the profile, so the rows refresh without
 * recreating this screen.
 */
package com.welrara.expressdelivery.mine.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.click.DebouncedClickListener;
import com.common.mvp.BaseMvpActivity;
import com.common.mvp.BasePresenter;
import com.common.retrofit.entity.DataCenter;
import com.common.retrofit.entity.result.UserBean;
import com.common.utils.FileUtils;
import com.common.utils.ImageUtils;
import com.common.utils.ObjectUtils;
import com.common.utils.PermissionUtils;
import com.common.utils.UuidUtils;
import com.common.widget.dialog.CommonDialog;
import com.common.widget.imageview.image.ImageLoaderUtils;
import com.common.widget.itemview.BaseItemLayout;
import com.common.widget.itemview.config.ConfigAttrs;
import com.common.widget.itemview.config.Mode;
import com.common.widget.itemview.item.TextItem;
import com.common.widget.itemview.item.TextNoArrowItem;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.mvp.contract.UserContract;
import com.welrara.expressdelivery.account.UserSettingPresenter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class PersonSettingActivity extends BaseMvpActivity implements UserContract.View{

    private BaseItemLayout itemLayout;
    private FrameLayout avatarLayout;
    private ImageView avatarImage;
    private TextView progressText;
    /**
     * Held so onActivityResult can forward results to the dialog that launched the album or
     * camera.
     */
    private PictureCheckDialog pictureDialog;

    private CommonDialog permissionDialog;
    /**
     * Cancel action of the permission-denied dialog: besides dismissing, it stores the fixed
     * latitude and longitude below in DataCenter.
     */
    private View.OnClickListener locationSetListener = new DebouncedClickListener() {

        @Override
        public void onSafeClick(View v) {
            permissionDialog.dismiss();
            // 写入默认坐标
            DataCenter.getInstance().setLatitude(30.300436);
            DataCenter.getInstance().setLongitude(120.314401);
        }
    };
    private View.OnClickListener dismissListener = new DebouncedClickListener() {
        @Override
        public void onSafeClick(View v) {
            permissionDialog.dismiss();
        }
    };
    /**
     * Label shown in the sex row by onLoadStart; it records the last choice made in showSexDialog
     * and starts at the male label.
     */
    private String sexText = "男";

    @Override
    protected BasePresenter createPresenterInstance() {
        return createPresenter();
    }

    protected UserSettingPresenter createPresenter() {
        return new UserSettingPresenter();
    }

    @Override
    protected void setNavigation() {
        setNavigationBack("个人信息");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onViewCreated() {
        statusLoading();
        itemLayout = findViewById(R.id.layout);
        avatarLayout = findViewById(R.id.fl_avatar);
        avatarImage = findViewById(R.id.iv_avatar);
        progressText = findViewById(R.id.tv_progress);
    }

    @Override
    protected void doLogicFunc() {
        avatarLayout.setVisibility(View.VISIBLE);
        attachClickListener(avatarLayout);
        initItemList();
        ((UserSettingPresenter)presenter).loadUserInfo();
        subscribeEvents();
    }

    private void initItemList() {
        List<String> contentList = new ArrayList<>();
        contentList.add("昵称");
        contentList.add("位置");
        contentList.add("性别");
        contentList.add("账号");
        contentList.add("快捷登录");
        contentList.add("修改密码");
        contentList.add("修改手机");
        ConfigAttrs configAttrs = new ConfigAttrs();
        // Rows default to Mode.TEXT. Row 3, the account row, gets extra top margin and
        // Mode.TEXT_NOARROW, which is why bindUserInfo casts that row to TextNoArrowItem while the
        // others are TextItem.
        configAttrs.setValueList(contentList)
                .setItemMode(Mode.TEXT)
                .setItemMarginTop(3, 15)
                .setItemMode(3, Mode.TEXT_NOARROW)
                .setMarginRight(15)
                .setArrowResId(R.mipmap.icon_right_orange);
        itemLayout
                .setConfigAttrs(configAttrs)
                .create();
        itemLayout.setOnBaseItemClick(new BaseItemLayout.OnBaseItemClick() {
            @Override
            public void onItemClick(int index) {
                // Index 3, the account row, has no case, so tapping it does nothing; the other
                // indexes follow contentList order.
                switch (index) {
                    case 0:
                        gotoActivity(NameSettingActivity.class);
                        break;
                    case 1:
                        requestLocation();
                        break;
                    case 2:
                        showSexDialog();
                        break;
                    case 4:
                        gotoActivity(LoginSettingActivity.class);
                        break;
                    case 5:
                        gotoActivity(PwdSettingActivity.class);
                        break;
                    case 6:
                        gotoActivity(PhoneSettingActivity.class);
                        break;
                }
            }
        });
    }

    private void requestLocation() {
        // Once permission is granted, the location screen opens. On denial, the dialog's submit
        // only closes it, while its cancel also writes the fixed coordinates.
        PermissionUtils.requestPermission(this, 1, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                gotoActivity(LocationSettingActivity.class);
            }

            @Override
            public void onDenied() {
                // The denied dialog reuses the permissionDialog field, which both listeners above
                // dismiss.
                permissionDialog = newCommonDialog("当前应用缺少必要权限，该功能暂时无法使用", false);
                permissionDialog.setSubmit(dismissListener);
                permissionDialog.setCancel(locationSetListener);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grants) {
        // PermissionUtils gets the result first, so it sees the outcome of the request made in
        // requestLocation.
        PermissionUtils.onRequestPermissionsResult(code, permissions, grants);
        super.onRequestPermissionsResult(code, permissions, grants);
    }

    private void showSexDialog() {
        // Man maps to updateSex(1) and woman to updateSex(0); sexText is set before the request so
        // onLoadStart can show the choice at once.
        final SexDialogFragment dialog = SexDialogFragment.create(context);
        dialog.setManClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.dismiss();
                sexText = "男";
                ((UserSettingPresenter)presenter).updateSex(1);
            }
        });
        dialog.setWomanClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.dismiss();
                sexText = "女";
                ((UserSettingPresenter)presenter).updateSex(0);
            }
        });
        dialog.setCanceledOnTouchOutsideFlag(true);
        dialog.show(getSupportFragmentManager(),"SexChooseDialog");
    }

    private void showPictureDialog() {
        pictureDialog = new PictureCheckDialog();
        pictureDialog.show(getSupportFragmentManager(),"PictureCheckDialogFragment");
    }

    @Override
    protected void onViewClicked(View view) {
        // avatarLayout is the only view given to attachClickListener, so this id check just gates
        // the picture dialog.
        if (view.getId() == avatarLayout.getId()) {
            showPictureDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to pictureDialog. A screen recreated while the album or camera was
        // open never showed it, so a new one takes the result.
        if (pictureDialog == null) {
            pictureDialog = new PictureCheckDialog();
        }
        pictureDialog.onActivityResult(requestCode, resultCode, data);
    }

    private void subscribeEvents() {
        // Both subscriptions receive every TaggedValue posted on the bus and filter by key, and
        // both are added to rxManager with the screen's other work.
        rxManager.add(RxBus.getInstance().observe(TaggedValue.class).subscribe(new Action1<TaggedValue>() {
            @Override
            public void call(TaggedValue taggedValue) {
                handlePictureEvent(taggedValue);
            }

            public void handlePictureEvent(TaggedValue taggedValue) {
                if (ObjectUtils.isKeyMatch(taggedValue, "PICTURE_IS_RESULT")) {
                    try {
                        // The picked file is decoded and saved under a fresh UUID name before
                        // upload. On IOException the upload is skipped and the local image is
                        // not shown.
                        Bitmap bitmap = ImageUtils.decodeFile((String)taggedValue.getValue());
                        ((UserSettingPresenter)presenter).uploadFace(FileUtils.saveBitmap(bitmap, UuidUtils.generateUuid()));
                        // The local file is shown at once from its path, without waiting for the
                        // upload to finish.
                        ImageLoaderUtils.displayCircle(avatarImage, (String)taggedValue.getValue());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }));
        rxManager.add(RxBus.getInstance().observe(TaggedValue.class).subscribe(new Action1<TaggedValue>() {
            @Override
            public void call(TaggedValue taggedValue) {
                handleSuccessEvent(taggedValue);
            }

            public void handleSuccessEvent(TaggedValue taggedValue) {
                if (ObjectUtils.isKeyMatch(taggedValue, "NICKNAME_SET_SUCCESS")
                        || ObjectUtils.isKeyMatch(taggedValue, "PHONE_SET_SUCCESS")
                        || ObjectUtils.isKeyMatch(taggedValue, "BIND_SET_SUCCESS")) {
                    // The value must be a Boolean: false is ignored, and a null or other type
                    // would fail on this cast.
                    if ((boolean)taggedValue.getValue()) {
                        ((UserSettingPresenter)presenter).loadUserInfo();
                    }
                }
            }
        }));
    }

    /**
     * Fills the avatar and rows 0, 2, 3 and 6 with nickname, sex, username and mobile; rows 1, 4
     * and 5 get no text. The casts match the modes set in initItemList.
     */
    private void bindUserInfo(UserBean result) {
        // An empty face field falls back to the bundled default picture.
        if (ObjectUtils.isEmpty(result.getFace())) {
            ImageLoaderUtils.displayCircle(avatarImage, R.mipmap.default_pic);
        } else {
            ImageLoaderUtils.displayCircle(avatarImage, result.getFace());
        }
        ((TextItem)itemLayout.getViewList().get(0)).getRightTextView().setText(result.getNickname());
        ((TextItem)itemLayout.getViewList().get(2)).getRightTextView().setText(result.getSex());
        ((TextNoArrowItem)itemLayout.getViewList().get(3)).getTextView().setText(result.getUsername());
        ((TextItem)itemLayout.getViewList().get(6)).getRightTextView().setText(result.getMobile());
    }

    @Override
    public void showUserInfo(UserBean result) {
        bindUserInfo(result);
    }

    /**
     * Writes sexText into the sex row right away, then asks the presenter to reload the profile.
     */
    @Override
    public void onLoadStart() {
        ((TextItem)itemLayout.getViewList().get(2)).getRightTextView().setText(sexText);
        ((UserSettingPresenter)presenter).loadUserInfo();
    }

    @Override
    public void onLoadEnd() {
        // Posts AVATOR_SET_SUCCESS with true each time a load ends; this class does not listen for
        // that key itself.
        RxBus.getInstance().post(new TaggedValue("AVATOR_SET_SUCCESS", true));
    }
}
