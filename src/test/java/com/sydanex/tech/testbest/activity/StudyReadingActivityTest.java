/*
 * Drives the reading tile of the study screen end to end, then checks one question layout on its
 * own. The first test waits for the set to load and answers three kinds of question through one
 * shared button that alternates between checking and moving on. It then looks up the server's
 * submission for the signed-in user's id. The second test builds a layout with no screen around it
 * and scores a question that has both choices and a write-in.
 */
package com.sydanex.tech.testbest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.backend.BackendServer;
import com.sydanex.tech.testbest.entity.Question;
import com.sydanex.tech.testbest.entity.QuestionAnswer;
import com.sydanex.tech.testbest.entity.StudyTestQuestionEntity;
import com.sydanex.tech.testbest.widget.QuestionLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** C2: a single reading set from the study screen, with the checking of its answers. */
public class StudyReadingActivityTest extends StudyFlow {

    /**
     * The cast expects each answer view's background to be a plain ColorDrawable; any other
     * background fails with a ClassCastException rather than giving a wrong colour.
     */
    private static int color(Activity screen, String answer) {
        return ((ColorDrawable) text(screen, answer).getBackground()).getColor();
    }

    @Test
    public void readingSetIsAnsweredCheckedAndPosted() {
        // The id must parse as an int, because the submission is matched on this number at the
        // end.
        final int user = Integer.parseInt(signIn().getId());
        Activity study = open(StudyActivity.class, new Intent());
        click(study.findViewById(R.id.study_tile_reading));
        Activity reading = follow(study);
        final Button ready = reading.findViewById(R.id.study_reading_ready);
        // Ready stays disabled until the set has loaded, so the title is checked only after this
        // wait.
        waitFor(() -> ready.isEnabled());
        assertTrue(shown(reading).contains("The History of Glass"));
        click(ready);

        // a choice: the wrong pick is red, the missed right answer pale green, the rest pale red
        Button handle = reading.findViewById(R.id.study_reading_question_handle_answer);
        assertTrue(shown(reading).contains("According to paragraph 1, where was early glass made?"));
        assertFalse(handle.isEnabled());
        click(text(reading, "Rome"));
        // The first press checks the pick and recolours the choices; once the label reads Next
        // question, the second press moves on.
        click(handle);
        assertEquals(Color.parseColor("#ff3428"), color(reading, "Rome"));
        assertEquals(Color.parseColor("#c8e29f"), color(reading, "Mesopotamia"));
        assertEquals(Color.parseColor("#f9aeb1"), color(reading, "Egypt"));
        assertEquals("Next question", handle.getText().toString());
        click(handle);

        // an insertion point: the right pick is green
        click(text(reading, "1"));
        click(handle);
        assertEquals(Color.parseColor("#6db300"), color(reading, "1"));
        click(handle);

        // a typed answer, the last question
        writeIn(reading).setText("glass");
        click(handle);
        // On the last question, checking relabels the button Done, and pressing it again leaves
        // for the completion screen.
        assertEquals("Done", handle.getText().toString());
        click(handle);
        assertTrue(follow(reading) instanceof CategoryQuestionCompleteActivity);

        // Posting happens after the completion screen opens, so the test idles and then polls the
        // server.
        idle(600);
        waitFor(() -> server.submissions().stream().anyMatch(s -> s.user_id == user));
        BackendServer.Submission posted = server.submissions().stream().filter(s -> s.user_id == user).findFirst().get();
        assertEquals(101, posted.question_set_id);
        List<String> entries = new ArrayList<>();
        for (BackendServer.Entry e : posted.entries) {
            entries.add(e.uuid + "=" + e.score + "/" + e.possible);
        }
        // Entries flatten to uuid=score/possible in question order: the wrong Rome pick gives
        // 0.0/1 for Q1, and the insertion point and the typed answer give 1.0/1 each.
        assertEquals("[R101_Q1=0.0/1, R101_Q2=1.0/1, R101_Q3=1.0/1]", entries.toString());
    }

    /** A question with choices and a write-in: marking and checking the choices pass over the write-in. */
    @Test
    public void choicesBesideAWriteInAreMarkedAndChecked() {
        StudyTestQuestionEntity question = new StudyTestQuestionEntity();
        question.setWriteIn_answers(new String[] {"glass"});
        // With 1 per question, the expected total of 2 means the marked choice and the typed
        // answer each count once.
        question.setPerQueationScore(1);
        List<QuestionAnswer> answers = new ArrayList<>();
        for (String choice : new String[] {"Rome", "Egypt"}) {
            QuestionAnswer answer = new QuestionAnswer();
            answer.setAnswer(choice);
            answers.add(answer);
        }
        answers.get(1).setCorrect(true);
        answers.get(1).setStatus(1);
        QuestionLayout layout = new QuestionLayout(RuntimeEnvironment.getApplication());
        layout.setQuestion(question, new ArrayList<Question>(), answers, LinearLayout.VERTICAL, false);
        // Index 1 is Egypt, the choice flagged correct above.
        layout.notifyChanged(1);
        ((EditText) ((ViewGroup) layout.findViewById(R.id.question_input_layout_answer)).getChildAt(0)).setText("glass");
        // The score lands on the entity, which is why it is read from question rather than from
        // the layout.
        layout.verifyAnswers();
        assertEquals(2f, question.getCurrentScore(), 0f);
    }
}
