/*
 * Walks order flows screen by screen: search, the manage tab's three order lists, order detail
 * with dialing and a confirmed return, and shipping a logistics order through courier choice and
 * barcode scanning. It also covers the message list, the rider state page, and behaviour while the
 * server answers with HTTP errors. A screen's started activity is opened from the intent its
 * shadow recorded, and results are handed back with receiveResult, so each step between screens is
 * explicit. List helpers such as rows, drag, pageShows, list and call come from OrderListsTest;
 * the helpers here join view texts, confirm dialogs and build scanner input.
 */
package com.altaro.zuilemep;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.renbera.app.App;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.quarevex.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.altaro.zuilemep.OrderListsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Search, orders by kind, order detail, shipping a logistics order, messages. */
public class OrderTest extends AppTestCase {

    @Test
    public void searchByOrderNumberPhoneOrProductPagedRefusesEmptyAndOpensDetail() throws Exception {
        login();
        SearchActivity search = open(SearchActivity.class, intent(SearchActivity.class));
        EditText key = search.findViewById(R.id.et_search_key);
        LRecyclerView rv = search.findViewById(R.id.rv_search);
        // An empty key is refused with a toast and no alert dialog, so no request answer is shown.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入订单号或商品名称", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A prefix of the order number matches many orders: the first page holds five, and a push
        // to the bottom appends the next three.
        key.setText("2026121");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> rows(rv).equals(Arrays.asList(1, 2, 9, 5, 10)));
        drag(rv, -400);
        waitUntil(() -> rows(rv).equals(Arrays.asList(1, 2, 9, 5, 10, 3, 12, 6)));

