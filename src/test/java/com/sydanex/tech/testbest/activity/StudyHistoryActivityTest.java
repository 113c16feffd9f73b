/*
 * Seeds the server with 21 reading practices and two writing answers, opens the practice history
 * from the dashboard and checks its paging and what each row opens. The reading list first holds
 * 20 rows. The 21st arrives once the list is scrolled to its end. The writing tab then lists one
 * pending and one graded answer.
 */
package com.sydanex.tech.testbest.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sydanex.tech.testbest.AppTestBase;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.UserInfo;
import com.sydanex.tech.testbest.widget.loadmore.LoadMoreRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StudyHistoryActivityTest extends AppTestBase {

    /**
     * F6: 21 reading practices page in at the end of the first 20 and open their explanation; the
     * writing tab shows a pending answer (a toast) and a graded one (its comment screen).
     */
    @Test
    public void tabsPagesAndOpenedItems() {
        UserInfo user = signIn();
        HistorySeed seed = new HistorySeed(server, user);
        // The practice seeded with 1 comes back as row 20, on the second page, behind the 20
        // seeded with 3.
        seed.reading(1);
        for (int i = 0; i < 20; i++) {
            seed.reading(3);
        }
        int graded = seed.gradedWriting();
        seed.writing();

        Activity main = start(MainActivity.class, null);
        main.findViewById(R.id.main_view_practise_history).performClick();
        Activity history = next(main);
        LoadMoreRecyclerView list = history.findViewById(R.id.study_history_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 21);   // 20 rows and the footer
        list.scrollToPosition(20);
        // Scrolling to the end loads the second page. The wait lasts until row 20 is laid out and
        // shows the practice seeded with 1.
        waitFor(() -> list.getChildCount() == 21 && "reading score: 1.0".equals(rowText(list, 20)));
        list.getChildAt(20).performClick();
        Intent explanation = shadowOf(history).getNextStartedActivity();
        assertEquals(ReadingExplanationActivity.class.getName(), explanation.getComponent().getClassName());
        // The explanation screen is given the practice's id as a string extra.
        assertEquals("101", explanation.getStringExtra("id"));

        history.findViewById(R.id.study_history_writing).performClick();
        // The writing tab reloads the same list view with just the two writing answers.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        // Row 0 is the ungraded answer, which only shows a toast.
        assertEquals("This answer has not been graded yet.", ShadowToast.getTextOfLatestToast());
        list.getChildAt(1).performClick();
        Intent comment = shadowOf(history).getNextStartedActivity();
        assertEquals(TestWriteCommentActivity.class.getName(), comment.getComponent().getClassName());
        // Row 1 opens its comment screen with the grade id gradedWriting returned.
        assertEquals(graded, comment.getIntExtra("GRADED_QUESTION_GRADE_ID", 0));
    }

    /**
     * Returns an empty string while the row is not laid out or has no description view, so waitFor
     * can poll it before the page arrives.
     */
    private static String rowText(LoadMoreRecyclerView list, int row) {
        TextView text = list.getChildAt(row) == null ? null : list.getChildAt(row).findViewById(R.id.item_study_history_dis);
        return text == null ? "" : text.getText().toString();
    }
}
