/*
 * Tests the completion screen that ends a practice set. Each test signs in, fetches a set through
 * the app's interactors, marks answers on its entities with the AnswerTestBase helpers, and opens
 * the screen through complete, then waits for the exit buttons to enable as the sign that the
 * answers reached the test server. The server's recorded submissions, grades and uploads are
 * compared with what was answered, down to the bytes of uploaded files. The last test calls
 * AnswerCompleteInteractor directly so it can end the session part-way through a sequence of
 * uploads.
 */
package com.sydanex.tech.testbest.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.backend.BackendServer;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.entity.StudyListeningEntity;
import com.sydanex.tech.testbest.entity.StudyReadingEntity;
import com.sydanex.tech.testbest.entity.StudySpeakingEntity;
import com.sydanex.tech.testbest.entity.StudyTestQuestionEntity;
import com.sydanex.tech.testbest.entity.StudyWritingEntity;
import com.sydanex.tech.testbest.entity.UserInfo;
import com.sydanex.tech.testbest.interactor.AnswerCompleteInteractor;
import com.sydanex.tech.testbest.interactor.StudyListeningInteractor;
import com.sydanex.tech.testbest.interactor.StudyReadingInteractor;
import com.sydanex.tech.testbest.listener.RequestListener;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/** D1: finishing a practice set posts the answers and shows the result grid. */
public class CategoryQuestionCompleteActivityTest extends AnswerTestBase {

