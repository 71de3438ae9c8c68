/*
 * Tests the centre popup opened from the main screen's search button. Its labels depend on user
 * type: a goods owner sees publish-goods and find-car, a car owner publish-car and find-goods. For
 * verified users, find switches the main tab and removes the popup, while create opens the
 * matching publish screen. An unverified user's create shows a prompt that leads to verification
 * and the mine tab.
 */
package com.welrara.expressdelivery.dialog;

import android.widget.TextView;

import com.common.widget.dialog.CommonDialog;
import com.welrara.expressdelivery.AppTest;
import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.car.CarGoodsFragment;
import com.welrara.expressdelivery.car.CreateCarsActivity;
import com.welrara.expressdelivery.goods.CreateGoodsActivity;
import com.welrara.expressdelivery.goods.GoodsFragment;
import com.welrara.expressdelivery.mine.MineFragment;
import com.welrara.expressdelivery.mine.verify.MyVerifyActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CenterDialogTest extends AppTest {

    /** Opens the quick publish/find popup and waits for the user type's buttons. */
    private static CenterDialog open(MainActivity main, String create) throws InterruptedException {
        Thread.sleep(550); // the search button ignores a second click within 500 ms
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the location permission request
        main.findViewById(R.id.search).performClick();
        // The popup is a fragment found by its tag, and the wait covers its being added some time
        // after the click.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("CenterDialogFragment") != null);
        CenterDialog dialog = (CenterDialog) main.getSupportFragmentManager().findFragmentByTag("CenterDialogFragment");
        TextView createButton = dialog.getDialog().findViewById(R.id.more_window_create);
        // The create label shows which user type the popup loaded, so waiting for it means the
        // buttons act for that type.
        waitFor(() -> create.equals(createButton.getText().toString()));
        return dialog;
    }

    /**
     * Creates the user with the given type, approves its verification, then logs in and returns
     * the main screen.
     */
    private static MainActivity verified(String mobile, int type) {
        backend.createUser(mobile, "123456", "用户", type);
        backend.reviewVerify(mobile, 1, true);
        return logIn(mobile);
    }

    @Test
    public void verifiedGoodsOwnerPublishesGoodsOrFindsCars() throws Exception {
        MainActivity main = verified("13800000501", 1);
        CenterDialog dialog = open(main, "快速发货");
        assertEquals("快速找车", ((TextView) dialog.getDialog().findViewById(R.id.more_window_find)).getText().toString());
        dialog.getDialog().findViewById(R.id.more_window_find).performClick();
        // Find switches the main tab to the car list and removes the popup.
        waitFor(() -> shown(main) instanceof CarGoodsFragment && !dialog.isAdded());

        CenterDialog again = open(main, "快速发货");
        again.getDialog().findViewById(R.id.more_window_create).performClick();
        next(CreateGoodsActivity.class);
        // Create opens the goods publish screen, and the main tab moves to goods.
        waitFor(() -> shown(main) instanceof GoodsFragment);
    }

    @Test
    public void verifiedCarOwnerPublishesCarsOrFindsGoods() throws Exception {
        MainActivity main = verified("13800000502", 2);
        CenterDialog dialog = open(main, "发布车源");
        dialog.getDialog().findViewById(R.id.more_window_create).performClick();
        next(CreateCarsActivity.class);
        waitFor(() -> shown(main) instanceof CarGoodsFragment);

        CenterDialog again = open(main, "发布车源");
        assertEquals("快速找货", ((TextView) again.getDialog().findViewById(R.id.more_window_find)).getText().toString());
        again.getDialog().findViewById(R.id.more_window_find).performClick();
        waitFor(() -> shown(main) instanceof GoodsFragment && !again.isAdded());
    }

    /** An unverified user is sent to verification (and the 我的 tab); the close button closes the popup. */
    @Test
    public void unverifiedUserIsSentToVerifyAndCloseCloses() throws Exception {
        MainActivity main = signIn("13800000503", 1);
        CenterDialog dialog = open(main, "快速发货");
        dialog.getDialog().findViewById(R.id.ll_close).performClick();
        waitFor(() -> !dialog.isAdded());

        CenterDialog again = open(main, "快速发货");
        again.getDialog().findViewById(R.id.more_window_create).performClick();
        // The prompt may be registered with the popup's child fragments or with the activity's, so
        // both are checked.
        waitFor(() -> again.getChildFragmentManager().findFragmentByTag("CommonDialog") != null
                || main.getSupportFragmentManager().findFragmentByTag("CommonDialog") != null);
        CommonDialog prompt = (CommonDialog) (again.getChildFragmentManager().findFragmentByTag("CommonDialog") != null
                ? again.getChildFragmentManager().findFragmentByTag("CommonDialog")
                : main.getSupportFragmentManager().findFragmentByTag("CommonDialog"));
        // The confirm button reads as go-verify for an unverified user.
        assertEquals("去认证", ((TextView) prompt.getView().findViewById(R.id.tv_common_dialog_submit)).getText().toString());
        prompt.getView().findViewById(R.id.tv_common_dialog_submit).performClick();
        next(MyVerifyActivity.class);
        waitFor(() -> shown(main) instanceof MineFragment && !again.isAdded());
    }
}
