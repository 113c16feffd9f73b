/*
 * Buys grading credits end to end. The balance screen starts the store for a result with request
 * code 100. The store lists products, creates an order on the test backend and keeps the pre-pay
 * answer. WeChat's reply is simulated by launching WXPayEntryActivity while the store is stopped.
 * When the store resumes, it finishes with result 100 only once the backend reports the order
 * paid, and the balance screen then shows the new balance after the result is handed back.
 */
package com.sydanex.tech.testbest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sydanex.tech.testbest.AppTestBase;
import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.backend.BackendServer;
import com.sydanex.tech.testbest.entity.UserInfo;
import com.sydanex.tech.testbest.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class ProductActiivtyTest extends AppTestBase {

    /**
     * F4: the user buys 5 credits from the balance screen. WeChat's OK alone changes nothing while
     * the server's order is unpaid; once the test marks it paid, the next OK ends the store with
     * result 100 and the balance screen shows the new balance.
     */
    @Test
    public void unpaidOrderStaysUnpaidPaidOrderReturns100() {
        UserInfo user = signIn();
        BalanceActivity balance = start(BalanceActivity.class, null);
        TextView shown = balance.findViewById(R.id.activity_graded_balance);
        // The balance starts at 0, so the later 5 comes from this purchase alone.
        waitFor(() -> "0".equals(shown.getText().toString()));
        balance.findViewById(R.id.activity_graded_balance_paybutton).performClick();
        ShadowActivity.IntentForResult toStore = shadowOf(balance).getNextStartedActivityForResult();
        assertEquals(100, toStore.requestCode);

        ActivityController<ProductActiivty> store = Robolectric.buildActivity(ProductActiivty.class, toStore.intent)
                .setup();
        ListView products = store.get().findViewById(R.id.payment_choice_layout_listview);
        // Waits for both product rows. The second row, position 1, is the 5-credit product, and
        // the backend records it as product id 2.
        waitFor(() -> products.getChildCount() == 2);
        assertEquals("5 grading credits", shownTexts(products.getChildAt(1)).get(0));
        products.performItemClick(products.getChildAt(1), 1, 1);
        store.get().findViewById(R.id.activity_payment_choice_paybutton).performClick();
        waitFor(() -> orderOf(user) != null);
        BackendServer.Order order = orderOf(user);
        assertEquals(2, order.product_id);
        waitFor(() -> readOrder(store.get()) != null);   // the pre-pay answer reached the screen

        // First pay answer while the backend order is still unpaid; settle gives a late reply time
        // to land before checking that nothing changed.
        payAnswer(store);
        settle();
        assertFalse(store.get().isFinishing());
        assertNotEquals(100, shadowOf(store.get()).getResultCode());
        assertEquals("NOTPAY", orderOf(user).status);
        // The user's balance on the backend stays 0 while the order is NOTPAY.
        assertEquals(0, server.users().stream().filter(u -> u.id == order.user_id).findFirst().get().balance);

        server.markOrderPaid(order.order_id);
        payAnswer(store);
        waitFor(() -> store.get().isFinishing());
        assertEquals(100, shadowOf(store.get()).getResultCode());
        // Hands the store's result back to the balance screen by hand, which makes it show the new
        // balance.
        shadowOf(balance).receiveResult(toStore.intent, 100, null);
        waitFor(() -> "5".equals(shown.getText().toString()));
    }

    /** The user leaves for WeChat, which answers the payment OK to WXPayEntryActivity; the store resumes. */
    private static void payAnswer(ActivityController<ProductActiivty> store) {
        // Stopping the store first matches leaving the app for WeChat, so restart and resume below
        // run the store's path for coming back.
        store.pause().stop();
        Intent answer = new Intent(MyApplication.getApplication(), WXPayEntryActivity.class)
                .putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", 0);
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        store.restart().resume();
    }

    private static BackendServer.Order orderOf(UserInfo user) {
        // Compares the backend's numeric user id as text with the app's string id. It returns the
        // user's first order, or null while none exists.
        return server.orders().stream().filter(o -> String.valueOf(o.user_id).equals(user.getId()))
                .findFirst().orElse(null);
    }

    private static Object readOrder(ProductActiivty store) throws ReflectiveOperationException {
        // Reads the store's private order field by name, so renaming that field makes this lookup
        // throw.
        java.lang.reflect.Field f = ProductActiivty.class.getDeclaredField("order");
        f.setAccessible(true);
        return f.get(store);
    }

    /** Lets a late answer arrive, for checks that nothing happened. */
    private static void settle() {
        // Waits half a second of real time, going through waitFor like the other waits.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
