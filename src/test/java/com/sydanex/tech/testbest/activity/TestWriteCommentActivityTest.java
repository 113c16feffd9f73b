/*
 * Checks the graded writing screen in three cases: graded but unpaid, paid with a credit, and
 * requested with no credit. gradedWriting submits a fixed two-line answer and grades it with four
 * scores, a text comment and an HTML comment but no spoken feedback. open shows the screen and
 * returns once the chart and the request button are ready. The tests then compare visible views,
 * dialog messages, the server balance and the paid flag of the user's grade for set 401.
 */
package com.sydanex.tech.testbest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.backend.BackendServer;

import java.util.List;

import org.junit.Test;

/** D4/D5: a graded writing answer; its feedback is shown once paid with a credit. */
public class TestWriteCommentActivityTest extends AnswerTestBase {

    /**
     * The newline, slash and semicolon must come through intact, since the shown answer is
     * compared by prefix.
     */
    private static final String ANSWER = "Cars should stay.\nBut fewer of them; it is not a yes/no question.";

    /** A writing answer submitted through the completion screen and graded by the server's grader. */
    private static int gradedWriting() throws Exception {
        // The answer goes in as a real submission, and its grade id is both what the server grades
        // and what the screen opens.
        int grade = submitWriting(ANSWER).question_grade_id;
        // The four scores add up to 6.5, the total the first test expects.
        server.grade(grade, new double[] {1.75, 1.5, 2, 1.25}, "Clear position.", "<p>Good linking.</p>",
                new BackendServer.Evaluator("evaluators/grader.png", "Anna Grey", "10 years", "IELTS examiner"), null);
        return grade;
    }

    /**
     * false selects the writing screen; every test starts only after the chart is shown and the
     * request button is enabled.
     */
    private static TestWriteCommentActivity open(int grade) {
        TestWriteCommentActivity comment = (TestWriteCommentActivity) openComment(false, grade);
        waitFor(() -> comment.findViewById(R.id.test_speak_comment_score_chart).isShown()
                && comment.findViewById(R.id.activity_test_write_comment_request_button).isEnabled());
        return comment;
    }

    @Test
    public void gradedWritingShowsScoresAndHidesUnpaidFeedback() throws Exception {
        signIn();
        TestWriteCommentActivity comment = open(gradedWriting());
        List<String> shown = shownTexts(comment.getWindow().getDecorView());
        // Scores are visible before payment, unlike the comment, the answer and the HTML view.
        assertEquals("6.5", ((TextView) comment.findViewById(R.id.study_history_total_score)).getText().toString());
        assertTrue(shown.contains("Anna Grey"));
        assertFalse(shown.contains("Clear position."));
        assertFalse(comment.findViewById(R.id.test_comment_answer).isShown());
        assertFalse(comment.findViewById(R.id.webView).isShown());
        assertTrue(comment.findViewById(R.id.activity_test_write_comment_request_button).isShown());
    }

    @Test
    public void aCreditRevealsTheFeedback() throws Exception {
        int user = Integer.parseInt(signIn().getId());
        int grade = gradedWriting();
        server.grantCredits(user, 1);
        TestWriteCommentActivity comment = open(grade);
        comment.findViewById(R.id.activity_test_write_comment_request_button).performClick();
        // With a credit the dialog offers to spend it; without one, as in the last test, it points
        // to buying credits.
        assertEquals("Use one credit to see the examiner's feedback?", dialogMessage());
        confirmDialog();
        TextView answer = comment.findViewById(R.id.test_comment_answer);
        // The answer appears only after payment, and it must begin with the submitted text.
        waitFor(() -> answer.getText().toString().startsWith(ANSWER) && answer.isShown());
        assertTrue(shownTexts(comment.getWindow().getDecorView()).contains("Clear position."));
        assertFalse(comment.findViewById(R.id.activity_test_write_comment_request_button).isShown());
        waitFor(() -> serverUser(user).balance == 0);
        // The server marks this user's grade for set 401 as paid.
        assertTrue(grade(user, 401).paid);
    }

    @Test
    public void withNoCreditTheRequestLeadsToTheStoreAndNothingIsShown() throws Exception {
        int user = Integer.parseInt(signIn().getId());
        TestWriteCommentActivity comment = open(gradedWriting());
        comment.findViewById(R.id.activity_test_write_comment_request_button).performClick();
        assertEquals("Buy credits to have your answers graded.", dialogMessage());
        confirmDialog();
        // getNextStartedActivity removes the intent from the queue, so it is read once here and
        // reused for the result below.
        Intent store = shadowOf(comment).getNextStartedActivity();
        assertEquals(ProductActiivty.class.getName(), store.getComponent().getClassName());

        // back from the store without a purchase
        shadowOf(comment).receiveResult(store, Activity.RESULT_CANCELED, null);
        waitFor(() -> true);
        assertFalse(comment.findViewById(R.id.test_comment_text).isShown());
        assertTrue(comment.findViewById(R.id.activity_test_write_comment_request_button).isShown());
        assertFalse(grade(user, 401).paid);
        // No dialog is showing after the return from the store.
        assertNull(dialogMessage());
    }
}