        // A product name matches the orders whose goods include it, here orders 2, 12 and 8.
        key.setText("江南特曲");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> rows(rv).equals(Arrays.asList(2, 12, 8)));

        // A buyer phone matches only order 4, whose row then opens the detail with its order
        // number.
        key.setText("13512345604");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> rows(rv).equals(Arrays.asList(4)));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2026110810050004", detail.getStringExtra("orderno"));

        // A key matching nothing ends in the not-found dialog rather than a silent empty list.
        key.setText("999999");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForDialog("找不到该订单！");
    }

    @Test
    public void manageTabOpensAllPendingAndReturnedOrders() throws Exception {
        login();
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        click(main, R.id.ll_bottom_manage);
        idleFor(500);
        View manage = null;
        // The manage fragment's view holds the three rows, so clicks are aimed at it and not at
        // the activity.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof FragmentMainManage) manage = f.getView();
        int[] rowsIds = {R.id.ll_manage_order_all, R.id.ll_manage_order_bf, R.id.ll_manage_order_td};
        String[] titles = {"全部订单", "待处理订单", "退单"};
        Integer[][] orders = {{1, 2, 9, 5, 10}, {1, 2, 9, 5, 12}, {4, 8}};
        for (int i = 0; i < 3; i++) {
            click(manage, rowsIds[i]);
            Intent started = shadowOf(main).getNextStartedActivity();
            // Row i starts ManageOrderActivity with orderType i + 1 as a string; the list's title
            // and contents follow from that value.
            assertEquals(String.valueOf(i + 1), started.getStringExtra("orderType"));
            ManageOrderActivity list = open(ManageOrderActivity.class, started);
            assertEquals(titles[i], tv(list, R.id.tv_orderlist_type));
            LRecyclerView rv = list.findViewById(R.id.rv_order_list);
            Integer[] expected = orders[i];
            waitUntil(() -> rows(rv).equals(Arrays.asList(expected)));
            // Only the all-orders list is checked for a second page: after the push it holds ten
            // rows.
            if (i == 0) {
                drag(rv, -400);
                waitUntil(() -> rows(rv).size() == 10);
            }
        }
    }

    @Test
    public void detailShowsOrderDialsAndTakesReturnInThenClosingReloadsList() throws Exception {
        login();
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        click(main, R.id.ll_bottom_processed);
        idleFor(500);
        pageShows(main, FragmentMainDispose.class, R.id.ll_bottom_main5, 4, BackOrderFragment.class, new Integer[]{4, 8});
        LRecyclerView back = list(main, BackOrderFragment.class);
        assertEquals("2026-11-09 09:40:00 买家申请退货", rowText(back, 0, R.id.state_detail));
        back.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The detail is built with a controller rather than open so it can later be paused,
        // stopped and destroyed, which is what reloads the list.
        ActivityController<OrderDetailActivity> c = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        OrderDetailActivity d = c.get();
        // tv joins the six texts with single spaces, in the order of the ids given.
        assertEquals("刘芳 13512345604 2026-11-08 10:05:12 ￥ 328.0 备注：买错了型号 确认入库",
                tv(d, R.id.buyer_tv, R.id.buyer_phone_tv, R.id.order_do_time, R.id.order_money_tv, R.id.remark_tv, R.id.print_text));
        ListView products = d.findViewById(R.id.commodity_list), log = d.findViewById(R.id.deliver_status_list);
        // The goods and log lists get their adapters from a later answer, so both are awaited
        // before rows are read.
        waitUntil(() -> products.getAdapter() != null && log.getAdapter() != null);
        assertEquals("江南原浆 53度 1L x1 ￥ 328.0", row(products, 0, R.id.product_name_tv, R.id.product_count_tv, R.id.product_fee_tv));
        assertEquals("2026-11-09 09:40:00 买家申请退货", row(log, 0, R.id.log_time_tv, R.id.log_context_tv));

        // Each call button asks first and only dials after the positive button, giving a tel: URI
        // with that party's number.
        assertEquals("tel:13512345604", dial(d, R.id.call_buyer_part, "是否拨打买家电话？"));
        assertEquals("tel:15012340001", dial(d, R.id.call_deliver, "是否拨打配送员电话？"));

        click(d, R.id.print_btn);
        confirm("确认入库？");
        waitForDialog("确认入库成功！");
        // A confirmed return shows the completion image and hides the bottom buttons, so it cannot
        // be confirmed twice.
        assertEquals(View.VISIBLE, d.findViewById(R.id.complete_img).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.bottom_btn).getVisibility());
        // The log reloads after the confirmation, putting the new entry first.
        waitUntil(() -> row(log, 0, R.id.log_context_tv).equals("商家已确认退货入库"));

        click(d, R.id.ll_back);
        c.pause().stop().destroy();
        // Destroying the detail makes the returned-orders list reload, so its first row's status
        // changes.
        waitUntil(() -> rowText(back, 0, R.id.state_detail).endsWith(" 已同意退货"));
    }

    @Test
    public void shippingPicksCourierScansWaybillThenOrderListsAsSentWithTracking() throws Exception {
        login();
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        pageShows(main, FragmentMainNew.class, R.id.ll_bottom_main_wuliu, 3, NewLogisticsFragment.class, new Integer[]{9, 12});
        LRecyclerView rv = list(main, NewLogisticsFragment.class);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Built with a controller for the same reason as the return flow: closing it later reloads
        // the list.
        ActivityController<OrderDetailActivity> c = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        OrderDetailActivity d = c.get();
        click(d, R.id.deliver_goods_btn);
        Intent toDeliver = shadowOf(d).getNextStartedActivity();
        DeliverGoodsActivity deliver = open(DeliverGoodsActivity.class, toDeliver);

        click(deliver, R.id.select_way_part);
        Intent toWays = shadowOf(deliver).getNextStartedActivity();
        SelectDeliverWayActivity ways = open(SelectDeliverWayActivity.class, toWays);
        ListView wayList = ways.findViewById(R.id.list_view);
        // The courier picker lists twelve choices. Position 6 must carry the expected name and
        // logo, the logo compared through the resource id the shadow drawable was created from.
        assertEquals(12, wayList.getAdapter().getCount());
        View sf = wayList.getAdapter().getView(6, null, wayList);
        assertEquals("顺丰快递", texts(sf, R.id.deliver_name));
        assertEquals(R.mipmap.shunfeng, shadowOf(((ImageView) sf.findViewById(R.id.logo_way)).getDrawable()).getCreatedFromResId());
        shadowOf(wayList).performItemClick(6);
        // The picker's result is handed to the shipping screen by hand, through the intent that
        // started the picker.
        shadowOf(deliver).receiveResult(toWays, shadowOf(ways).getResultCode(), shadowOf(ways).getResultIntent());
        assertEquals("顺丰快递", tv(deliver, R.id.way_name_tv));

        scan(deliver, barcode("SF2026121408209"));
        assertEquals("SF2026121408209", tv(deliver, R.id.order_no_tv));
        click(deliver, R.id.do_deliver_btn);
        confirm("恭喜您，已成功发货！");
        // The shipping screen's result goes back to the detail, which then hides its bottom
        // buttons.
        shadowOf(d).receiveResult(toDeliver, shadowOf(deliver).getResultCode(), shadowOf(deliver).getResultIntent());
        assertEquals(View.GONE, d.findViewById(R.id.bottom_btn).getVisibility());

        c.pause().stop().destroy(); // closing the detail reloads the list: the order is no longer waiting
        // Order 9 has left the waiting logistics list, leaving only order 12.
        waitUntil(() -> rows(rv).equals(Arrays.asList(12)));
        click(main, R.id.ll_bottom_processed);
        idleFor(500);
        // The shipped order now leads the sent logistics page, with courier state and tracking
        // data at the end of its status text.
        pageShows(main, FragmentMainDispose.class, R.id.ll_bottom_main_wuliu, 3, DisLogisticsFragment.class, new Integer[]{9, 10, 11});
        LRecyclerView sent = list(main, DisLogisticsFragment.class);
        assertTrue(rowText(sent, 0, R.id.state_detail).endsWith(" 快递员 已取货 shunfeng SF2026121408209"));
        sent.findViewHolderForAdapterPosition(0).itemView.performClick();
        OrderDetailActivity again = open(OrderDetailActivity.class, shadowOf(main).getNextStartedActivity());
        ListView track = again.findViewById(R.id.deliver_status_list);
        // The tracking list fills from its own answer, so the wait is for exactly one entry.
        waitUntil(() -> track.getAdapter() != null && track.getAdapter().getCount() == 1);
        assertEquals("【杭州市】快件已揽收", row(track, 0, R.id.log_context_tv));
    }

    @Test
    public void shippingRefusedWithoutCourierOrWaybill() throws Exception {
        login();
        DeliverGoodsActivity deliver = open(DeliverGoodsActivity.class, intent(DeliverGoodsActivity.class).putExtra("orderNo", "2026121117300012"));
        // Refusals come one at a time: first no courier chosen, then, with a courier set, no
        // waybill scanned.
        click(deliver, R.id.do_deliver_btn);
        assertEquals("请先选择物流方式！", ShadowToast.getTextOfLatestToast());
        click(deliver, R.id.select_way_part);
        Intent toWays = shadowOf(deliver).getNextStartedActivity();
        // The picker is skipped by returning its wayName and wayName_En extras directly.
        shadowOf(deliver).receiveResult(toWays, Activity.RESULT_OK, new Intent().putExtra("wayName", "中通快递").putExtra("wayName_En", "zhongtong"));
        click(deliver, R.id.do_deliver_btn);
        assertEquals("请先扫描物流单号！", ShadowToast.getTextOfLatestToast());

        scan(deliver, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)); // a picture with no code
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
        // A failed decode must leave the waybill field empty.
        assertEquals("", tv(deliver, R.id.order_no_tv));

        click(deliver, R.id.scan_part); // the camera is left with back: the scanner returns nothing
        ScanOrderNoActivity scanner = open(ScanOrderNoActivity.class, shadowOf(deliver).getNextStartedActivity());
        shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // A cancelled camera result finishes the scanner without a result intent, so the shipping
        // screen receives nothing.
        assertTrue(scanner.isFinishing());
        assertNull(shadowOf(scanner).getResultIntent());
    }

    @Test
    public void messagesPagedNewOnesMarkedAndOpeningOneMarksItRead() throws Exception {
        login();
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        click(main, R.id.iv_right);
        MessageActivity messages = open(MessageActivity.class, shadowOf(main).getNextStartedActivity());
        LRecyclerView rv = messages.findViewById(R.id.rv);
        waitUntil(() -> rv.getAdapter().getItemCount() == 5);
        // Rows must be laid out before their new marks can be read through view holders.
        layOut(rv);
        boolean[] isNew = {true, true, false, true, false}; // notices 5, 6, 7, 8, 9
        for (int i = 0; i < 5; i++) assertEquals(isNew[i], mark(rv, i).getVisibility() == View.VISIBLE);
        drag(rv, -400);
        // The push to the bottom loads a second page holding one more notice.
        waitUntil(() -> rv.getAdapter().getItemCount() == 6);

        layOut(rv);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clicking the first notice hides its new mark at once, before the detail is even opened.
        assertEquals(View.GONE, mark(rv, 0).getVisibility());
        MessageDetailActivity detail = open(MessageDetailActivity.class, shadowOf(messages).getNextStartedActivity());
        assertEquals("买家 李明 下了一笔及时单。", tv(detail, R.id.content_tv));
        // Polls the server's information answer until the unread count has dropped to two.
        waitUntil(() -> call(server, "appdistributor/information?x=1").contains("\"orderMesageCount\":\"2\"")); // read on the server
    }

    @Test
    public void httpErrorAnswersLeaveSearchOrderListsMessagesAndShippingUsable() throws Exception {
        login();
        SearchActivity search = open(SearchActivity.class, intent(SearchActivity.class));
        EditText key = search.findViewById(R.id.et_search_key);
        LRecyclerView rv = search.findViewById(R.id.rv_search);
        key.setText("2026121");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> rows(rv).equals(Arrays.asList(1, 2, 9, 5, 10)));
        serverFails();
        drag(rv, -400); // page 2 gets an HTTP error
        // While requests fail, the page-2 drag must still end with the spinner hidden.
        waitUntil(() -> !spinnerShown());
        // Opening each order-list type and the message list under failure must also leave no
        // spinner showing.
        for (String type : new String[]{"1", "2", "3"}) open(ManageOrderActivity.class, intent(ManageOrderActivity.class).putExtra("orderType", type));
        open(MessageActivity.class, intent(MessageActivity.class));
        waitUntil(() -> !spinnerShown());

        DeliverGoodsActivity deliver = open(DeliverGoodsActivity.class, intent(DeliverGoodsActivity.class).putExtra("orderNo", "2026121117300012"));
        click(deliver, R.id.select_way_part);
        shadowOf(deliver).receiveResult(shadowOf(deliver).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("wayName", "中通快递").putExtra("wayName_En", "zhongtong"));
        scan(deliver, barcode("ZT2026121117300"));
        click(deliver, R.id.do_deliver_btn);
        // Shipping under failure reports a network toast and leaves no spinner, so the screen
        // stays usable.
        waitForToast("请检查网络..");
        assertFalse(spinnerShown());

        serverBack(); // the search asks for page 2 again
        // After recovery the same drag asks for page 2 again, appending orders 3, 12 and 6.
        drag(rv, -400);
        waitUntil(() -> rows(rv).equals(Arrays.asList(1, 2, 9, 5, 10, 3, 12, 6)));
    }

    @Test
    public void riderStatePageShowsTheRidersNameAndPhone() {
        // The rider's phone and name are set on the App singleton before the fragment is created,
        // and its view shows both.
        App.getInstance().setMarkiPhone("15012340002");
        App.getInstance().setMarkiName("林师傅");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OrderStateFragment state = new OrderStateFragment();
        // commitNow attaches the fragment synchronously, so its view exists for the asserts that
        // follow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, state).commitNow();
        assertEquals("林师傅 15012340002", texts(state.getView(), R.id.markiName_state, R.id.markiPhone_state));
        assertEquals(View.VISIBLE, state.getView().findViewById(R.id.ll_state_markiinfo).getVisibility());
    }

    // ---- helpers ----

    /** The texts of the views, joined by spaces. */
    private static String tv(Activity a, int... ids) {
        // Looks up views in the decor view, so any view in the activity's window can be found.
        return texts(a.getWindow().getDecorView(), ids);
    }

    private static String row(ListView list, int position, int... ids) {
        // Inflates a fresh row for the position without a convertView, so the list need not be
        // laid out.
        return texts(list.getAdapter().getView(position, null, list), ids);
    }

    private static String texts(View v, int... ids) {
        StringBuilder s = new StringBuilder();
        // Joins the texts with single spaces and nothing before the first; texts "a" and "b" give
        // "a b". An id missing from the view throws.
        for (int id : ids) s.append(s.length() == 0 ? "" : " ").append(((TextView) v.findViewById(id)).getText());
        return s.toString();
    }

    private static void confirm(String message) {
        // Waits for the dialog with that message, so a different latest dialog is not clicked by
        // mistake.
        waitForDialog(message);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10); // the dialog hands the click over through the main looper
    }

    /** Taps a call button, confirms, and returns the number the dial intent asks for. */
    private static String dial(Activity a, int id, String question) {
        click(a, id);
        confirm(question);
        // The confirmed call must start an ACTION_CALL intent whose data is the tel: URI returned.
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getDataString();
    }

    /** Opens the scanner from the shipping screen, answers its camera request with the picture, and hands its result back. */
    private static void scan(DeliverGoodsActivity deliver, Bitmap picture) {
        click(deliver, R.id.scan_part);
        Intent toScanner = shadowOf(deliver).getNextStartedActivity();
        ScanOrderNoActivity scanner = open(ScanOrderNoActivity.class, toScanner);
        // The scanner asks for a picture with ACTION_IMAGE_CAPTURE, answered here with the bitmap
        // in the data extra.
        Intent camera = shadowOf(scanner).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // The scanner finishes after handling one picture, and its result is then passed back to
        // the shipping screen.
        assertTrue(scanner.isFinishing());
        shadowOf(deliver).receiveResult(toScanner, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    private static Bitmap barcode(String text) throws Exception {
        // Encodes the text as CODE_128 at a requested 600 by 160; the bitmap takes the matrix's
        // own size.
        BitMatrix m = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, 600, 160);
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        // Each set module becomes an opaque black pixel and each clear one an opaque white pixel.
        for (int y = 0; y < m.getHeight(); y++) for (int x = 0; x < m.getWidth(); x++) b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
        return b;
    }

    private static View mark(LRecyclerView rv, int i) {
        // remark_new is the new mark on a message row; it is read through the holder, so the list
        // must be laid out first.
        return rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.remark_new);
    }
}
