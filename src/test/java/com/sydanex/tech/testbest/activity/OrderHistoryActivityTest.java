/*
 * Checks that the balance screen's purchase record shows only paid orders. Two orders are seeded
 * for the signed-in user and one is marked paid on the backend; the list opened from the balance
 * screen must then hold a single row with that order's texts.
 */
package com.sydanex.tech.testbest.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.sydanex.tech.testbest.AppTestBase;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.UserInfo;

import org.junit.Test;

public class OrderHistoryActivityTest extends AppTestBase {

    /** F3: the purchase record lists the paid order only, not the one left unpaid. */
    @Test
    public void purchaseRecordListsPaidOrders() {
        UserInfo user = signIn();
        HistorySeed seed = new HistorySeed(server, user);
        seed.order(1);
        server.markOrderPaid(seed.order(2));

        Activity balance = start(BalanceActivity.class, null);
        balance.findViewById(R.id.activity_graded_purchase_record).performClick();
        Activity record = next(balance);
        ListView list = record.findViewById(R.id.activity_using_record_listview);
        // Waiting on both the adapter count and the list's children makes sure the row is laid out
        // before its texts are read.
        waitFor(() -> list.getAdapter().getCount() > 0 && list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("5 gradings", shownTexts(list).get(0));
        assertEquals("39.90 yuan", shownTexts(list).get(1));
    }
}
