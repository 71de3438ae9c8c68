/*
 * A popup with two action buttons that slide up one after the other. Its presenter loads the user
 * type, and the buttons' labels and click actions are set only when showUserType delivers it. For
 * user type 1 the create button leads to the goods form; for any other type it leads to the car
 * form. The find button closes the dialog and posts a FIND_GOODS_FAST event, and the two branches
 * swap the codes they post. Taps on the close area or the root layout dismiss the dialog.
 */
package com.welrara.expressdelivery.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.bus.RxBus;
import com.common.order.TaggedValue;
import com.common.click.DebouncedClickListener;
import com.common.mvp.BaseMvpDialogFragment;
import com.common.mvp.BasePresenter;
import com.common.retrofit.entity.DataCenter;
import com.common.retrofit.entity.result.UserTypeBean;
import com.common.utils.DensityUtils;
import com.common.widget.dialog.CommonDialog;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.car.CreateCarsActivity;
import com.welrara.expressdelivery.goods.CreateGoodsActivity;
import com.welrara.expressdelivery.mine.verify.MyVerifyActivity;
import com.welrara.expressdelivery.mvp.contract.UserTypeContract;
import com.welrara.expressdelivery.account.UserTypePresenter;

public class CenterDialog extends BaseMvpDialogFragment implements UserTypeContract.View {

    private                  RelativeLayout              rootLayout;
    private                  LinearLayout                closeLayout;
    private TextView createButton, findButton;
    /**
     * Runs the delayed entry animations, so they start after doLogicFunc has returned.
     */
    private Handler handler = new Handler();

    @Override
    protected BasePresenter createPresenterInstance() {
        return createPresenter();
    }

    /**
     * Subclass hook. doLogicFunc casts the presenter back to UserTypePresenter, so an override must
     * return that type or a subclass.
     */
    protected UserTypePresenter createPresenter() {
        return new UserTypePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_center;
    }

    @Override
    protected void onViewCreated(Dialog dialog) {
        rootLayout = dialog.findViewById(R.id.rl_view);
        closeLayout = dialog.findViewById(R.id.ll_close);
        createButton = dialog.findViewById(R.id.more_window_create);
        findButton = dialog.findViewById(R.id.more_window_find);
    }

    @Override
    public int getThemeRes() {
        return R.style.DialogFragmentNoAnimation;
    }

    /**
     * Slides the view up from below the screen, each index starting 80 ms later.
     */
    private void animateIn(View view, int index) {
        // Hiding first keeps the button from appearing at its resting place during the delay; for
        // index 1 that wait is 80 ms.
        view.setVisibility(View.INVISIBLE);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
                // Starts 600 dp below the resting position, converted to pixels for this screen,
                // and ends at zero offset.
                ValueAnimator mover = ObjectAnimator.ofFloat(view, "translationY", DensityUtils.dp2px(context, 600f), 0);
                mover.setDuration(500);
                OvershootEvaluator typeEvaluator = new OvershootEvaluator();
                // Any non-zero value gives the same curve, because the evaluator scales the
                // fraction by this duration and then divides it back out.
                typeEvaluator.setDuration(250);
                mover.setEvaluator(typeEvaluator);
                mover.start();
            }
        }, index * 80);
    }

    @Override
    protected void doLogicFunc() {
        animateIn(createButton, 0);
        animateIn(findButton, 1);
        ((UserTypePresenter) presenter).loadUserType();
        // Only these two views go through onViewClicked; the action buttons get their own
        // debounced listeners in setupButtons.
        attachClickListener(closeLayout);
        attachClickListener(rootLayout);
    }

    @Override
    protected void onViewClicked(View view) {
        if (view.getId() == closeLayout.getId() || view.getId() == rootLayout.getId()) {
            dismissParent();
        }
    }

    @Override
    public void showUserType(UserTypeBean userTypeBean) {
        setupButtons(userTypeBean);
    }


    private void setupButtons(UserTypeBean userTypeBean) {
        // Only type 1 gets the goods-side labels; every other value, including unknown ones, falls
        // to the car-side branch.
        if (userTypeBean.getUser_type() == 1) {
            createButton.setText("快速发货");
            findButton.setText("快速找车");
            createButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View view) {
                    checkVerifiedThenGo(CreateGoodsActivity.class, 222);
                }
            });
            findButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View view) {
                    dismissParent();
                    RxBus.getInstance().post(new TaggedValue("FIND_GOODS_FAST", 333));
                }
            });
        } else {
            createButton.setText("发布车源");
            findButton.setText("快速找货");
            createButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View view) {
                    checkVerifiedThenGo(CreateCarsActivity.class, 333);
                }
            });
            findButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View view) {
                    dismissParent();
                    RxBus.getInstance().post(new TaggedValue("FIND_GOODS_FAST", 222));
                }
            });
        }
    }

    /**
     * Opens the target screen for verified users; otherwise asks for real-name verification.
     */
    private void checkVerifiedThenGo(Class<?> clazz, int tabCode) {
        // Reads the status of the cached info bean without a network check, so the gate reflects
        // whatever DataCenter currently holds.
        if (DataCenter.getInstance().getInfoBean().getStatus()) {
            dismissParent();
            // Subscribers receive the tab code before the target screen is started.
            RxBus.getInstance().post(new TaggedValue("FIND_GOODS_FAST", tabCode));
            gotoActivity(clazz);
        } else {
            // The unverified path leaves this dialog open behind the prompt; it closes only if the
            // user taps the submit button, which also opens MyVerifyActivity.
            final CommonDialog dialog = newCommonDialog("您未实名认证，请立即认证", true);
            dialog.setSubmitText("去认证");
            dialog.setSubmit(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    dialog.dismiss();
                    dismissParent();
                    RxBus.getInstance().post(new TaggedValue("GO_TO_VERIFY", true));
                    gotoActivity(MyVerifyActivity.class);
                }
            });
        }
    }

}
