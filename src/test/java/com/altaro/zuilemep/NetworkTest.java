/*
 * Drives the app's network requests through real screens: the manage screen's crowdsourced tab
 * filling its courier list, an order detail filling its goods list, and a stopped server reaching
 * the error dialog. Each test logs in, opens an activity from an intent, and polls with waitUntil
 * until the asynchronous answer has reached an adapter. Rows are then read by inflating them
 * through the adapter rather than through the laid-out list.
 */
package com.altaro.zuilemep;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quarevex.ManagePeiStateFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;

/** The Volley layer (MyVolleyStringRequest over com.renbera.volley) as the screens use it. */
public class NetworkTest extends AppTestCase {

    @Test
    public void volleyGetListsCouriersOnTheCrowdsourcedTab() throws Exception {
        login();
        ManageActivity manage = open(ManageActivity.class, intent(ManageActivity.class).putExtra("select", 1));
        click(manage, R.id.tv_state_pei);
        View[] tab = new View[1];
        // The state tab is a child fragment of the activity's first fragment, and its list gets an
        // adapter only when the answer arrives, so the poll waits for both. The one-element array
        // lets the lambda hand the found view out.
        waitUntil(() -> {
            for (Fragment f : manage.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
                if (f instanceof ManagePeiStateFragment) tab[0] = f.getView();
            }
            return tab[0] != null && ((ListView) tab[0].findViewById(R.id.manage_listview)).getAdapter() != null;
        });
        ListView list = (ListView) tab[0].findViewById(R.id.manage_listview);
        // The online-count header and the first row's name and state all come from the same
        // answer, so they are read only after the adapter exists.
        assertEquals("当前在线1人", ((TextView) tab[0].findViewById(R.id.per_num_manage)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("马骏", text(list.getAdapter(), 0, R.id.people_choose, list));
        assertEquals("在岗", text(list.getAdapter(), 0, R.id.state_choose, list));
    }

    @Test
    public void volleyPostShowsTheOrdersGoodsInDetail() throws Exception {
        login();
        OrderDetailActivity detail = open(OrderDetailActivity.class,
                intent(OrderDetailActivity.class).putExtra("order", order("2026121514300002")));
        ListView goods = (ListView) detail.findViewById(R.id.commodity_list);
        waitUntil(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 2);
        assertEquals("江南特曲 42度 500ml", text(goods.getAdapter(), 0, R.id.product_name_tv, goods));
        assertEquals("x6", text(goods.getAdapter(), 1, R.id.product_count_tv, goods));
        assertEquals("￥ 150.0", text(goods.getAdapter(), 1, R.id.product_fee_tv, goods));
    }

    @Test
    public void serverDownReachesTheErrorListener() throws Exception {
        login();
        // Stopping the server before the statistics screen opens makes its first request fail, and
        // that failure must end in the network dialog rather than a crash.
        server.stop();
        BusinessStatisticsActivity stats = open(BusinessStatisticsActivity.class, intent(BusinessStatisticsActivity.class));
        waitForDialog("请检查网络！");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the dialog is dismissed, the list must still have an adapter, holding zero rows.
        waitUntil(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(0, ((ListView) stats.findViewById(R.id.info_list)).getAdapter().getCount());
        // Restarting on the same port keeps the address the app calls unchanged for whatever runs
        // after this test.
        server = stubs.server.BackOfficeServer.start(server.getPort());
    }

    private static String text(ListAdapter adapter, int row, int id, ListView parent) {
        // Passing null as convertView inflates a fresh row for the position, so this works even
        // when the list was never measured or laid out.
        return ((TextView) adapter.getView(row, null, parent).findViewById(id)).getText().toString();
    }
}
