/*
 * Seeds a graded test for the signed-in user and walks from the dashboard to the history list and
 * on to the graded detail. The list must show exactly one row. Tapping it must start the detail
 * with the test id and the seen flag. The detail must show the time used, then the overall score
 * and each section's score in a fixed order.
 */
package com.sydanex.tech.testbest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sydanex.tech.testbest.AppTestBase;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.UserInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TestHistoryActivityTest extends AppTestBase {

    /** F5: the dashboard's test history lists the graded test; a tap opens its graded detail. */
    @Test
    public void historyRowOpensTheGradedTest() {
        UserInfo user = signIn();
        new HistorySeed(server, user).test42();

        Activity main = start(MainActivity.class, null);
        main.findViewById(R.id.main_view_test_history).performClick();
        Activity history = next(main);
        RecyclerView list = history.findViewById(R.id.test_history_recyclerview);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Overall 4", shownTexts(list.getChildAt(0)).get(0));

        list.getChildAt(0).performClick();
        Intent intent = shadowOf(history).peekNextStartedActivity();
        // The test id travels as a string extra, not as an int.
        assertEquals("42", intent.getStringExtra("testid"));
        assertTrue(intent.getBooleanExtra("seen", false));
        View detail = next(history).getWindow().getDecorView();
        waitFor(() -> shownTexts(detail).contains("4/9"));
        List<String> texts = shownTexts(detail);
        assertTrue(texts.toString(), texts.contains("Time used: 0:15/1:15"));
        // The Overall label starts the score block; the five texts after it must be its score and
        // then each section's name and score, in this order.
        int overall = texts.indexOf("Overall");
        assertEquals(Arrays.asList("Overall", "4/9", "Reading", "9/9", "Listening", "5/9"),
                texts.subList(overall, overall + 6));
    }
}
