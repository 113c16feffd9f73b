/*
 * Checks the dashboard tile for newly graded tests: a graded test 42 shows as one row whose band
 * of 7 of 9 appears as text, as a percentage and as a nine-step bar. Opening the row starts the
 * test detail and leaves the server with no unseen test grades.
 */
package com.sydanex.tech.testbest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.UserInfo;
import com.sydanex.tech.testbest.widget.NumberProgressBar;

import java.util.List;

import org.junit.Test;

public class GradedTestsActivityTest extends GradesTestBase {

    /** E2: dashboard tile, the graded test row (band of 9 as % and bar), opened and marked seen. */
    @Test
    public void newGradedTestOpensItsDetailAndIsMarkedSeen() throws Exception {
        UserInfo user = signIn();
        // All four sets are submitted as test 42, so every section is graded.
        submitAndGrade(user, 42, new double[]{1.75, 1.5, 2, 1.25}, 101, 201, 301, 401);
        MainActivity main = start(MainActivity.class, new Intent());
        TextView tile = main.findViewById(R.id.main_graded_test_layout);
        waitFor(() -> tile.getText().toString().startsWith("1 "));
        tile.performClick();
        Activity list = next(main);
        RecyclerView rows = list.findViewById(R.id.graded_tests_recyclerview);
        waitFor(() -> rows.getChildCount() == 1);
        List<String> row = shownTexts(rows.getChildAt(0));
        assertEquals("Practice test 77%", row.get(0));
        assertEquals("7/9", row.get(1));
        NumberProgressBar bar = rows.getChildAt(0).findViewById(R.id.item_graded_tests_progree);
        assertEquals(9, bar.getMax());
        assertEquals(7, bar.getProgress());

        rows.getChildAt(0).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(GradedTestsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("42", opened.getStringExtra("testid"));
        // getBooleanExtra defaults to true here, so the check passes only if the row sends
        // seen=false explicitly.
        assertFalse(opened.getBooleanExtra("seen", true));
        // An empty grades list from the server shows that opening the row marked the test seen.
        waitFor(() -> call("GET", "/api/tests/grades", user, null, null).equals("{\"grades\":[]}"));
    }
}
