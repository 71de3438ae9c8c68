/*
 * Drives the NewVerifyActivity chooser and the real-name and enterprise forms it opens, building
 * the chooser directly with Robolectric after signing in and opening the Mine tab. Each form is
 * filled and its photo slots are fed through VerifyTest's camera helpers. waitShown polls until
 * Glide has put the uploaded picture into a slot, and only then is the form submitted. After
 * confirm, the tests read DataCenter's profile to see which check moved under review. The last
 * test sends camera results to recreated form instances.
 */
package com.welrara.expressdelivery.mine.verify;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.common.retrofit.entity.DataCenter;
import com.welrara.expressdelivery.AppTest;
import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.mine.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.welrara.expressdelivery.mine.verify.VerifyTest.choosePhoto;
import static com.welrara.expressdelivery.mine.verify.VerifyTest.dialogText;
import static com.welrara.expressdelivery.mine.verify.VerifyTest.openCamera;
import static com.welrara.expressdelivery.mine.verify.VerifyTest.takePhotoAcrossRecreate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other version's verification screens, started directly (nothing in the app leads to them). */
public class OtherVerifyScreensTest extends AppTest {

    @Before
    public void storageMounted() {
        // Runs before each test, so every test starts with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    static void waitShown(ImageView picture) {
        waitFor(() -> {
            // Each poll lets the main looper run 50 ms so Glide's posted work can finish. The slot
            // counts as shown only once its drawable is Glide's bitmap drawable.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return picture.getDrawable() instanceof GlideBitmapDrawable;
        });
    }

    /** Confirms the success dialog: the app goes to the main screen and closes the form and the chooser. */
    static Intent confirm(android.support.v4.app.FragmentActivity form, NewVerifyActivity chooser) {
        ((com.common.widget.dialog.CommonDialog) form.getSupportFragmentManager().findFragmentByTag("CommonDialog"))
                .getView().findViewById(R.id.tv_common_dialog_submit).performClick();
        // The started intent is returned so callers can check its extras.
        Intent started = shadowOf(form).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(form.isFinishing());
        assertTrue(chooser.isFinishing());
        return started;
    }

