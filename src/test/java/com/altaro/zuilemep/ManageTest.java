package com.altaro.zuilemep;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.quarevex.ManagePeiStateFragment;
import com.quarevex.ManagePeiZhuFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static com.altaro.zuilemep.OrderListsTest.call;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The manage tab and the pages it opens (statistics, address, stock, notices, delivery staff, assigning a courier to an order). */
public class ManageTest extends AppTestCase {

    @Test
    public void manageTabShowsShopStateAndCountsOpensItsPagesAndReloadsWhenShownAgain() throws Exception {
        login();
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        click(main, R.id.ll_bottom_manage);
        // The tab's figures arrive from network threads, so nothing is asserted until both the top
        // total and the shop state have been filled in.
        waitUntil(() -> "￥3909.00".equals(text(main, R.id.total_count_manage_top)) && "营业中".equals(text(main, R.id.state_tv_manage)));
        assertEquals("3909.00|12|6|2", text(main, R.id.total_count_manage) + "|" + text(main, R.id.undis_count_manage) + "|"
                + text(main, R.id.uncomplete_manage) + "|" + text(main, R.id.cancel_manage));

        GridView grid = main.findViewById(R.id.gridview_manage);
        // Grid items 0 to 3 open ManageActivity with these select values, so item 1 must carry
        // select 2.
        int[] selects = {0, 2, 3, 5};
        for (int i = 0; i < 4; i++) {
            grid.performItemClick(null, i, i);
            // getNextStartedActivity takes the intent off the queue, so each iteration sees only
            // the activity started by its own click.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(ManageActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(selects[i], next.getIntExtra("select", -1));
        }
        int[] rows = {R.id.ll_manage_order_all, R.id.ll_manage_order_bf, R.id.ll_manage_order_td};
        for (int i = 0; i < 3; i++) {
            click(main, rows[i]);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(ManageOrderActivity.class.getName(), next.getComponent().getClassName());
            // orderType is a string extra counted from 1, so the third row must carry "3".
            assertEquals(String.valueOf(i + 1), next.getStringExtra("orderType"));
        }
        click(main, R.id.ll_reserve);
        assertEquals(BusinessStatisticsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the shop closes elsewhere; showing the tab again shows it
        call(server, "appdistributor/shopstatus?status=1");
        click(main, R.id.ll_bottom_setting);
        // Advances the looper clock so delayed work from the tab switch runs before the manage tab
        // comes back.
        idleFor(500);
        click(main, R.id.ll_bottom_manage);
        waitUntil(() -> "停止营业".equals(text(main, R.id.state_tv_manage)));
    }

    @Test
    public void statisticsShowTheIncomeOfThePickedMonth() throws Exception {
        login();
        BusinessStatisticsActivity stats = open(BusinessStatisticsActivity.class, intent(BusinessStatisticsActivity.class));
        ListView list = stats.findViewById(R.id.info_list);
        // the current month's answer first: its rows, or the no-data dialog when that month has no income
        waitUntil(() -> list.getAdapter().getCount() > 0 || ShadowAlertDialog.getLatestAlertDialog() != null);
        click(stats, R.id.date_part);
        // The month picker is a PopupWindow, so it is taken from the application's shadow as the
        // latest popup shown.
        PopupWindow picker = shadowOf((android.app.Application) app()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        ((NumberPicker) picker.getContentView().findViewById(R.id.picker_year)).setValue(2026);
        ((NumberPicker) picker.getContentView().findViewById(R.id.picker_month)).setValue(11);
        click(picker.getContentView(), R.id.btn_confirm);
        // Confirming writes the picked year and month into the header in the form "2026年11月".
        assertEquals("2026年11月", text(stats, R.id.date_tv));
        waitUntil(() -> list.getAdapter().getCount() == 1); // the return of 11-08 is no income
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2026-11-20 ￥ 504.00", text(row, R.id.income_date_tv) + " " + text(row, R.id.amount_tv));
    }

    @Test
    public void addressPageShowsStoredAddressAndCoordinatesAndGoesBack() throws Exception {
        login();
        // select 2 is the address page, with its stored address and the two coordinates shown side
        // by side.
        ManageActivity page = open(ManageActivity.class, intent(ManageActivity.class).putExtra("select", 2));
        assertEquals("营业地址", text(page, R.id.t_middle));
        assertEquals("杭州市西湖区文三路100号 120.129365 30.279212", text(page, R.id.address_manage) + " "
                + text(page, R.id.zuobiaox_manage) + " " + text(page, R.id.zuobiaoy_manage));
        click(page, R.id.ll_back);
        // The back row finishes the activity rather than starting another one.
        assertTrue(page.isFinishing());
    }

    @Test
    public void stockListPagesAndARowsQuantityChangesWithItsLowStockMark() throws Exception {
        login();
        ManageActivity page = open(ManageActivity.class, intent(ManageActivity.class).putExtra("select", 3));
        LRecyclerView rv = page.findViewById(R.id.rv);
        // The first page holds 5 rows, and layOut is needed before row() because view holders
        // exist only for rows that have been laid out.
        waitUntil(() -> rv.getAdapter().getItemCount() == 5);
        layOut(rv);
        assertEquals("江南大曲 38度 250ml 45.00 8", text(row(rv, 2), R.id.name_kc_manage) + " "
                + text(row(rv, 2), R.id.price_kc_manage) + " " + text(row(rv, 2), R.id.number_kc_manage));
        // Row 2, whose quantity is 8, carries the low-stock drawable, while row 0 has none.
        assertNotNull(mark(rv, 2));
        assertNull(mark(rv, 0));
        // A 400 pixel upward drag reaches the list's end, so the count going from 5 to 7 shows
        // that page 2 added 2 rows.
        drag(rv, -400); // the bottom: page 2
        waitUntil(() -> rv.getAdapter().getItemCount() == 7);

        // Clicking a row opens an AlertDialog whose view is an EditText prefilled with that row's
        // quantity.
        row(rv, 2).performClick();
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText number = (EditText) shadowOf((android.app.AlertDialog) dialog).getView();
        assertEquals("8", number.getText().toString());
        number.setText("20");
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The layout is redone on every poll so the row view is bound again with the adapter's new
        // data.
        waitUntil(() -> {
            layOut(rv);
            return "20".equals(text(row(rv, 2), R.id.number_kc_manage));
        });
        assertNull(mark(rv, 2)); // the reused row drops its mark
        assertTrue(call(server, "appmanage/stock?page=1").contains("\"stockid\":\"3\",\"state\":\"1\",\"storagequantity\":\"20\""));
    }

    @Test
    public void emptyStockListShowsNoRows() throws Exception {
        login();
        // The seed list is emptied before the page opens, so its very first request already gets
        // no stocks.
        seedList("stocks").clear();
        ManageActivity page = open(ManageActivity.class, intent(ManageActivity.class).putExtra("select", 3));
        LRecyclerView rv = page.findViewById(R.id.rv);
        // An empty list gives no change to wait for, so the test simply lets the looper run for
        // 1.5 seconds before checking.
        long end = System.currentTimeMillis() + 1500; // the empty answer comes in meanwhile
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals("库存信息", text(page, R.id.t_middle));
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void noticesShowTitleDateAndTimeOfTheSystemNotices() throws Exception {
        login();
        ManageActivity page = open(ManageActivity.class, intent(ManageActivity.class).putExtra("select", 5));
        assertEquals("公告管理", text(page, R.id.t_middle));
        LRecyclerView rv = page.findViewById(R.id.rv);
        waitUntil(() -> rv.getAdapter().getItemCount() == 4); // the 4 system notices (type 1), newest first
        layOut(rv);
        assertEquals("系统升级通知 2026-12-15 09:00", text(row(rv, 0), R.id.name_notic_manage) + " "
                + text(row(rv, 0), R.id.date_notice_manage) + " " + text(row(rv, 0), R.id.time_notice_manage));
        assertEquals("配送规范提醒 2026-10-08 15:00", text(row(rv, 3), R.id.name_notic_manage) + " "
                + text(row(rv, 3), R.id.date_notice_manage) + " " + text(row(rv, 3), R.id.time_notice_manage));
    }

    @Test
    public void emptyNoticeListShowsTheDialog() throws Exception {
        login();
        // Unlike the empty stock list, which only shows no rows, an empty notice list must raise a
        // dialog.
        seedList("notices").clear();
        open(ManageActivity.class, intent(ManageActivity.class).putExtra("select", 5));
        waitForDialog("暂无公告信息！");
    }

    @Test
    public void expiredLoginOnStockAndStatisticsPagesTellsAndOpensLogin() throws Exception {
        // Instead of logging in, the value "expired" is stored under the same preference key that
        // login() fills.
        app().getSharedPreferences("userInfo", 0).edit().putString("token", "expired").commit();
        open(ManageActivity.class, intent(ManageActivity.class).putExtra("select", 3));
        waitForToast("登录失效");
        // Runs the looper clock past the delayed login-expired message, which starts LoginActivity
        // from the application context.
        idleFor(1500);
        assertEquals(LoginActivity.class.getName(), shadowOf((android.app.Application) app()).getNextStartedActivity().getComponent().getClassName());

        // Clears the recorded toasts so the second wait cannot be satisfied by the first page's
        // toast.
        ShadowToast.reset();
        // The token is written again so that the second page also starts from the expired value,
        // whatever the first page did with it.
        app().getSharedPreferences("userInfo", 0).edit().putString("token", "expired").commit();
        open(BusinessStatisticsActivity.class, intent(BusinessStatisticsActivity.class));
        waitForToast("登录失效");
        idleFor(1500);
        assertEquals(LoginActivity.class.getName(), shadowOf((android.app.Application) app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void httpErrorsOnNoticeAndStaffPagesCloseTheirSpinnersAndTell() throws Exception {
        login();
        // From here every request gets HTTP 500, and stopServer stops that failing server after
        // the test.
        serverFails();
        open(ManageActivity.class, intent(ManageActivity.class).putExtra("select", 5));
        // For the notice page (select 5) only the closing of its spinner is checked.
        waitUntil(() -> !spinnerShown());
        ManageActivity page = open(ManageActivity.class, intent(ManageActivity.class).putExtra("select", 1));
        // select 1 is the delivery staff page: its first list fails with a dialog, and the second
        // list, opened by tv_state_pei, fails with a toast.
        waitForDialog("请检查网络..");
        assertFalse(spinnerShown());
        click(page, R.id.tv_state_pei);
        idleFor(500);
        waitForToast("请检查网络..");
        assertFalse(spinnerShown());
    }

    @Test
    public void deliveryStaffShowBothListsAndAddACourierComesBackToThem() throws Exception {
        login();
        ManageActivity page = open(ManageActivity.class, intent(ManageActivity.class).putExtra("select", 1));
        // pageView keeps polling because the staff fragments are nested in child fragment managers
        // and get their views later.
        View zhu = pageView(page, ManagePeiZhuFragment.class);
        waitUntil(() -> "当前在线2人".equals(text(zhu, R.id.per_num_manage)));
        // courier() joins name, phone, staff number and duty state, in that order.
        assertEquals("陈师傅 15012340001 PS0101 在岗", courier(zhu, 0));
        assertEquals(3, ((ListView) zhu.findViewById(R.id.manage_listview)).getAdapter().getCount());

        click(page, R.id.tv_state_pei);
        // Lets the switch to the second list settle before that list's fragment view is looked up.
        idleFor(500);
        View state = pageView(page, ManagePeiStateFragment.class);
        waitUntil(() -> "当前在线1人".equals(text(state, R.id.per_num_manage)));
        assertEquals("许诺 15012340005 ZB0202 下班", courier(state, 1));

        click(page, R.id.add_pei);
        assertEquals(AddManageActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        AddManageActivity add = open(AddManageActivity.class, intent(AddManageActivity.class));
        ((EditText) add.findViewById(R.id.et_name_add)).setText("赵师傅");
        ((EditText) add.findViewById(R.id.et_phone_add)).setText("15012340009");
        click(add, R.id.commit_add_manage);
        // Submitting starts ManageActivity with select 1, and Robolectric does not launch it, so
        // the test reopens it from that intent.
        Intent back = waitForStarted(add);
        assertEquals(1, back.getIntExtra("select", -1));
        ManageActivity again = open(ManageActivity.class, back);
        View list = pageView(again, ManagePeiZhuFragment.class);
        waitUntil(() -> ((ListView) list.findViewById(R.id.manage_listview)).getAdapter() != null
                && ((ListView) list.findViewById(R.id.manage_listview)).getAdapter().getCount() == 4);
        assertEquals("赵师傅 15012340009 PS0203 下班", courier(list, 3));
    }

    @Test
    public void addingACourierWhosePhoneIsThereIsRefused() throws Exception {
        login();
        AddManageActivity add = open(AddManageActivity.class, intent(AddManageActivity.class));
        ((EditText) add.findViewById(R.id.et_name_add)).setText("陈二");
        ((EditText) add.findViewById(R.id.et_phone_add)).setText("15012340001");
        click(add, R.id.commit_add_manage);
        waitForDialog("手机号已存在");
        // A refused phone number starts no activity and leaves the form open for editing.
        assertNull(shadowOf(add).getNextStartedActivity());
        assertFalse(add.isFinishing());
    }

    @Test
    public void assigningAnOwnCourierToAWaitingOrderRecordsItAndOpensTheOrdersDetail() throws Exception {
        login();
        ManageActivity page = open(ManageActivity.class, intent(ManageActivity.class)
                .putExtra("select", 6).putExtra("orderId", "1").putExtra("order", order("2026121609150001")));
        // The chooser fragment sits directly in the manage_activity container, not inside a child
        // fragment manager, so pageView is not used.
        View chose = page.getSupportFragmentManager().findFragmentById(R.id.manage_activity).getView();
        waitUntil(() -> "当前在线2人".equals(text(chose, R.id.choose_person_num)));
        ((ListView) chose.findViewById(R.id.choose_person_listview)).performItemClick(null, 1, 1);
        waitForDialog("是否指派林师傅派送此订单");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = waitForStarted(page);
        // Polled, since the assignment request is answered off the main thread; the order leaving
        // the waiting list means it was recorded.
        waitUntil(() -> !call(server, "appdistributor/orderlist?ordertype=1&sendstatus=1").contains("2026121609150001"));
        assertTrue(call(server, "appdtrinfo/searchinfo?search=2026121609150001").contains("\"rushname\":\"林师傅\""));

        OrderDetailActivity detail = open(OrderDetailActivity.class, next);
        assertEquals("2026121609150001", text(detail, R.id.order_no_tv));
        ListView log = detail.findViewById(R.id.deliver_status_list);
        waitUntil(() -> log.getAdapter() != null);
        // The detail's delivery log must open with the assigned courier's acceptance.
        assertEquals("配送员 林师傅 已接单", text(log.getAdapter().getView(0, null, log), R.id.log_context_tv));
    }

    @Test
    public void courierListOrAssignmentRefusedForAnExpiredLoginIsTold() throws Exception {
        String token = login();
        ManageActivity page = open(ManageActivity.class, intent(ManageActivity.class)
                .putExtra("select", 6).putExtra("orderId", "1").putExtra("order", order("2026121609150001")));
        View chose = page.getSupportFragmentManager().findFragmentById(R.id.manage_activity).getView();
        waitUntil(() -> "当前在线2人".equals(text(chose, R.id.choose_person_num)));
        // Signing out after the list has loaded means the list is shown while the assignment
        // itself is refused.
        call(server, "appdistributor/signout?token=" + token);
        ((ListView) chose.findViewById(R.id.choose_person_listview)).performItemClick(null, 1, 1);
        waitForDialog("是否指派林师傅派送此订单");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("指派失败");

        // Opening the chooser again with the signed-out token makes loading the courier list fail
        // as well, this time with a dialog.
        open(ManageActivity.class, intent(ManageActivity.class).putExtra("select", 6).putExtra("orderId", "1"));
        waitForDialog("获取信息失败..");
        assertFalse(spinnerShown());
    }

    // ---- helpers ----


    private static View row(LRecyclerView rv, int i) {
        // Returns null for a position that has not been laid out, which is why the callers run
        // layOut first.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static Object mark(LRecyclerView rv, int i) {
        // A missing low-stock mark shows as a null drawable, so tests can assert its presence with
        // assertNotNull or assertNull.
        return ((ImageView) row(rv, i).findViewById(R.id.warning_kc_manmage)).getDrawable();
    }

    private static void layOut(View v) {
        // An exact size of 720 by 20000 is tall enough for the recycler view to lay out and bind
        // every row at once, up to the 7 rows used here.
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 20000);
    }

    /** A slow finger drag: dy < 0 pushes the list up towards its bottom. */
    private static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at (100, 500); with dy -400 the moves reach y 400, 300, 200 and
        // 100, spaced 100 ms apart.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        for (int i = 1; i <= 4; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100, 500 + dy * i / 4, 0));
        // The release comes 2000 ms after the press, at the full offset, so the drag ends slowly.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, 500 + dy, 0));
    }

    private static View pageView(FragmentActivity a, Class<?> type) {
        // A one-slot array lets the polling lambda hand the match back to this method.
        Fragment[] found = new Fragment[1];
        waitUntil(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments())
                for (Fragment c : f.getChildFragmentManager().getFragments()) if (type.isInstance(c) && c.getView() != null) found[0] = c;
            return found[0] != null;
        });
        return found[0].getView();
    }

    private static String courier(View page, int i) {
        ListView list = page.findViewById(R.id.manage_listview);
        View row = list.getAdapter().getView(i, null, list);
        return text(row, R.id.people_choose) + " " + text(row, R.id.tel_choose) + " " + text(row, R.id.num_choose) + " " + text(row, R.id.state_choose);
    }

    /** The stand-in's seeded list of that name, to empty it for a test. */
    @SuppressWarnings("unchecked")
    private List<Object> seedList(String name) throws Exception {
        Field seed = server.getClass().getDeclaredField("seed");
        seed.setAccessible(true);
        Object s = seed.get(server);
        Field list = s.getClass().getDeclaredField(name);
        list.setAccessible(true);
        return (List<Object>) list.get(s);
    }
}
