/*
 * Covers the dashboard tile for newly graded answers, through to opening one of them. Two graded
 * answers are seeded and listed, and opening the writing answer marks it seen on the server. After
 * that, both the list and a fresh dashboard count drop to one. writingGrade reads the server's
 * stored grade to observe the seen mark.
 */
package com.sydanex.tech.testbest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.backend.BackendServer;
import com.sydanex.tech.testbest.entity.GradedQuestionsEntity;
import com.sydanex.tech.testbest.entity.UserInfo;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class GradedQuestionsActivityTest extends GradesTestBase {

    /** E1: dashboard tile, the new graded answers with their % of 9, one opened, marked seen and gone. */
    @Test
    public void newGradedQuestionOpensItsCommentScreenAndLeavesTheNewList() throws Exception {
        UserInfo user = signIn();
        // A speaking answer (301) and a writing answer (401) are both graded; the writing criteria
        // sum to 6.5 of 9, which the row shows as 72%.
        submitAndGrade(user, null, new double[]{1.75, 1.5, 2, 1.25}, 301, 401);
        MainActivity main = start(MainActivity.class, new Intent());
        TextView tile = main.findViewById(R.id.main_graded_questions_layout);
        waitFor(() -> tile.getText().toString().startsWith("2 "));
        tile.performClick();
        Activity list = next(main);
        RecyclerView rows = list.findViewById(R.id.graded_questions_recyclerview);
        // Two answers give three children, with the answers at positions 1 and 2.
        waitFor(() -> rows.getChildCount() == 3);
        List<String> writing = shownTexts(rows.getChildAt(1));
        assertEquals("Writing", writing.get(0));
        assertTrue(writing.toString(), writing.contains("Score: 72%"));
        assertEquals("Speaking", shownTexts(rows.getChildAt(2)).get(0));

        rows.getChildAt(1).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(TestWriteCommentActivity.class.getName(), opened.getComponent().getClassName());
        GradedQuestionsEntity.QuestionGrade grade =
                (GradedQuestionsEntity.QuestionGrade) opened.getSerializableExtra("QUESTION_GRADED");
        assertEquals("W401_Q1", grade.getUuid());
        // The server sets seen_at only after the open, and the list then drops the writing row,
        // leaving two children.
        waitFor(() -> writingGrade(user).seen_at != null);
        waitFor(() -> rows.getChildCount() == 2);
        // The HttpClientManager log holds the path of the request that marked the answer seen.
        assertTrue(ShadowLog.getLogsForTag("HttpClientManager").stream()
                .anyMatch(l -> l.msg.contains("/api/grades/401/W401_Q1/seen")));

        MainActivity back = start(MainActivity.class, new Intent());
        TextView again = back.findViewById(R.id.main_graded_questions_layout);
        waitFor(() -> again.getText().toString().startsWith("1 "));
        again.performClick();
        RecyclerView left = next(back).findViewById(R.id.graded_questions_recyclerview);
        waitFor(() -> left.getChildCount() == 2);
        assertEquals("Speaking", shownTexts(left.getChildAt(1)).get(0));
    }

    /**
     * Finds the user's grade for writing set 401 in the server's store. Ids are compared as
     * strings because the signed-in user's id is a String, and no match fails the test.
     */
    private static BackendServer.Grade writingGrade(UserInfo user) {
        for (BackendServer.Grade g : server.grades()) {
            if (String.valueOf(g.user_id).equals(user.getId()) && g.question_set_id == 401) {
                return g;
            }
        }
        throw new AssertionError("no writing grade");
    }
}