    @Test
    public void realNameFromChooserThenItsProgress() throws Exception {
        MainActivity main = signIn("13800090011", 2);
        // The Mine tab is opened first so it is there to receive the success event and reload the
        // profile.
        openTab(main, 4, MineFragment.class).getView();
        NewVerifyActivity chooser = Robolectric.buildActivity(NewVerifyActivity.class).setup().get();
        chooser.findViewById(R.id.rl_verify_personal).performClick();
        RealNameVerifyActivity form = next(RealNameVerifyActivity.class);
        View submit = form.findViewById(R.id.btn_realname_submit);
        submit.performClick();
        // The name is the first field checked.
        assertTrue(ShadowToast.showedToast("请输入姓名"));

        type(form.getWindow().getDecorView(), R.id.et_real_name, "李四");
        type(form.getWindow().getDecorView(), R.id.et_idCard_num, "320102198805061234");
        type(form.getWindow().getDecorView(), R.id.et_phone_num, "13800090011");
        choosePhoto(form, form.findViewById(R.id.iv_upload_card_front));
        form.findViewById(R.id.iv_upload_card_back).performClick();   // the back's dialog opens before the front's upload returns
        // The front picture is awaited only after the back's dialog has opened, so both happen
        // while the front upload is in flight.
        waitShown(form.findViewById(R.id.iv_upload_card_front));
        choosePhoto(form, form.findViewById(R.id.iv_upload_card_back));
        waitShown(form.findViewById(R.id.iv_upload_card_back));
        clickAgain(submit);
        waitFor(() -> "认证提交成功，我们将尽快为您审核".equals(dialogText(form)));
        // 4 is the same tab index the tests pass to openTab for the Mine tab; 0 would mean the
        // extra was missing.
        assertEquals(4, confirm(form, chooser).getIntExtra("chooseTab", 0));
        // VERIFY_SET_SUCCESS reached the Mine tab on the app's bus: it reloaded the profile
        waitFor(() -> !DataCenter.getInstance().getInfoBean().getCanCheckStatus());

        VerifyStepTwoActivity stepTwo = Robolectric.buildActivity(VerifyStepTwoActivity.class).setup().get();
        stepTwo.findViewById(R.id.btn_checkState).performClick();
        VerifyProcessActivity process = next(VerifyProcessActivity.class);
        TextView idCard = process.findViewById(R.id.tv_process_idCard);
        // The process screen loads its data asynchronously, so the test waits for the ID text
        // before asserting.
        waitFor(() -> idCard.getText().length() > 0);
        // The masked number keeps the first four and last four digits of the ID typed above, with
        // stars between them.
        assertEquals("3201*******1234", idCard.getText().toString());
        assertEquals("李四", ((TextView) process.findViewById(R.id.tv_process_name)).getText().toString());
        assertEquals("认证资料审核中，请耐心等待", ((TextView) process.findViewById(R.id.tv_process_instruction)).getText().toString());
        // The state image must be the under-review picture.
        assertEquals(R.mipmap.pic_a_examine2x, shadowOf(((ImageView) process.findViewById(R.id.iv_verify_state)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void enterpriseFromChooserNeedsItsLicence() throws Exception {
        MainActivity main = signIn("13800090012", 1);
        openTab(main, 4, MineFragment.class).getView();
        NewVerifyActivity chooser = Robolectric.buildActivity(NewVerifyActivity.class).setup().get();
        chooser.findViewById(R.id.rl_verify_industry).performClick();
        EnterpriseVerifyActivity form = next(EnterpriseVerifyActivity.class);
        View root = form.getWindow().getDecorView();
        type(root, R.id.et_enterprise_name, "顺达物流有限公司");
        type(root, R.id.et_enterprise_num, "91320100123456789X");
        type(root, R.id.et_represent_name, "赵六");
        type(root, R.id.et_represent_ID, "320102197001011234");
        type(root, R.id.et_represent_phone, "13800090012");
        View submit = form.findViewById(R.id.btn_enterprise_submit);
        submit.performClick();
        // Every text field is filled but no licence picture has been added, so the submission is
        // refused with the picture toast.
        assertTrue(ShadowToast.showedToast("图片上传失败"));

        choosePhoto(form, form.findViewById(R.id.iv_upload_license));
        waitShown(form.findViewById(R.id.iv_upload_license));
        clickAgain(submit);
        waitFor(() -> "认证申请提交成功，请耐心等待".equals(dialogText(form)));
        confirm(form, chooser);
        // the licence check is now under review, the real-name check still open
        waitFor(() -> !DataCenter.getInstance().getInfoBean().getCanCheckYyzzStatus());
        assertTrue(DataCenter.getInstance().getInfoBean().getCanCheckStatus());
    }

    @Test
    public void photosTakenWhileTheFormsAreRecreated() throws Exception {
        openTab(signIn("13800090013", 1), 4, MineFragment.class);
        ActivityController<EnterpriseVerifyActivity> enterprise = Robolectric.buildActivity(EnterpriseVerifyActivity.class).setup();
        openCamera(enterprise.get(), enterprise.get().findViewById(R.id.iv_upload_license));
        // takePhotoAcrossRecreate returns the new instance, so the slot is looked up there and not
        // on the destroyed one.
        waitShown(takePhotoAcrossRecreate(enterprise).findViewById(R.id.iv_upload_license));
        ActivityController<RealNameVerifyActivity> realName = Robolectric.buildActivity(RealNameVerifyActivity.class).setup();
        openCamera(realName.get(), realName.get().findViewById(R.id.iv_upload_card_back));
        waitShown(takePhotoAcrossRecreate(realName).findViewById(R.id.iv_upload_card_back));
    }
}
