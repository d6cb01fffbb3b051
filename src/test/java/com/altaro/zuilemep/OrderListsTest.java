/*
 * Drives MainActivity's bottom tabs and its two ViewPagers of order lists against the server: four
 * pages under the new-orders strip and five under the processed strip. It checks which order ids
 * each list shows and in what order. Ids are read by rows, which forces a tall layout so every row
 * has a view holder, then parses the tail of each row's order number. Server state is changed
 * directly with call. The app is then made to reload by a pull-down drag, a local broadcast, or a
 * fragment rebuilt by the pager. The static helpers are also imported by OrderTest.
 */
package com.altaro.zuilemep;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.adapter.OrderMessageListAdapter;
import com.adapter.ReserverAdapter_dis;
import com.adapter.UnusalAdapter;
import com.bean.OrderInfoList;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.Gson;
import com.renbera.retrofit.bean.Notice;
import com.quarevex.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs, the two order pagers and their nine lists. */
public class OrderListsTest extends AppTestCase {

    @Test
    public void tabsSwitchPagesHeaderFollowsUnreadAndBackTwiceExits() throws Exception {
        login();
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        TextView title = main.findViewById(R.id.t_middle);
        waitUntil(() -> main.findViewById(R.id.red_news).getVisibility() == View.VISIBLE); // 3 unread order messages
        assertEquals("新订单", title.getText().toString());
        // The new-orders tab is the start page and is the only one that shows both the search
        // button and the message button.
        assertTrue(shown(main, FragmentMainNew.class) && main.findViewById(R.id.ll_back).isShown() && main.findViewById(R.id.iv_right).isShown());
        click(main, R.id.ll_back);
        assertEquals(SearchActivity.class, next(main));
        click(main, R.id.iv_right);
        assertEquals(MessageActivity.class, next(main));

        // tap idles half a second after the click so the fragment switch and title change have run
        // before they are read.
        tap(main, R.id.ll_bottom_processed);
        assertEquals("已处理", title.getText().toString());
        // The red dot stays up on the processed tab but, like the search and message buttons, is
        // hidden on the manage tab.
        assertTrue(shown(main, FragmentMainDispose.class) && !shown(main, FragmentMainNew.class) && main.findViewById(R.id.red_news).isShown());
        tap(main, R.id.ll_bottom_manage);
        assertEquals("管理", title.getText().toString());
        assertTrue(shown(main, FragmentMainManage.class) && !shown(main, FragmentMainDispose.class));
        assertFalse(main.findViewById(R.id.ll_back).isShown() || main.findViewById(R.id.iv_right).isShown() || main.findViewById(R.id.red_news).isShown());
        tap(main, R.id.ll_bottom_setting);
        assertEquals("设置", title.getText().toString());
        assertTrue(shown(main, FragmentMainSetting.class) && !shown(main, FragmentMainManage.class));

        // back once: a hint and the screen stays; again within 2 s: the app closes
        back(main);
        // The first back press only shows the hint toast, so the activity must not be finishing
        // yet.
        assertEquals("再按一次返回键,可直接退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());

        // with every order message read, the red dot stays hidden
        for (String id : new String[]{"5", "6", "8"}) call(server, "appmanage/messagesign?id=" + id);
        // After the three unread messages are marked read on the server, a fresh MainActivity must
        // store "0" under orderMesageCount in userInfo. The wait covers that asynchronous refresh
        // before the dot is checked.
        MainActivity again = open(MainActivity.class, intent(MainActivity.class));
        waitUntil(() -> "0".equals(app().getSharedPreferences("userInfo", 0).getString("orderMesageCount", "")));
        assertEquals(View.GONE, again.findViewById(R.id.red_news).getVisibility());
    }

    @Test
    public void pagersShowEachListWithOnlyItsOrders() throws Exception {
        login();
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        int[] newTabs = {R.id.ll_bottom_main1, R.id.ll_bottom_main2, R.id.ll_bottom_main3, R.id.ll_bottom_main_wuliu};
        Class<?>[] newLists = {NewAllFragment.class, NewDeliveryFragment.class, NewReserverFragment.class, NewLogisticsFragment.class};
        // Expected ids in list order per page. The all page shows only its first five, so order 6
        // from the reserve page is missing there until a second page loads.
        Integer[][] newOrders = {{1, 2, 9, 5, 12}, {1, 2}, {5, 6}, {9, 12}};
        // The new-orders pager must hold exactly the four pages stepped through below.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.fragment1_1_viewPager)).getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            pageShows(main, FragmentMainNew.class, newTabs[i], i, newLists[i], newOrders[i]);
            // a waiting order shows its order time without ".0"
            if (i == 0) assertEquals("2026-12-16 09:15:22 商家待发货 ", rowText(list(main, NewAllFragment.class), 0, R.id.state_detail));
        }

        tap(main, R.id.ll_bottom_processed);
        int[] disTabs = {R.id.ll_bottom_main1, R.id.ll_bottom_main2, R.id.ll_bottom_main3, R.id.ll_bottom_main_wuliu, R.id.ll_bottom_main5};
        Class<?>[] disLists = {DisAllFragment.class, DisDeliveryFragment.class, DisReserverFragment.class, DisLogisticsFragment.class, BackOrderFragment.class};
        // Returned orders 4 and 8 also appear on the delivery and reserve pages, and logistics
        // order 11 lies beyond the all page's first five. The fifth page is therefore not a split
        // of the all page.
        Integer[][] disOrders = {{10, 3, 7, 4, 8}, {3, 4}, {7, 8}, {10, 11}, {4, 8}};
        // The processed pager must hold five pages, one more than the new-orders pager.
        assertEquals(5, ((ViewPager) main.findViewById(R.id.fragment1_2_viewPager)).getAdapter().getCount());
        for (int i = 0; i < 5; i++) pageShows(main, FragmentMainDispose.class, disTabs[i], i, disLists[i], disOrders[i]);
    }

