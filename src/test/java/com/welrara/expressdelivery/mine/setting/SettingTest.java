/*
 * Exercises the personal-settings screens reached from the Mine tab. Each test signs in its own
 * user and asserts on toasts, on the view tree and on the server profile. Static helpers are
 * shared across tests: openPerson navigates and waits for the profile, root gives the view tree
 * that withText and clickable search, toast polls Robolectric's toast record, and uinfo fetches
 * the profile JSON so saved fields can be checked as substrings. Three tests build a screen afresh
 * with Robolectric to check that saved data or a returning result reaches a new instance.
 */
package com.welrara.expressdelivery.mine.setting;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.retrofit.entity.DataCenter;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.welrara.expressdelivery.AppTest;
import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.common.BaseUrlActivity;
import com.welrara.expressdelivery.common.LoginActivity;
import com.welrara.expressdelivery.mine.AboutUsActivity;
import com.welrara.expressdelivery.mine.FeedBackActivity;
import com.welrara.expressdelivery.mine.MineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static com.welrara.expressdelivery.message.MessageTest.clickable;
import static com.welrara.expressdelivery.mine.MineTest.openSettings;
import static com.welrara.expressdelivery.message.MessageTest.post;
import static com.welrara.expressdelivery.message.MessageTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingTest extends AppTest {

    /** From the Mine tab: gear, then 个人信息. */
    static PersonSettingActivity openPerson(MainActivity main, String mobile) {
        MySettingActivity settings = openSettings(openTab(main, 4, MineFragment.class));
        clickable(root(settings), "个人信息").performClick();
        PersonSettingActivity person = next(PersonSettingActivity.class);
        // The user's mobile appearing on screen means the profile has loaded, so callers act on a
        // filled screen.
        waitFor(() -> withText(root(person), mobile) != null);
        return person;
    }

    static View root(Activity a) {
        // A dialog has its own window, so this tree does not contain dialog views; dialogs are
        // searched through their own decor view.
        return a.getWindow().getDecorView();
    }

    static void toast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));   // any toast: a later one (定位失败) may cover it
    }

    static String uinfo() throws Exception {
        // The uid comes from DataCenter, so the profile fetched always follows whichever session
        // is current.
        return post("Member/uinfo.html", "uid", "" + DataCenter.getInstance().getUserId());
    }

    @Test
    public void personalInfoAvatarAndSex() throws Exception {
        MainActivity main = signIn("13810900001", 1);
        PersonSettingActivity person = openPerson(main, "13810900001");
        assertNotNull(withText(root(person), "用户0001"));

        person.findViewById(R.id.fl_avatar).performClick();
        waitFor(() -> person.getSupportFragmentManager().findFragmentByTag("PictureCheckDialogFragment") != null);
        PictureCheckDialog dialog = (PictureCheckDialog) person.getSupportFragmentManager().findFragmentByTag("PictureCheckDialogFragment");
        dialog.getDialog().findViewById(R.id.tv_album).performClick();
        // The album choice starts a picker for a result, and that same request is answered with
        // albumPick's intent.
        Intent picker = shadowOf(person).getNextStartedActivityForResult().intent;
        shadowOf(person).receiveResult(picker, Activity.RESULT_OK, albumPick(person));
        // The upload is asynchronous, so success is judged on the server profile rather than on
        // the screen.
        avatarUploaded();

        clickable(root(person), "性别").performClick();
        waitFor(() -> person.getSupportFragmentManager().findFragmentByTag("SexChooseDialog") != null);
        SexDialogFragment sex = (SexDialogFragment) person.getSupportFragmentManager().findFragmentByTag("SexChooseDialog");
        sex.getDialog().findViewById(R.id.ll_woman).performClick();
        toast("性别修改成功");
        waitFor(() -> withText(root(person), "女") != null);
        // The screen showing the new sex is not enough: the server profile must hold it too.
        assertTrue(uinfo().contains("\"sex\":\"女\""));
    }

    /** The album's answer: one picture the user picked. */
    private static Intent albumPick(Activity activity) throws Exception {
        // The upload needs a real, decodable image. A 64×64 PNG in the app's private files
        // directory needs no storage permission to write.
        File picture = new File(activity.getFilesDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getPath());
        return new Intent().putStringArrayListExtra("EXTRA_SELECTED_IMAGES", chosen);
    }

    private static void avatarUploaded() {
        waitFor(() -> {
            try {
                // uinfo throws a checked exception that the lambda cannot pass on, so it is
                // rethrown as an AssertionError. The avatar counts as uploaded once the profile
                // holds an upload path.
                return uinfo().contains("/upload/");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void albumPickReachesARecreatedPersonScreen() throws Exception {
        signIn("13810900002", 1);
        // recreated while the album was open: this screen never showed its avatar dialog
        PersonSettingActivity person = Robolectric.buildActivity(PersonSettingActivity.class).setup().get();
        // The picked image goes straight to the new instance's onActivityResult, and the upload is
        // still expected even though this instance never opened the avatar dialog.
        person.onActivityResult(1, Activity.RESULT_OK, albumPick(person));
        avatarUploaded();
    }

    @Test
    public void nicknamePhoneAndPassword() throws Exception {
        // granted up front, so the main screen's permission request doesn't come between the screens
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = signIn("13810900011", 2);
        PersonSettingActivity person = openPerson(main, "13810900011");

        clickable(root(person), "昵称").performClick();
        NameSettingActivity name = next(NameSettingActivity.class);
        type(root(name), R.id.ev_name, "老张");
        name.findViewById(R.id.btn_save).performClick();
        toast("昵称修改成功");
        waitFor(() -> withText(root(person), "老张") != null);

        clickable(root(person), "修改手机").performClick();
        PhoneSettingActivity phone = next(PhoneSettingActivity.class);
        type(root(phone), R.id.ev_phone, "13810900019");
        phone.findViewById(R.id.tv_verify).performClick();
        // The code is sent asynchronously, so the test waits until the backend holds one for the
        // new number.
        waitFor(() -> backend.lastSmsCode("13810900019") != null);
        // Guarantees a wrong code: if the backend sent 000000 the test types 111111, otherwise
        // 000000, so the server must reject it.
        type(root(phone), R.id.ev_code, "000000".equals(backend.lastSmsCode("13810900019")) ? "111111" : "000000");
        phone.findViewById(R.id.btn_edit).performClick();
        toast("验证码错误");
        // The real code just sent is typed in, so the change should now succeed.
        type(root(phone), R.id.ev_code, backend.lastSmsCode("13810900019"));
        Thread.sleep(600);
        phone.findViewById(R.id.btn_edit).performClick();
        toast("手机号修改成功");
        waitFor(() -> withText(root(person), "13810900019") != null);

        clickable(root(person), "修改密码").performClick();
        PwdSettingActivity pwd = next(PwdSettingActivity.class);
        // First attempt has a wrong old password and a five-character new one. Only the length
        // toast is expected, so the length rule is reported before the old password is judged.
        type(root(pwd), R.id.ev_pwd_old, "654321");
        type(root(pwd), R.id.ev_pwd_new, "abc12");
        type(root(pwd), R.id.ev_pwd_check, "abc12");
        pwd.findViewById(R.id.btn_edit).performClick();
        toast("新密码必须6位以上");
        // Length is now fine but the confirmation differs by one character, which must produce the
        // mismatch toast.
        type(root(pwd), R.id.ev_pwd_new, "abc123");
        type(root(pwd), R.id.ev_pwd_check, "abc124");
        Thread.sleep(600);
        pwd.findViewById(R.id.btn_edit).performClick();
        toast("新密码与确认密码不一致");
        // The new fields now agree, leaving only the wrong old password, which must be refused.
        type(root(pwd), R.id.ev_pwd_check, "abc123");
        Thread.sleep(600);
        pwd.findViewById(R.id.btn_edit).performClick();
        toast("原密码错误");
        type(root(pwd), R.id.ev_pwd_old, "123456");
        Thread.sleep(600);
        pwd.findViewById(R.id.btn_edit).performClick();
        toast("密码修改成功");
        // A password change sends the user to login. There the old password fails and the new one
        // signs in under the changed number.
        LoginActivity login = next(LoginActivity.class);
        type(root(login), R.id.ev_account, "13810900019");
        type(root(login), R.id.ev_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        toast("密码错误");
        type(root(login), R.id.ev_password, "abc123");
        Thread.sleep(600);
        login.findViewById(R.id.btn_login).performClick();
        next(MainActivity.class);
    }

    @Test
    public void bindWechatAndQq() throws Exception {
        // the login screen closed once it handed over: it must not take the WeChat answer meant
        // for the binding screen (a sign-in would switch the session and the bind be refused)
        MainActivity main = signIn("13810900021", 1);
        // Kept so the test can prove after binding that the session still belongs to the same
        // user.
        int me = DataCenter.getInstance().getUserId();
        PersonSettingActivity person = openPerson(main, "13810900021");
        clickable(root(person), "快捷登录").performClick();
        LoginSettingActivity binding = next(LoginSettingActivity.class);
        View wechat = clickable(root(binding), "微信");
        // The tap target is the row's switch image, not the row itself.
        View wechatSwitch = ((com.common.widget.itemview.item.ButtonItem) wechat).getSwitchImageView();

        wechatSwitch.performClick();                          // the user cancels in WeChat
        // WeChat's answer is played by building the entry activity from the intent last started.
        // This answer is a cancel, so the binding stays empty on the server.
        Robolectric.buildActivity(com.welrara.expressdelivery.wxapi.WXEntryActivity.class, started()).setup();
        toast("取消绑定");
        assertTrue(uinfo().contains("\"weixin_token\":\"\""));

        try {
            // The test accounts make both SDKs answer with a login. The finally block clears them
            // so later tests start without them.
            WXAPIFactory.setTestAccount("wx_zhang");
            Tencent.setTestAccount("qq_zhang", "张QQ", "男", "");
            Thread.sleep(600);
            wechatSwitch.performClick();
            Robolectric.buildActivity(com.welrara.expressdelivery.wxapi.WXEntryActivity.class, started()).setup();
            toast("微信绑定成功");
            // The binding screen closes after a successful bind.
            assertTrue(binding.isFinishing());
            assertEquals(me, DataCenter.getInstance().getUserId());
            assertTrue(uinfo().contains("\"weixin_account\":\"wx_zhang\""));

            waitFor(() -> !DataCenter.getInstance().getInfoBean().getWeixin_token().isEmpty());   // the profile reloaded
            // A fresh screen reads the bound state from the reloaded profile, so its WeChat switch
            // must show as on.
            LoginSettingActivity again = Robolectric.buildActivity(LoginSettingActivity.class).setup().get();
            com.common.widget.itemview.item.ButtonItem wx = (com.common.widget.itemview.item.ButtonItem) clickable(root(again), "微信");
            assertTrue(wx.getSwitchImageView().isCheck());
            // Tapping an already bound switch only reports that the account is bound.
            wx.getSwitchImageView().performClick();
            toast("已绑定微信号");
            ((com.common.widget.itemview.item.ButtonItem) clickable(root(again), "QQ")).getSwitchImageView().performClick();
            // QQ needs no entry activity; the stored account name is the name passed as the test
            // account's second argument.
            toast("QQ绑定成功");
            assertTrue(uinfo().contains("\"qq_account\":\"张QQ\""));
        } finally {
            WXAPIFactory.setTestAccount(null);
            Tencent.clearTestAccount();
        }
    }

    @Test
    public void myLocationPickedSavedAndShownAgain() throws Exception {
        MainActivity main = signIn("13810900031", 2);
        PersonSettingActivity person = openPerson(main, "13810900031");
        // Permission is granted before 位置 is tapped, so the location screen can proceed without a
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        clickable(root(person), "位置").performClick();
        LocationSettingActivity location = next(LocationSettingActivity.class);
        // The end-location row opens locationDialog, whose 选择位置 entry is found through the
        // dialog's own window.
        location.findViewById(R.id.ll_end).performClick();
        location.getSupportFragmentManager().findFragmentByTag("locationDialog").getView();
        clickable(((android.support.v4.app.DialogFragment) location.getSupportFragmentManager().findFragmentByTag("locationDialog"))
                .getDialog().getWindow().getDecorView(), "选择位置").performClick();
        Activity provinces = next(com.welrara.expressdelivery.common.cityselected.ProvinceSelectedListActivity.class);
        // Each list loads asynchronously, so the test waits for its item before tapping it; the
        // same holds for cities and districts.
        waitFor(() -> clickable(root(provinces), "浙江省") != null);
        clickable(root(provinces), "浙江省").performClick();
        Activity cities = next(com.welrara.expressdelivery.common.cityselected.CitySelectedListActivity.class);
        waitFor(() -> clickable(root(cities), "杭州市") != null);
        clickable(root(cities), "杭州市").performClick();
        Activity areas = next(com.welrara.expressdelivery.common.cityselected.DiscribeSelectedListActivity.class);
        waitFor(() -> clickable(root(areas), "西湖区") != null);
        clickable(root(areas), "西湖区").performClick();
        // The three picks are joined without separators into the end-location text.
        waitFor(() -> "浙江省杭州市西湖区".equals(((TextView) location.findViewById(R.id.tv_location_end)).getText().toString()));
        location.findViewById(R.id.btn_save).performClick();
        toast("保存成功");

        LocationSettingActivity again = Robolectric.buildActivity(LocationSettingActivity.class).setup().get();
        // The fresh instance shows the saved value in the editable field, which is a different
        // view from the text the picker filled.
        assertEquals("浙江省杭州市西湖区", ((EditText) again.findViewById(R.id.ev_location_end)).getText().toString());
    }

    @Test
    public void aboutUsFeedbackAndChat() throws Exception {
        signIn("13810900041", 1);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();

        clickable(root(about), "公司简介").performClick();
        // 公司简介 opens the web page screen.
        assertEquals(BaseUrlActivity.class.getName(), started().getComponent().getClassName());

        clickable(root(about), "意见反馈").performClick();
        FeedBackActivity feedback = next(FeedBackActivity.class);
        feedback.findViewById(R.id.btn_submit).performClick();
        // An empty submission is rejected before anything is sent.
        toast("请输入反馈内容");
        type(root(feedback), R.id.ev_notice, "希望增加夜间模式");
        // The counter follows the typed text: the feedback is 8 characters, so the count shows 8.
        assertTrue(((TextView) feedback.findViewById(R.id.tv_count)).getText().toString().contains("8"));
        Thread.sleep(600);
        feedback.findViewById(R.id.btn_submit).performClick();
        toast("提交成功");

        clickable(root(about), "在线客服").performClick();
        String[] asked = shadowOf(about).getLastRequestedPermission().requestedPermissions;
        // Opening the chat first asks for storage permission.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The grant is applied and the permission callback delivered by hand, after which the chat
        // conversation screen is started.
        about.onRequestPermissionsResult(5002, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MQConversationActivity.class.getName(), started().getComponent().getClassName());
    }
}
