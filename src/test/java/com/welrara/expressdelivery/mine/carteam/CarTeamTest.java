/*
 * Robolectric tests of 我的车队 for a signed-in car owner: adding a car from the add menu, adding a
 * driver whose car is made from the driver form, editing and deleting rows, and opening chat after
 * storage permission. The helpers find a list page by its fragment class and read the rows a page
 * shows. They drive the wheel picker in the newest dialog and open the add menu's dialog fragment.
 * Lists and picker data come from the server, so lookups wait in waitFor loops rather than
 * asserting at once. editKeepsEachRowAndDeleteRemovesIt seeds cars and a driver through backend
 * calls before opening the team screen, so the first load shows them.
 */
package com.welrara.expressdelivery.mine.carteam;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.view.WheelColumn;
import com.common.widget.itemview.BaseItemLayout;
import com.welrara.expressdelivery.goods.Screens;
import com.welrara.expressdelivery.MainActivity;
import com.welrara.expressdelivery.R;
import com.welrara.expressdelivery.mine.MineFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CarTeamTest extends Screens {

    /** Opens 我的车队 from the Mine tab's car menu. */
    static MyCarteamActivity openTeam(MainActivity main) {
        ((BaseItemLayout) openTab(main, 4, MineFragment.class).getView().findViewById(R.id.item_cars)).getViewList().get(2).performClick();
        // Index 2 of the car menu's item list is the entry whose click is expected to start
        // MyCarteamActivity.
        return next(MyCarteamActivity.class);
    }

    /** The list page of the team screen showing this kind of row. */
    static View teamPage(MyCarteamActivity team, Class<? extends Fragment> kind) {
        // Checks every fragment the team activity holds and returns the view of the first one of
        // the given class. If none is attached, it throws AssertionError so the test fails with
        // the class name rather than a later null pointer.
        for (Fragment f : team.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    /** The rows a list page shows (runs frames so the list lays out; rows on their way out don't count). */
    static List<View> shownRows(View page) {
        // Runs main-looper work due within 50 ms so pending layout and adapter updates show up as
        // children before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        List<View> rows = new ArrayList<>();
        RecyclerView list = page.findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows without tv_one are skipped. A row still animating out after a delete has
            // adapter position NO_POSITION, so an emptied list reads as empty even while that view
            // is still a child.
            if (row.findViewById(R.id.tv_one) != null && list.getChildViewHolder(row).getAdapterPosition() != RecyclerView.NO_POSITION) {
                rows.add(row);
            }
        }
        return rows;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The one-slot array lets the lambda store its find. Each round rereads the shown rows, and if
     * two rows carry the same first text, the last one wins.
     */
    static View teamRow(View page, String first) {
        View[] found = new View[1];
        waitFor(() -> {
            for (View r : shownRows(page)) {
                if (text(r, R.id.tv_one).equals(first)) found[0] = r;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens a picker and confirms its row pos. */
    static void pick(View opener, int pos) {
        opener.performClick();
        choose(pos);
    }

    /** Confirms row pos in the picker that is showing. */
    static void choose(int pos) {
        // The picker is taken to be the most recently created dialog. Only the first wheel column
        // found is set, with pos passed as both position and id, and then the view tagged "submit"
        // confirms it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        List<View> columns = new ArrayList<>();
        collect(root, columns);
        ((WheelColumn) columns.get(0)).performItemClick(null, pos, pos);
        root.findViewWithTag("submit").performClick();
    }

    /** Taps a picker's opener until its list has come from the server and the picker shows. */
    static void pickLoaded(View opener, int pos) {
        // The opener is clicked again on every round because the picker only opens once its list
        // has arrived. The loop ends when the latest dialog is showing.
        waitFor(() -> {
            clickAgain(opener);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        choose(pos);
    }

    /**
     * Depth-first and pre-order, so wheel columns come out in layout order and index 0 is the
     * first column in the tree.
     */
    private static void collect(View v, List<View> out) {
        if (v instanceof WheelColumn) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Opens the add menu and taps one of its items. */
    static void menu(MyCarteamActivity team, int item) {
        team.findViewById(R.id.ll_create).performClick();
        AddMemberDialog[] dialog = new AddMemberDialog[1];
        // The assignment inside the condition keeps the fragment tagged "EditDialogFragment" once
        // it exists. The wait also needs its Dialog, since the item is looked up in that dialog's
        // views.
        waitFor(() -> (dialog[0] = (AddMemberDialog) team.getSupportFragmentManager().findFragmentByTag("EditDialogFragment")) != null
                && dialog[0].getDialog() != null);
        dialog[0].getDialog().findViewById(item).performClick();
    }

    /** Fills the car form: plate 苏 + E + rest, 厢式车, 4.2米, 私有 (the lists wait for the server). */
    static void fillCar(InsertCarActivity form, String rest) {
        // Province row 19 and city row 4 give the 苏 and E of the plate described above. Only the
        // vehicle type list waits for the server through pickLoaded; size and ownership use plain
        // pick.
        pick(form.findViewById(R.id.tv_choose_province), 19);
        pick(form.findViewById(R.id.tv_choose_city), 4);
        type(form.getWindow().getDecorView(), R.id.ev_card, rest);
        pickLoaded(form.findViewById(R.id.tv_choose_type), 0);
        pick(form.findViewById(R.id.tv_choose_size), 0);
        pick(form.findViewById(R.id.tv_choose_from), 0);
    }

    @Test
    public void addCarFromMenuShowsInCarList() throws Exception {
        MyCarteamActivity team = openTeam(signIn("13800100001", 2));
        View cars = teamPage(team, TeamCarListFragment.class);
        // A new owner has no cars, so the empty view must show before anything is added.
        waitFor(() -> cars.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);

        menu(team, R.id.more_window_find);
        InsertCarActivity form = next(InsertCarActivity.class);
        fillCar(form, "12");
        form.findViewById(R.id.btn_save).performClick();
        // A two-character plate rest is refused with this toast and the form stays open, so the
        // same form is retyped and saved again.
        assertTrue(ShadowToast.showedToast("请选择输入正确的车牌号"));
        type(form.getWindow().getDecorView(), R.id.ev_card, "12345");
        clickAgain(form.findViewById(R.id.btn_save));
        waitFor(() -> ShadowToast.showedToast("车辆发布成功"));

        // The plate row joins the picked province and city with the typed rest, and type and
        // length share tv_three.
        View row = teamRow(cars, "苏E12345");
        assertEquals("私有", text(row, R.id.tv_two));
        assertEquals("厢式车 4.2米", text(row, R.id.tv_three));
        ((ViewPager) team.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Moves the pager to page 1 and reads the car page once more after the switch, with no
        // assertion on the result.
        shownRows(cars);
    }

    @Test
    public void addDriverAddingItsCarFirst() throws Exception {
        MyCarteamActivity team = openTeam(signIn("13800100002", 2));
        menu(team, R.id.more_window_create);
        InsertDriverActivity form = next(InsertDriverActivity.class);
        View root = form.getWindow().getDecorView();
        form.findViewById(R.id.tv_choose_car).performClick();
        // The driver form needs a car, and a new owner has none, so the car chooser only shows
        // this toast.
        assertTrue(ShadowToast.showedToast("暂无车辆可供选择"));

        form.findViewById(R.id.tv_add_car).performClick();
        InsertCarActivity car = next(InsertCarActivity.class);
        fillCar(car, "54321");
        car.findViewById(R.id.btn_save).performClick();
        waitFor(() -> ShadowToast.showedToast("车辆发布成功"));
        // Saving a car started from the driver form finishes that form, returning to the driver
        // form whose typed fields are filled next.
        assertTrue(car.isFinishing());

        type(root, R.id.ev_name, "张三");
        type(root, R.id.ev_phone, "1380010");
        form.findViewById(R.id.btn_save).performClick();
        // A seven-digit phone is refused; the eleven-digit one typed next is accepted.
        assertTrue(ShadowToast.showedToast("请输入正确的手机号"));
        type(root, R.id.ev_phone, "13800100022");
        // The car list is fetched when the chooser opens, so it is waited for through pickLoaded.
        // Row 0 is the car just added.
        pickLoaded(form.findViewById(R.id.tv_choose_car), 0);
        assertEquals("苏E54321", text(root, R.id.tv_choose_car));
        clickAgain(form.findViewById(R.id.btn_save));
        waitFor(() -> ShadowToast.showedToast("司机发布成功"));

        View row = teamRow(teamPage(team, TeamDriverListFragment.class), "张三");
        assertEquals("13800100022", text(row, R.id.tv_two));
        assertEquals("苏E54321", text(row, R.id.tv_three));
    }

    @Test
    public void editKeepsEachRowAndDeleteRemovesIt() throws Exception {
        String mobile = "13800100003";
        MainActivity main = signIn(mobile, 2);
        backend.call(mobile, "Order/add_car.html", fields("car_idnum", "京A11111", "car_type", "1", "car_long", "1", "car_from", "1"));
        backend.call(mobile, "Order/add_car.html", fields("car_idnum", "京B22222", "car_type", "2", "car_long", "2", "car_from", "2"));
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> seeded = (List<Map<String, Object>>) backend.call(mobile, "Selectorder/team_cars.html", fields());
        // The driver is tied to the first car team_cars returns; "" + turns the id into a string
        // whatever type the backend returned.
        backend.call(mobile, "Order/add_driver.html", fields("car_id", "" + seeded.get(0).get("id"), "driver_name", "王五", "driver_phone", "13800100033"));
        MyCarteamActivity team = openTeam(main);
        View drivers = teamPage(team, TeamDriverListFragment.class);
        View cars = teamPage(team, TeamCarListFragment.class);

        teamRow(drivers, "王五").findViewById(R.id.btn_edit).performClick();
        EditDriverActivity editDriver = next(EditDriverActivity.class);
        assertEquals("13800100033", text(editDriver.getWindow().getDecorView(), R.id.ev_phone));
        type(editDriver.getWindow().getDecorView(), R.id.ev_name, "王五五");
        // Picker row 1 moves the driver to 京B22222, which the delete below relies on.
        pickLoaded(editDriver.findViewById(R.id.tv_choose_car), 1);
        editDriver.findViewById(R.id.btn_save).performClick();
        waitFor(() -> ShadowToast.showedToast("司机编辑成功"));
        assertEquals("京B22222", text(teamRow(drivers, "王五五"), R.id.tv_three));
        // Editing must update the row in place: still one driver row.
        assertEquals(1, shownRows(drivers).size());

        teamRow(cars, "京A11111").findViewById(R.id.btn_edit).performClick();
        EditCarActivity editCar = next(EditCarActivity.class);
        // The plate field holds only the part after the province and city, so 京A11111 shows 11111.
        assertEquals("11111", text(editCar.getWindow().getDecorView(), R.id.ev_card));
        type(editCar.getWindow().getDecorView(), R.id.ev_card, "33333");
        pickLoaded(editCar.findViewById(R.id.tv_choose_type), 2);
        pick(editCar.findViewById(R.id.tv_choose_size), 2);
        pick(editCar.findViewById(R.id.tv_choose_from), 1);
        editCar.findViewById(R.id.btn_save).performClick();
        waitFor(() -> ShadowToast.showedToast("车辆编辑成功"));
        View edited = teamRow(cars, "京A33333");
        assertEquals("租赁", text(edited, R.id.tv_two));
        // Type row 2, size row 2 and ownership row 1 give 高栏车, 9.6米 and 租赁.
        assertEquals("高栏车 9.6米", text(edited, R.id.tv_three));
        assertEquals(2, shownRows(cars).size());

        // a car that a driver drives can't go; once the driver is gone it can
        teamRow(cars, "京B22222").findViewById(R.id.btn_delete).performClick();
        // 京B22222 is the car the edited driver now drives.
        waitFor(() -> ShadowToast.showedToast("车辆删除失败"));
        teamRow(drivers, "王五五").findViewById(R.id.btn_delete).performClick();
        waitFor(() -> ShadowToast.showedToast("司机删除成功"));
        // The retry waits until the driver row is gone from the page, not just for the toast.
        waitFor(() -> shownRows(drivers).isEmpty());
        clickAgain(teamRow(cars, "京B22222").findViewById(R.id.btn_delete));
        waitFor(() -> ShadowToast.showedToast("车辆删除成功"));
        waitFor(() -> shownRows(cars).size() == 1);
    }

    @Test
    public void menuChatOpensOnceStorageIsAllowed() throws Exception {
        MyCarteamActivity team = openTeam(signIn("13800100004", 2));
        menu(team, R.id.more_window_chat);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(team).getLastRequestedPermission();
        // The chat menu item first asks for WRITE_EXTERNAL_STORAGE; the chat does not open before
        // the grant.
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // the system's permission screen (recorded as started) asks the user, who allows it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Every recorded permission-screen start is drained, so that next() afterwards finds the
        // chat activity and not a permission intent.
        while (app.peekNextStartedActivity() != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(app.peekNextStartedActivity().getAction())) {
            app.getNextStartedActivity();
        }
        shadowOf(team).grantPermissions(asked.requestedPermissions);
        // The grant is recorded and the activity's result callback is called directly with
        // PERMISSION_GRANTED, which is what makes the chat screen start.
        team.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        next(com.meiqia.meiqiasdk.activity.MQConversationActivity.class);

        Thread.sleep(520);
        // Permission is already granted, so this second tap must open the chat directly with no
        // new request or result.
        menu(team, R.id.more_window_chat);
        next(com.meiqia.meiqiasdk.activity.MQConversationActivity.class);
    }
}