    @Test
    public void listPagesToTheEndReloadsOnPullAndBroadcastAndOpensDetail() throws Exception {
        login();
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        LRecyclerView rv = list(main, NewAllFragment.class);
        // The all page's first answer holds five orders, which the following drag extends.
        waitUntil(() -> rows(rv).equals(Arrays.asList(1, 2, 9, 5, 12)));
        drag(rv, -400); // reaching the bottom loads page 2
        waitUntil(() -> rows(rv).equals(Arrays.asList(1, 2, 9, 5, 12, 6)));
        drag(rv, -400); // pageNumber == totalPages: no further request (no waiting spinner)
        // The latest dialog is the loading spinner; it must be hidden after the extra drag, which
        // shows no request went out.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(6, rows(rv).size());

        // With order 1 taken on the server, the reload of page 1 no longer holds it. Order 6 moves
        // up from page 2 into page 1, so the list is five rows, not six.
        call(server, "app/Psyordermgr/takingOrder?OrderId=1&markiId=101");
        drag(rv, 400); // pull-down reloads page 1
        waitUntil(() -> rows(rv).equals(Arrays.asList(2, 9, 5, 12, 6)));

        call(server, "app/Psyordermgr/takingOrder?OrderId=2&markiId=102");
        // The action_refresh local broadcast is a second reload trigger; order 2, taken just
        // before, must drop out.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("action_refresh"));
        waitUntil(() -> rows(rv).equals(Arrays.asList(9, 5, 12, 6)));

        // The first row is now order 9; its click starts OrderDetailActivity with the order number
        // and the whole order as extras.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // peek reads the intent without consuming it, so next can still take the same intent
        // afterwards.
        Intent detail = shadowOf(main).peekNextStartedActivity();
        assertEquals(OrderDetailActivity.class, next(main));
        assertEquals("2026121408200009", detail.getStringExtra("orderno"));
        assertEquals("郑浩", ((com.renbera.retrofit.bean.Order) detail.getSerializableExtra("order")).name);
    }

    @Test
    public void failedLoadMoreAsksForThatPageAgainAndARebuiltListStartsAtPageOne() throws Exception {
        login();
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        tap(main, R.id.ll_bottom_processed);
        LRecyclerView rv = list(main, DisAllFragment.class);
        waitUntil(() -> rows(rv).equals(Arrays.asList(10, 3, 7, 4, 8)));
        // While requests fail, the page-2 drag must end with the spinner hidden and no row added.
        serverFails();
        drag(rv, -400); // page 2 gets an HTTP error
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        serverBack();
        // After recovery, the next drag must ask for page 2 again, so order 11 appears exactly
        // once.
        drag(rv, -400);
        waitUntil(() -> rows(rv).equals(Arrays.asList(10, 3, 7, 4, 8, 11)));

        // two pages away the list's view goes; one page away it is built again, from page 1
        ViewPager pager = main.findViewById(R.id.fragment1_2_viewPager);
        pager.setCurrentItem(3, false); // as a swipe ends (a smooth scroll ends only when drawn)
        // Idling lets the pager destroy the all page's view, which now sits more than one page
        // from the current item.
        idleFor(500);
        pager.setCurrentItem(1, false);
        LRecyclerView rebuilt = list(main, DisAllFragment.class);
        // A different view object proves the list was rebuilt, and its rows must restart from page
        // 1, dropping order 11.
        assertNotSame(rv, rebuilt);
        waitUntil(() -> rows(rebuilt).equals(Arrays.asList(10, 3, 7, 4, 8)));
    }

