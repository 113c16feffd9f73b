package com.sydanex.tech.testbest.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.sydanex.tech.testbest.AppTestBase;
import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BalanceActivityTest extends AppTestBase {

    /** F1: Settings, balance; the balance read is kept on the user, so the store's tip tells it. */
    @Test
    public void settingsShowTheServersBalance() {
        UserInfo user = signIn();
        // The credits are granted on the server before the screen asks for them.
        server.grantCredits(Integer.parseInt(user.getId()), 3);

        Activity settings = start(SettingActivity.class, null);
        settings.findViewById(R.id.setting_check_balance).performClick();
        Activity balance = next(settings);
        TextView shown = balance.findViewById(R.id.activity_graded_balance);
        waitFor(() -> "3".equals(shown.getText().toString()));
        // The balance read is also kept on the signed-in user.
        assertEquals(3, MyApplication.getApplication().getCurrentUser().getAccount().getBalance());

        balance.findViewById(R.id.activity_graded_balance_paybutton).performClick();
        Activity store = next(balance);
        // The store takes its count from the user, with no new request.
        assertEquals("You have 3 credits left.",
                ((TextView) store.findViewById(R.id.payment_choice_layout_toptext)).getText().toString());
    }

    /** F1: the balance screen is left before the server answers. */
    @Test
    public void leavingBeforeTheBalanceArrives() {
        signIn();
        synchronized (server) {   // the server answers once the screen is gone
            // Built and destroyed inside the lock, so the request goes out while the screen lives
            // and the answer comes after onDestroy.
            Robolectric.buildActivity(BalanceActivity.class).setup().pause().stop().destroy();
        }
        // the answer reaches the closed screen (its handler keeps the balance on the user first)
        waitFor(() -> MyApplication.getApplication().getCurrentUser().getAccount() != null);
    }
}
