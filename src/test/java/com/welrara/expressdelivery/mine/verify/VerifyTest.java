/*
 * Holds the camera and dialog helpers the verification tests share, and tests the MyVerifyActivity
 * pages reached from the Mine tab. Photo flows take two steps. First, openCamera taps a slot and
 * picks the camera in the PictureCheckDialog. Then takePhoto or takePhotoAcrossRecreate answers
 * the pending capture request once photoWritten has put a JPEG where the request's output URI
 * points. dialogText and page read the result dialog and the VerifyFragment page of a given type.
 * The main test submits a real-name check with a photo, approves it through the backend, and
 * checks the Mine tab.
 */
package com.welrara.expressdelivery.mine.verify;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import com.common.retrofit.entity.DataCenter;
import com.common.widget.dialog.CommonDialog;
import com.common.widget.itemview.BaseItemLayout;
import com.welrara.expressdelivery.AppTest;
import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.mine.MineFragment;
import com.welrara.expressdelivery.mine.setting.PictureCheckDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VerifyTest extends AppTest {

    @Before
    public void storageMounted() {
        // Runs before each test, so every test starts with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The user takes a photo: the camera app writes a picture where it was told to and returns OK. */
    static void takePhoto(Activity activity) throws Exception {
        // The result data is an empty intent because the picture already sits at the requested
        // output location.
        shadowOf(activity).receiveResult(photoWritten(activity).intent, Activity.RESULT_OK, new Intent());
    }

    private static ShadowActivity.IntentForResult photoWritten(Activity activity) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Fails at once if the last started activity was not a capture request.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Uri out = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        // A 64×40 image in one solid colour, written as JPEG at quality 90 to the file at the
        // URI's path, so the screen finds a decodable picture.
        try (FileOutputStream file = new FileOutputStream(new File(out.getPath()))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        return request;
    }

    /** As takePhoto, but the system recreates the screen while the camera is open; returns the new screen. */
    static <T extends Activity> T takePhotoAcrossRecreate(ActivityController<T> screen) throws Exception {
        // The picture is written before the recreate, so the file is there when the new instance
        // handles the result.
        ShadowActivity.IntentForResult request = photoWritten(screen.get());
        screen.recreate();
        // The result goes to the new instance under the original request code, as the system would
        // deliver it.
        shadowOf(screen.get()).callOnActivityResult(request.requestCode, Activity.RESULT_OK, new Intent());
        return screen.get();
    }

    /** Opens the photo dialog by tapping the picture slot and chooses the camera. */
    static void choosePhoto(FragmentActivity activity, View slot) throws Exception {
        openCamera(activity, slot);
        takePhoto(activity);
    }

    static void openCamera(FragmentActivity activity, View slot) {
        slot.performClick();
        // A one-element array lets the lambda hand back the view it found.
        View[] dialog = new View[1];
        waitFor(() -> {
            // Child managers are searched too, because the dialog may be shown from a page
            // fragment. Only added dialogs count, and the last one found wins.
            for (Fragment f : allFragments(activity)) {
                if (f instanceof PictureCheckDialog && f.isAdded()) dialog[0] = f.getView();
            }
            return dialog[0] != null;
        });
        dialog[0].findViewById(R.id.tv_takepic).performClick();
    }

    static java.util.List<Fragment> allFragments(FragmentActivity activity) {
        java.util.List<Fragment> all = new java.util.ArrayList<>();
        // Only one level of child fragments is collected.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            all.add(f);
            all.addAll(f.getChildFragmentManager().getFragments());
        }
        return all;
    }

    static String dialogText(FragmentActivity activity) {
        CommonDialog dialog = (CommonDialog) activity.getSupportFragmentManager().findFragmentByTag("CommonDialog");
        // Returns null while the dialog is missing or its view is not yet created, so pollers keep
        // waiting instead of failing.
        return dialog == null || dialog.getView() == null ? null
                : ((TextView) dialog.getView().findViewById(R.id.tv_common_dialog_msg)).getText().toString();
    }

    static View page(MyVerifyActivity verify, int type) {
        for (Fragment f : verify.getSupportFragmentManager().getFragments()) {
            // Pages are told apart by their TYPE argument; a type with no page throws, so a wrong
            // type fails clearly.
            if (f instanceof VerifyFragment && f.getArguments().getInt("TYPE") == type) return f.getView();
        }
        throw new AssertionError("no page of type " + type);
    }

    @Test
    public void realNameVerificationFromMineTabWithPhoto() throws Exception {
        String mobile = "13800090001";
        MainActivity main = signIn(mobile, 1);
        View mine = openTab(main, 4, MineFragment.class).getView();
        // Waits for the loaded profile, so the menu row is read only after the Mine tab reflects
        // the signed-in user.
        waitFor(() -> mobile.equals(DataCenter.getInstance().getInfoBean().getMobile()));
        View verifyRow = ((BaseItemLayout) mine.findViewById(R.id.layout)).getViewList().get(0);
        verifyRow.performClick();
        MyVerifyActivity verify = next(MyVerifyActivity.class);
        View page = page(verify, 1);
        View submit = page.findViewById(R.id.btn_submit);
        // The real-name page's submit is enabled before any submission.
        assertTrue(submit.isEnabled());

        // Validation runs in order: name, then ID number, then picture. Each step fills one field
        // and expects the next toast.
        submit.performClick();
        assertTrue(ShadowToast.showedToast("请输入姓名"));
        type(page, R.id.ev_verify_name, "王小明");
        clickAgain(submit);
        assertTrue(ShadowToast.showedToast("请输入证件号"));
        type(page, R.id.ev_verify_no, "110101199001011234");
        clickAgain(submit);
        assertTrue(ShadowToast.showedToast("图片上传失败"));

        choosePhoto(verify, page.findViewById(R.id.ll_image));
        TextView state = page.findViewById(R.id.tv_pic_states);
        // The state text reports the upload finished; the picture then still has to be shown by
        // Glide.
        waitFor(() -> "已上传".equals(state.getText().toString()));
        ImageView picture = page.findViewById(R.id.iv_pic);
        waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return picture.getDrawable() instanceof GlideBitmapDrawable;
        });

        clickAgain(submit);
        waitFor(() -> "认证申请提交成功，请耐心等待".equals(dialogText(verify)));
        // After a successful submission, the page disables its submit button.
        assertFalse(submit.isEnabled());
        // VERIFY_SET_SUCCESS makes the Mine tab reload the profile; opened again, only the licence check is open
        waitFor(() -> !DataCenter.getInstance().getInfoBean().getCanCheckStatus());
        clickAgain(verifyRow);
        MyVerifyActivity reopened = next(MyVerifyActivity.class);
        // On the reopened screen the real-name page stays disabled while the other page can still
        // submit.
        assertFalse(page(reopened, 1).findViewById(R.id.btn_submit).isEnabled());
        assertTrue(page(reopened, 2).findViewById(R.id.btn_submit).isEnabled());

        // The backend approves the real-name check; a fresh MainActivity then loads the profile,
        // and the Mine tab must show the verified mark.
        backend.reviewVerify(mobile, 1, true);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mine2 = openTab(again, 4, MineFragment.class).getView();
        waitFor(() -> mine2.findViewById(R.id.iv_check_info).getVisibility() == View.VISIBLE);
    }

    @Test
    public void photoTakenWhileThePageIsRecreated() throws Exception {
        openTab(signIn("13800090003", 1), 4, MineFragment.class);
        ActivityController<MyVerifyActivity> screen = Robolectric.buildActivity(MyVerifyActivity.class).setup();
        openCamera(screen.get(), page(screen.get(), 1).findViewById(R.id.ll_image));
        // The page is looked up again on the recreated instance, because the old instance's views
        // are gone.
        TextView state = page(takePhotoAcrossRecreate(screen), 1).findViewById(R.id.tv_pic_states);
        waitFor(() -> "已上传".equals(state.getText().toString()));
    }
}
