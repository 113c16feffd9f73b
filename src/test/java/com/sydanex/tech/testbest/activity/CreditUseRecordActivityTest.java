package com.sydanex.tech.testbest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sydanex.tech.testbest.AppTestBase;
import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.UserInfo;
import com.sydanex.tech.testbest.presenter.UserAccountBalancePresenter;
import com.sydanex.tech.testbest.widget.loadmore.LoadMoreRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CreditUseRecordActivityTest extends AppTestBase {

    /** F2: 21 credit uses; the first page holds 20, scrolling to its end loads the 21st. */
    @Test
    public void secondPageLoadsAtTheEndOfTheFirst() {
        UserInfo user = signIn();
        HistorySeed seed = new HistorySeed(server, user);
        // Grant exactly one credit per use below, so the last of the 21 uses leaves a balance of
        // 0.
        server.grantCredits(Integer.parseInt(user.getId()), 21);
        for (int i = 0; i < 21; i++) {
            seed.creditUse();
        }

        Activity balance = start(BalanceActivity.class, null);
        balance.findViewById(R.id.activity_graded_using_record).performClick();
        Activity record = next(balance);
        LoadMoreRecyclerView list = record.findViewById(R.id.activity_using_record_listview);
        // The first page holds 20 records, so the count reaches 21 only once the footer row is
        // added after them.
        waitFor(() -> list.getAdapter().getItemCount() == 21);   // 20 records and the footer
        // The newest use spent the last of the 21 credits, so its row shows 0 left.
        assertEquals("0 credit(s)", rowText(list, 0));            // newest: balance left after it

        // Position 20 is the footer; scrolling to it is what requests the second page.
        list.scrollToPosition(20);
        // After the load the count is still 21, now 21 records with no footer; the oldest row
        // shows 21 − 1 = 20 left.
        waitFor(() -> list.getAdapter().getItemCount() == 21 && list.getChildCount() == 21
                && rowText(list, 20).equals("20 credit(s)"));      // oldest, no footer any more
        assertEquals("Credit used for a grading",
                ((TextView) list.getChildAt(20).findViewById(R.id.item_using_record_info)).getText().toString());
    }

    /**
     * The server refuses a credit use when the balance is 0: the balance presenter shows its reason,
     * nothing is charged or unlocked, and the credit record stays empty.
     */
    @Test
    public void refusedCreditUseLeavesAnEmptyRecord() {
        UserInfo user = signIn();
        int grade = new HistorySeed(server, user).gradedWriting();
        BalanceActivity balance = start(BalanceActivity.class, null);
        // Wait until the screen shows a balance of 0, so the refused use starts from the empty
        // balance this test is about.
        waitFor(() -> "0".equals(((TextView) balance.findViewById(R.id.activity_graded_balance)).getText().toString()));

        // The set id and uuid are those of the writing answer the seed just graded.
        new UserAccountBalancePresenter(balance, balance).reportUseCredit(String.valueOf(grade), "401", "W401_Q1");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.material_dialog_message) != null);
        assertEquals("Not enough credits", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.material_dialog_message)).getText().toString());
        // The refused use must leave the grade unpaid, so its comment stays locked.
        assertFalse(server.grades().stream().filter(g -> g.question_grade_id == grade).findFirst().get().paid);
        assertEquals(0, MyApplication.getApplication().getCurrentUser().getAccount().getBalance());

        balance.findViewById(R.id.activity_graded_using_record).performClick();
        Activity record = next(balance);
        waitFor(() -> record.findViewById(R.id.activity_using_record_empty_view).isShown());
        assertEquals(View.GONE, record.findViewById(R.id.activity_using_record_listview).getVisibility());
    }

    private static String rowText(LoadMoreRecyclerView list, int row) {
        // Return "" when the row is not laid out yet or lacks the field, so waitFor predicates can
        // poll without null checks.
        View view = list.getChildAt(row) == null ? null : list.getChildAt(row).findViewById(R.id.item_using_record_reduce);
        return view == null ? "" : ((TextView) view).getText().toString();
    }
}