    @Test
    public void reusedRowsKeepNothingOfTheOrderOrNoticeShownBefore() {
        Gson gson = new Gson();
        // The first order has a phone and status 4; the second has neither phone nor delivery
        // data. Binding the second into the first's view must clear what the first turned on.
        List<OrderInfoList> orders = Arrays.asList(
                gson.fromJson("{orderType:'1',orderStatus:'4',markiPhone:'15012340001',orderDate:'2026-12-16 09:15:22',appAddressParam:{}}", OrderInfoList.class),
                gson.fromJson("{orderType:'1',orderStatus:'9',orderDate:'2026-12-16 09:20:00',appAddressParam:{}}", OrderInfoList.class));
        FrameLayout parent = new FrameLayout(app());
        ReserverAdapter_dis dispose = new ReserverAdapter_dis(app(), orders);
        // Passing row 0's view as convertView for position 1 reuses it, as a ListView does when it
        // recycles rows.
        View row = dispose.getView(1, dispose.getView(0, null, parent), parent);
        assertEquals(View.GONE, row.findViewById(R.id.state_detail_phone).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.delivery_time).getVisibility());
        orders.get(0).setOrderStatus("10"); // cancelled: the cancellation block shows
        UnusalAdapter unusual = new UnusalAdapter(app(), orders);
        row = unusual.getView(1, unusual.getView(0, null, parent), parent);
        assertEquals(View.GONE, row.findViewById(R.id.ll_unusual_message).getVisibility());

