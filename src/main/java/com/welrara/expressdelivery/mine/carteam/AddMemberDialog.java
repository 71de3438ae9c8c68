/*
 * Shows a pop-up menu with three buttons and a backdrop: one opens InsertDriverActivity, one opens
 * InsertCarActivity, and one opens a chat screen built by MQIntentBuilder. onViewCreated looks up
 * the four views. doLogicFunc slides the three buttons in one after another and hooks up taps, and
 * onViewClicked routes each tap. The chat path first checks storage permission. When that
 * permission is missing it asks for it, and the answer comes back through
 * onRequestPermissionsResult, which passes it to PermissionUtils.
 */
package com.welrara.expressdelivery.mine.carteam;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.utils.DensityUtils;
import com.common.utils.PermissionUtils;
import com.common.annotation.AfterPermissionGranted;
import com.common.mvp.BaseMvpDialogFragment;
import com.common.mvp.BasePresenter;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.account.UserTypePresenter;
import com.welrara.expressdelivery.dialog.OvershootEvaluator;

import java.util.List;

/**
 * 描述：添加车辆司机
 */

public class AddMemberDialog extends BaseMvpDialogFragment implements PermissionUtils.PermissionCallbacks{

    private RelativeLayout windowLayout;
    private TextView addDriverText;
    private TextView addCarText;
    private TextView chatText;

    /**
     * Bound to the looper of the thread that creates the dialog; animateIn posts its delayed
     * starts here, so they run on that same thread.
     */
    private Handler handler=new Handler();

    @Override
    protected BasePresenter createPresenterInstance() {
        return createPresenter();
    }

    /**
     * A subclass can override this to supply a different UserTypePresenter;
     * createPresenterInstance only delegates to it.
     */
    protected UserTypePresenter createPresenter() {
        return new UserTypePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_edit;
    }

    @Override
    protected void onViewCreated(Dialog  dialog) {
        windowLayout = dialog.findViewById(R.id.rl_window);
        addDriverText = dialog.findViewById(R.id.more_window_create);
        addCarText = dialog.findViewById(R.id.more_window_find);
        chatText = dialog.findViewById(R.id.more_window_chat);
    }


    @Override
    public int getThemeRes() {
        return R.style.DialogFragmentNoAnimation;
    }

    /**
     * Staggers the entry by index * 80 ms, so indexes 0, 1 and 2 start at 0, 80 and 160 ms. Each
     * button slides up from 600 dp below its place, converted to pixels, to its resting spot over
     * 500 ms, using an OvershootEvaluator given its own duration of 250.
     */
    private void animateIn(final View view, int index) {
        // Hiding the view first keeps it from showing at its final spot while it waits for its
        // delayed start.
        view.setVisibility(View.INVISIBLE);
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                view.setVisibility(View.VISIBLE);
                ValueAnimator appearAnimator = ObjectAnimator.ofFloat(view,
                        "translationY", DensityUtils.dp2px(context,600), 0);
                appearAnimator.setDuration(500);
                OvershootEvaluator evaluator = new OvershootEvaluator();
                evaluator.setDuration(250);
                appearAnimator.setEvaluator(evaluator);
                appearAnimator.start();
            }
        }, index * 80);
    }

    @Override
    protected void doLogicFunc() {
        // Indexes 0 to 2 make addDriverText rise first and chatText last.
        animateIn(addDriverText, 0);
        animateIn(addCarText, 1);
        animateIn(chatText, 2);
        // The backdrop is registered too, so a tap outside the buttons reaches onViewClicked and
        // closes the dialog.
        attachClickListener(windowLayout);
        attachClickListener(addDriverText);
        attachClickListener(addCarText);
        attachClickListener(chatText);
    }

    @Override
    protected void onViewClicked(View v) {
        // Tapping the backdrop only closes the dialog. Each button closes it first and then opens
        // its own screen; the chat closes it only when the chat opens, because the answer to the
        // permission request comes back to this dialog.
        if (v.getId() == windowLayout.getId()) {
            dismissParent();
        }else if (v.getId() == addDriverText.getId()) {
            dismissParent();
            gotoActivity(InsertDriverActivity.class);
        } else if (v.getId() == addCarText.getId()) {
            dismissParent();
            gotoActivity(InsertCarActivity.class);
        } else if (v.getId() == chatText.getId()) {
            chatWithService();
        }
    }

    @Override
    public void onPermissionsGranted(List<String> grantedPermissions) {

    }

    @Override
    public void onPermissionsDenied(List<String> deniedPermissions) {

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Passes this dialog as the PermissionCallbacks object for the result.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    // The chat needs storage access, so ask for it before opening the chat
    @AfterPermissionGranted(requestCode = 5002)
    private void chatWithService(){
        // Only WRITE_EXTERNAL_STORAGE is checked. When it is already held, the chat opens at once
        // with no prompt.
        if (!PermissionUtils.hasPermissions(context,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The request code 5002 is the same value given to @AfterPermissionGranted on this method.
            PermissionUtils.requestPermissions(this, "当前没有媒体访问权限", 5002, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }else{
            startChat();
        }
    }

    /**
     * Closes the dialog before launching the chat activity, in the same order the other two
     * buttons use.
     */
    private void startChat () {
        dismissParent();
        startActivity(new MQIntentBuilder(context).build());
    }
}