    @Test
    public void readingSetIsScoredPostedAndLeadsOn() {
        int user = Integer.parseInt(signIn().getId());
        StudyEntity set = set(101);
        StudyReadingEntity reading = await(l -> new StudyReadingInteractor().parserReadingData(set, l));
        set.setReadingEntity(reading);
        List<StudyTestQuestionEntity> q = reading.getQuestionEntities();
        pick(q.get(0), q.get(0).getAnswers(), "Mesopotamia");
        pick(q.get(1), q.get(1).getAnswers(), "2");
        // pick only covers choice lists, so the write-in question is given its full per-question
        // score by hand.
        q.get(2).setWritein("glass");
        q.get(2).setCurrentScore(q.get(2).getPerQueationScore());

        CategoryQuestionCompleteActivity screen = complete(1, set, reading);
        // Two of the three questions score, so the screen shows 2/3 as 66.67%; the posted scores
        // below are 1, 0 and 1 in question order.
        assertEquals("Correct: 66.67%",
                ((TextView) screen.findViewById(R.id.activity_parctice_set_complete_textview)).getText().toString());
        // More stays disabled until the server has accepted the answers.
        assertFalse(screen.findViewById(R.id.practice_set_complete_more).isEnabled());
        waitUploaded(screen);
        // The result code is checked only after the upload has been accepted.
        assertEquals(77, shadowOf(screen).getResultCode());
        BackendServer.Submission posted = submission(user, 101);
        assertEquals(3, posted.entries.size());
        assertEquals("R101_Q2", posted.entries.get(1).uuid);
        assertArrayEquals(new double[] {1, 0, 1},
                posted.entries.stream().mapToDouble(e -> e.score).toArray(), 0.001);

        GridView grid = screen.findViewById(R.id.activity_parctice_set_complete_gridview);
        // Cell 1 is the question that scored 0, so it gets the incorrect background.
        assertEquals(R.drawable.incorrect_textview_bg, shadowOf(grid.getChildAt(1)
                .findViewById(R.id.item_answer_explanation_gridview_text).getBackground()).getCreatedFromResId());
        // Tapping a cell opens the reading explanation with the set id as a string and the cell's
        // index.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent explanation = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReadingExplanationActivity.class.getName(), explanation.getComponent().getClassName());
        assertEquals("101", explanation.getStringExtra("id"));
        assertEquals(1, explanation.getIntExtra("index", -1));

        // More starts the next reading study and closes this screen.
        screen.findViewById(R.id.practice_set_complete_more).performClick();
        assertEquals(StudyReadingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** On a device whose locale writes a decimal comma, reading and listening scores still go out. */
    @Test
    public void scoresArePostedUnderADecimalCommaLocale() {
        Locale before = Locale.getDefault();
        // The German locale writes decimals with a comma; the default is restored in finally so
        // later tests keep their locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            int user = Integer.parseInt(signIn().getId());
            StudyEntity reading = set(101);
            StudyReadingEntity answers = await(l -> new StudyReadingInteractor().parserReadingData(reading, l));
            reading.setReadingEntity(answers);
            // No answers are picked, yet one entry per question must still be posted: three for
            // reading, two for listening.
            waitUploaded(complete(1, reading, answers));
            StudyEntity listening = set(201);
            StudyListeningEntity heard = await(l -> new StudyListeningInteractor().parserListeningData(listening, l));
            listening.setListeningEntity(heard);
            waitUploaded(complete(2, listening, heard));
            assertEquals(3, submission(user, 101).entries.size());
            assertEquals(2, submission(user, 201).entries.size());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void writingAndSpeakingAnswersAreUploadedThenPosted() throws Exception {
        int user = Integer.parseInt(signIn().getId());
        BackendServer.Grade writing = submitWriting("Cars should stay.\nBut less of them.");
        BackendServer.Upload text = upload(writing.uploads.get(0));
        assertEquals("Cars should stay.\nBut less of them.", new String(text.bytes, StandardCharsets.UTF_8));
        assertEquals("pending", writing.status);
        // The entry's URL points at the uploaded file under the server's base URL, so a grader can
        // fetch the text.
        assertEquals(server.baseUrl() + "/uploads/" + text.n, submission(user, 401).entries.get(0).url);

        StudyEntity set = set(301);
        // Two prompts give two recordings, uploaded as two files in prompt order; the second
        // upload holds {4, 5}.
        CategoryQuestionCompleteActivity screen = complete(3, set, speaking(set, new byte[] {1, 2, 3}, new byte[] {4, 5}));
        waitUploaded(screen);
        BackendServer.Grade speaking = grade(user, 301);
        assertEquals(2, speaking.uploads.size());
        assertArrayEquals(new byte[] {4, 5}, upload(speaking.uploads.get(1)).bytes);
        assertEquals("S301_Q1", submission(user, 301).entries.get(0).uuid);

        screen.findViewById(R.id.practice_set_complete_back_study).performClick();
        // Back to study only closes the screen; it starts no other activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void uploadsTheServerRefusesEndInAnError() throws Exception {
        // speaking: the session ends while the last recording goes up, so the score post is refused
        UserInfo speaker = signIn();
        StudyEntity set = set(301);
        StudySpeakingEntity speaking = speaking(set, new byte[] {1}, new byte[] {2});
        AtomicInteger uploaded = new AtomicInteger();
        AtomicReference<String> outcome = new AtomicReference<>();
        new AnswerCompleteInteractor().submitSpeaking(set, speaking, new RequestListener<String>() {
            @Override
            public void inProgress(long sent, long total, Object tag) {
                // inProgress may report several times per file; sent equal to total marks one
                // finished upload, and the session ends when the second finishes, so the score
                // post that follows is refused.
                if (sent == total && uploaded.incrementAndGet() == 2) {
                    endSession(speaker.getToken());
                }
            }

            @Override
            public void onSuccess(String result, Object tag) {
                outcome.set("success");
            }

            @Override
            public void onError(TestBestException e, Object tag) {
                outcome.set("error");
            }
        });
        waitFor(() -> outcome.get() != null);
        assertEquals("error", outcome.get());
        // A refused post leaves no submission on the server.
        assertNull(submission(Integer.parseInt(speaker.getId()), 301));

        // writing: the session has ended before the screen asks for an upload URL
        UserInfo user = signIn();
        StudyEntity writingSet = set(401);
        StudyWritingEntity writing = writing(writingSet, "Ban them.");
        endSession(user.getToken());
        CategoryQuestionCompleteActivity screen = complete(4, writingSet, writing);
        waitFor(() -> "Network error. Please try again.".equals(dialogMessage()));
        // On failure neither exit button enables, so the user stays on the screen.
        assertFalse(screen.findViewById(R.id.practice_set_complete_back_study).isEnabled());
        assertFalse(screen.findViewById(R.id.practice_set_complete_more).isEnabled());
        assertNull(submission(Integer.parseInt(user.getId()), 401));
    }

    static BackendServer.Upload upload(int n) {
        // get() fails the test when no upload has that number.
        return server.uploads().stream().filter(u -> u.n == n).findFirst().get();
    }
}