        OrderMessageListAdapter notices = new OrderMessageListAdapter(app());
        notices.setDataList(Arrays.asList(gson.fromJson("{messagetitle:'新订单',messagedate:'2026-12-16 09:15:22',orderno:'2026121609150001'}", Notice.class), new Notice()));
        // One holder bound first to a filled notice and then to an empty Notice must end with all
        // three texts empty, so the joined string is just the two separators.
        RecyclerView.ViewHolder holder = notices.onCreateViewHolder(parent, 0);
        notices.onBindViewHolder(holder, 0);
        notices.onBindViewHolder(holder, 1);
        assertEquals("||", text(holder.itemView, R.id.msg_title) + "|" + text(holder.itemView, R.id.time_tv) + "|" + text(holder.itemView, R.id.order_no_tv));
    }

    @Test
    public void refreshWithNoOrdersLeftEmptiesTheList() throws Exception {
        login();
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        // Both delivery orders are first confirmed on the list, so the empty result below comes
        // from the refresh and not from a late first load.
        pageShows(main, FragmentMainNew.class, R.id.ll_bottom_main2, 1, NewDeliveryFragment.class, new Integer[]{1, 2});
        call(server, "app/Psyordermgr/takingOrder?OrderId=1&markiId=101");
        call(server, "app/Psyordermgr/takingOrder?OrderId=2&markiId=101");
        LRecyclerView rv = list(main, NewDeliveryFragment.class);
        // A pull-down after both orders are taken must clear the rows rather than keep the
        // previous ones.
        drag(rv, 400);
        waitUntil(() -> rows(rv).isEmpty());
    }

    @Test
    public void listWithExpiredLoginSendsTheUserToLogin() throws Exception {
        String token = login();
        // Signing the token out on the server makes the list's first request answer as an expired
        // login.
        call(server, "appdistributor/signout?token=" + token);
        ManageOrderActivity list = open(ManageOrderActivity.class, intent(ManageOrderActivity.class).putExtra("orderType", "1"));
        waitForToast("登录失效");
        // Idles 1.5 s of looper time before reading the started activity, the removed token and
        // the empty list.
        idleFor(1500);
        assertEquals(LoginActivity.class.getName(), shadowOf(list.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNull(app().getSharedPreferences("userInfo", 0).getString("token", null));
        assertTrue(rows(list.findViewById(R.id.rv_order_list)).isEmpty());
    }

    // ---- helpers ----

    static Class<?> next(android.app.Activity a) throws Exception {
        // Takes the next started intent off the shadow's queue, so repeated calls see successive
        // starts. With nothing started, getNextStartedActivity gives null and this throws.
        return Class.forName(shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static void tap(MainActivity main, int id) {
        click(main, id);
        // The half-second idle lets the tab's fragment transaction and the page's first request
        // settle.
        idleFor(500);
    }

    /** Taps the tab in the strip of the given pager fragment, then waits for that page's list to show the orders. */
    /** Taps the tab in the strip of the given pager fragment, then waits for that page's list to show the orders. */
    static void pageShows(MainActivity main, Class<?> strip, int tab, int index, Class<?> type, Integer[] orders) {
        // Both strips use the same tab ids, so the click is aimed at the strip fragment's own view
        // rather than at the whole activity.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (strip.isInstance(f)) click(f.getView(), tab);
        idleFor(500);
        ViewPager pager = main.findViewById(strip == FragmentMainNew.class ? R.id.fragment1_1_viewPager : R.id.fragment1_2_viewPager);
        // The tab must have moved the pager to the expected index before the list is looked up.
        assertEquals(index, pager.getCurrentItem());
        LRecyclerView rv = list(main, type);
        // Waits rather than asserts because the page's request is answered asynchronously.
        waitUntil(() -> rows(rv).equals(Arrays.asList(orders)));
    }

    private static boolean shown(MainActivity main, Class<?> type) {
        // Returns the visibility of the first attached fragment of that type, or false when none
        // is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.isVisible();
        return false;
    }

    static LRecyclerView list(MainActivity main, Class<?> type) {
        Fragment[] found = new Fragment[1];
        // List pages are children of the pager fragments, so every top-level fragment's child
        // manager is searched. The loop waits until one of the type has a view; with several
        // matches, the last one wins.
        waitUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                for (Fragment c : f.getChildFragmentManager().getFragments()) if (type.isInstance(c) && c.getView() != null) found[0] = c;
            return found[0] != null;
        });
        // Each list page keeps its LRecyclerView under the id rv.
        return found[0].getView().findViewById(R.id.rv);
    }

    /** Lays the list out tall enough for every row and returns the rows' order ids (last 4 digits of the order number). */
    static List<Integer> rows(LRecyclerView rv) {
        // findViewHolderForAdapterPosition returns null for rows never laid out. The 20000-pixel
        // height gives every row of lists this short a holder.
        layOut(rv);
        List<Integer> ids = new ArrayList<>();
        // A sixteen-digit order number ending in 0009 gives substring(12) = "0009", parsed to 9. A
        // shorter order number would throw.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) ids.add(Integer.parseInt(rowText(rv, i, R.id.orderNum).substring(12)));
        return ids;
    }

    static void layOut(LRecyclerView rv) {
        // Both specs are EXACTLY, so the list takes precisely 720 by 20000 pixels regardless of
        // its content.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 20000);
    }

    static String rowText(LRecyclerView rv, int row, int id) {
        // Throws if the row has no holder, so the list must have been laid out first, as rows
        // does.
        return ((TextView) rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /** A slow finger drag on the list: dy > 0 pulls down, dy < 0 pushes up towards the bottom. */
    static void drag(View v, float dy) {
        // All events share down time t, and the four moves come 100 ms apart in equal steps. For
        // dy = -400 the moves go to y = 400, 300, 200 and 100. The up comes at t + 2000 so the
        // gesture ends slowly rather than as a fling.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        for (int i = 1; i <= 4; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100, 500 + dy * i / 4, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, 500 + dy, 0));
    }

    private static void back(MainActivity main) {
        // A full press is a down followed by an up.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Asks the back office stand-in directly, with the stored token, and returns its answer. */
    static String call(stubs.server.BackOfficeServer server, String pathAndQuery) {
        // The stored token is appended as &token= unless the path already has one, as the sign-out
        // call does.
        String token = app().getSharedPreferences("userInfo", 0).getString("token", "");
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + pathAndQuery + (pathAndQuery.contains("token=") ? "" : "&token=" + token)).openConnection();
            c.setRequestMethod("POST");
            // The \A delimiter makes the whole body one token; an empty body makes next throw.
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return s.next();
            }
        } catch (java.io.IOException e) {
            // Wrapping as unchecked lets callers, including waitUntil lambdas, use this without a
            // throws clause.
            throw new RuntimeException(e);
        }
    }
}
