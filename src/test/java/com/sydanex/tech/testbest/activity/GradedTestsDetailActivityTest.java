/*
 * Tests the detail screen of one graded test, reached from the dashboard's test history by
 * gradedTestDetail. The checks cover the overall and per-section bands, the finish time, the time
 * used and the four section tiles. The reading and listening tiles list their set and open its
 * explanation, while the speaking and writing tiles list only that section's graded answers.
 */
package com.sydanex.tech.testbest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonParser;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.UserInfo;

import java.util.List;

import org.junit.Test;

public class GradedTestsDetailActivityTest extends GradesTestBase {

    /** E3: from the test history, the overall and section bands, finish time, time used / limit. */
    @Test
    public void detailShowsBandsFinishTimeAndTimeUsed() throws Exception {
        UserInfo user = signIn();
        // gradedTestDetail submits section times of 1000, 500, 200 and 2000 s, which sum to the
        // 3700 s used. 3700 s is 1 h 1 min 40 s and 4500 s is 1 h 15 min, shown as hours:minutes
        // without seconds, so the text reads 1:1/1:15.
        Activity detail = gradedTestDetail(user);
        // The finish time is read from the server's own history record, so the expected text
        // matches whatever completed_at the server stored.
        String completed = JsonParser.parseString(call("GET", "/api/tests/grades/history", user, null, null))
                .getAsJsonObject().getAsJsonArray("grades").get(0).getAsJsonObject().get("completed_at").getAsString();
        assertEquals("7/9", text(detail, R.id.graded_tests_detail_total_score_des));
        assertEquals("6/9", text(detail, R.id.graded_tests_detail_reading_score_des));
        assertEquals("9/9", text(detail, R.id.graded_tests_detail_listening_score_des));
        assertEquals("7/9", text(detail, R.id.graded_tests_detail_writing_score_des));
        assertEquals("7/9", text(detail, R.id.graded_tests_detail_speaking_score_des));
        // The first 16 characters of the ISO timestamp, with T swapped for a space, keep the date
        // and the time to the minute.
        assertEquals("Finished " + completed.substring(0, 16).replace('T', ' '),
                text(detail, R.id.graded_tests_detail_complete_time));
        // 3700 s used of the test's 4500 s
        waitFor(() -> text(detail, R.id.graded_tests_detail_total_time).equals("Time used: 1:1/1:15"));
    }

    /** E4: the reading and listening tiles list the test's set, each opening its explanation. */
    @Test
    public void readingAndListeningSetsOpenTheirExplanations() throws Exception {
        Activity detail = gradedTestDetail(signIn());
        // Each pair holds a section's expected row title and the set id its explanation is opened
        // with.
        String[][] sections = {{"Reading", "101"}, {"Listening", "201"}};
        int[] tiles = {R.id.activity_graded_test_detail_reading_con, R.id.activity_graded_test_detail_listening_con};
        for (int i = 0; i < 2; i++) {
            detail.findViewById(tiles[i]).performClick();
            Activity sets = next(detail);
            RecyclerView rows = sets.findViewById(R.id.graded_questions_recyclerview);
            waitFor(() -> rows.getChildCount() == 1);
            List<String> row = shownTexts(rows.getChildAt(0));
            assertEquals(sections[i][0], row.get(0));
            // Reading set 101 was scored 1+1+0 and listening set 201 was scored 1+2, which gives
            // 2.0 and 3.0.
            assertTrue(row.toString(), row.contains(i == 0 ? "Score: 2.0" : "Score: 3.0"));
            rows.getChildAt(0).performClick();
            Intent opened = shadowOf(sets).getNextStartedActivity();
            assertEquals(i == 0 ? ReadingExplanationActivity.class.getName() : ListeningExplanationActivity.class.getName(),
                    opened.getComponent().getClassName());
            assertEquals(sections[i][1], opened.getStringExtra("id"));
            // Using -1 as the default makes the check fail if no index extra was sent.
            assertEquals(0, opened.getIntExtra("index", -1));
        }
    }

    /** E5: the speaking and writing tiles list only that section's graded answers of the test. */
    @Test
    public void speakingAndWritingTilesListOnlyTheirSection() throws Exception {
        Activity detail = gradedTestDetail(signIn());
        detail.findViewById(R.id.activity_graded_test_detail_speaking_con).performClick();
        // Each list is taken right after its own click, so next returns the screen that this tile
        // started.
        RecyclerView speaking = next(detail).findViewById(R.id.graded_questions_recyclerview);
        detail.findViewById(R.id.activity_graded_test_detail_writing_con).performClick();
        Activity writingList = next(detail);
        RecyclerView writing = writingList.findViewById(R.id.graded_questions_recyclerview);
        // Each list holds just its own section's single answer, at position 1 of two children.
        waitFor(() -> speaking.getChildCount() == 2 && writing.getChildCount() == 2);
        assertEquals("Speaking", shownTexts(speaking.getChildAt(1)).get(0));
        assertEquals("Writing", shownTexts(writing.getChildAt(1)).get(0));

        writing.getChildAt(1).performClick();
        assertEquals(TestWriteCommentActivity.class.getName(),
                shadowOf(writingList).getNextStartedActivity().getComponent().getClassName());
    }

    /** Seeds a graded test 42 and opens its detail from the dashboard's test history. */
    private static Activity gradedTestDetail(UserInfo user) throws Exception {
        // All four sets are submitted as test 42, so the history holds exactly one test row.
        submitAndGrade(user, 42, new double[]{1.75, 1.5, 2, 1.25}, 101, 201, 301, 401);
        MainActivity main = start(MainActivity.class, new Intent());
        View history = main.findViewById(R.id.main_view_test_history);
        waitFor(() -> history.isShown());
        history.performClick();
        Activity tests = next(main);
        RecyclerView rows = tests.findViewById(R.id.test_history_recyclerview);
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        return next(tests);
    }
}
