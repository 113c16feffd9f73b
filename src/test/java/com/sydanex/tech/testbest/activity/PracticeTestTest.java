/*
 * Runs the practice test end to end under Robolectric. The study screen's test card opens the
 * overview, and Start downloads the test's files. Reading, listening, speaking and writing then
 * follow one another through summary screens until the completion screen starts the answer upload.
 * The helpers wrap the wait-then-click steps the screens need: download is shared with other test
 * classes, while ready, handle and label are local. The tests also cover resuming a half-done
 * test, fetching a deleted file again, and the section timer running past its limit.
 */
package com.sydanex.tech.testbest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.backend.BackendServer;
import com.sydanex.tech.testbest.service.UpLoadAnswerService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** C6-C9: a practice test from the study screen, through its four sections, to the upload. */
public class PracticeTestTest extends StudyFlow {

    /**
     * The files a new test must fetch: each is checked absent before Start and non-empty once the
     * overview has finished.
     */
    private static final String[] FILES = {"reading_xml101.xml", "listening_xml201.xml", "speaking_xml301.xml",
            "writing_xml401.xml", "speaking_media201_talk.mp3", "speaking_media301_q1.mp3", "speaking_media301_q2.mp3"};

    /** The card of the study screen opens the test overview; Start downloads the test. */
    static Activity download(Activity study) {
        click(study.findViewById(R.id.study_test_start));
        Activity start = follow(study);
        Button startButton = start.findViewById(R.id.start_practice_test_start);
        waitFor(() -> startButton.isEnabled());
        click(startButton);
        // The overview finishes itself after the download, so the returned activity is the one to
        // follow into the first section; PhotoViewActivityTest relies on this too.
        waitFor(() -> start.isFinishing());
        return start;
    }

    private static void ready(Activity reading) {
        Button ready = reading.findViewById(R.id.study_reading_ready);
        // Waits for Ready to be enabled before tapping it, so the section's question is shown
        // afterwards.
        waitFor(() -> ready.isEnabled());
        click(ready);
    }

    /**
     * The flows here finish each question with two taps on this button.
     */
    private static Button handle(Activity reading) {
        return reading.findViewById(R.id.study_reading_question_handle_answer);
    }

    private static String label(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void newTestDownloadsEveryFileAndOpensReading() {
        signIn();
        Activity study = open(StudyActivity.class, new Intent());
        click(study.findViewById(R.id.study_test_start));
        Activity start = follow(study);
        // A new test opens the overview with no saved test in the PRACTICE_TEST extra.
        assertNull(start.getIntent().getSerializableExtra("PRACTICE_TEST"));
        Button startButton = start.findViewById(R.id.start_practice_test_start);
        waitFor(() -> startButton.isEnabled());
        // The total is the sum of the section limits: 20 + 10 + 5 + 40 minutes = 75 minutes, shown
        // as 01:15:00.
        assertEquals(Arrays.asList("Practice test", "Practice Test 1", "Reading", "Time limit 20:00, 3 questions",
                "Listening", "Time limit 10:00, 2 questions", "Speaking", "Time limit 05:00, 1 questions",
                "Writing", "Time limit 40:00, 1 questions", "Total time 01:15:00", "Start"), shown(start));
        for (String file : FILES) {
            assertFalse(file, cached(file).exists());
        }
        click(startButton);
        waitFor(() -> start.isFinishing());
        for (String file : FILES) {
            assertTrue(file, cached(file).length() > 0);
        }

        Activity reading = follow(start);
        assertTrue(reading instanceof StudyReadingActivity);
        // Both reading indexes start at 0 for a new test.
        assertEquals(0, reading.getIntent().getIntExtra("READING_INDEX", -1));
        assertEquals(0, reading.getIntent().getIntExtra("READING_CURRENTINDEX", -1));
        ready(reading);
        assertTrue(shown(reading).contains("According to paragraph 1, where was early glass made?"));
        // Shows the full 20:00 reading limit as time left and the position as question 1 of 3.
        assertEquals("Time left 00:20:00 · 1/3", label(reading, R.id.study_reading_time_limit));
    }

    /** C7, and a file of the cached test gone: the files are fetched again, then the test goes on. */
    @Test
    public void continuedTestResumesAtSavedQuestion() {
        signIn();
        Activity study = open(StudyActivity.class, new Intent());
        Activity reading = follow(download(study));
        ready(reading);
        // Answers the first reading question and leaves. The saved test then has one of its seven
        // questions (3 + 2 + 1 + 1) done, and 1 / 7 ≈ 14.3 is shown as 14%.
        click(text(reading, "Mesopotamia"));
        click(handle(reading));
        click(handle(reading));
        back(reading, study);
        // subList(1, 4) skips the card's first text and takes its name, progress and button.
        assertEquals(Arrays.asList("Practice Test 1", "14% complete", "Continue"), shown(study).subList(1, 4));

        click(study.findViewById(R.id.study_test_start));
        reading = follow(study);
        ready(reading);
        // Continuing opens reading directly at the second question, the one after the saved
        // answer.
        assertTrue(shown(reading).contains("Where does this sentence fit best? [no]"));
        back(reading, study);

        // With a downloaded file removed, Continue goes through the overview again. The overview
        // fetches the file before reading resumes at the same question.
        assertTrue(cached("speaking_media301_q2.mp3").delete());
        click(study.findViewById(R.id.study_test_start));
        Activity start = follow(study);
        assertTrue(start instanceof StartPracticeTestActivity);
        assertEquals("Practice Test 1", label(start, R.id.start_practice_test_name));
        click(start.findViewById(R.id.start_practice_test_start));
        waitFor(() -> start.isFinishing());
        assertTrue(cached("speaking_media301_q2.mp3").exists());
        reading = follow(start);
        assertTrue(reading instanceof StudyReadingActivity);
        ready(reading);
        assertTrue(shown(reading).contains("Where does this sentence fit best? [no]"));
    }

    /** The section timer counts the time left down and past the limit shows the overrun with a minus. */
    @Test
    public void timeLabelCountsDownPastTheLimit() {
        signIn();
        Activity reading = follow(download(open(StudyActivity.class, new Intent())));
        ready(reading);
        assertEquals("Time left 00:20:00 · 1/3", label(reading, R.id.study_reading_time_limit));
        // Advancing the clock by 1000 ms takes one second off the 20:00 limit.
        idle(1000);
        assertEquals("Time left 00:19:59 · 1/3", label(reading, R.id.study_reading_time_limit));
        // Another 1200 seconds makes 1201 seconds in all, one past the 1200-second limit, which
        // the label shows as -00:00:01.
        idle(1200 * 1000);
        assertEquals("Time left -00:00:01 · 1/3", label(reading, R.id.study_reading_time_limit));
    }

    /** C8 (sections in order, skipped questions replayed first in first out) and C9 (the upload). */
    @Test
    public void sectionsInOrderThenUpload() throws Exception {
        // The user id is kept so this user's submissions and uploads can be picked out of
        // everything the backend received.
        final int user = Integer.parseInt(signIn().getId());
        // The three audio files are made playable before the listening and speaking sections need
        // them.
        playable("speaking_media201_talk.mp3", 3000);
        playable("speaking_media301_q1.mp3", 2000);
        playable("speaking_media301_q2.mp3", 2000);
        Activity study = open(StudyActivity.class, new Intent());
        Activity reading = follow(download(study));

        // reading: skip the first two questions, answer the third, then the skipped ones come back in order
        ready(reading);
        // Skips questions 1 and 2 and answers question 3 with a write-in; the skipped ones are
        // then replayed in the order they were skipped.
        click(reading.findViewById(R.id.study_reading_question_skip));
        click(reading.findViewById(R.id.study_reading_question_skip));
        writeIn(reading).setText("glass");
        click(handle(reading));
        click(handle(reading));
        // Each replayed question comes up on a new reading screen, so the test follows it and
        // waits for Ready again.
        reading = follow(reading);
        ready(reading);
        click(text(reading, "Mesopotamia"));
        click(handle(reading));
        click(handle(reading));
        reading = follow(reading);
        ready(reading);
        // Question 2, shown third after the replay, is labelled 3/3, so the count follows the
        // order of showing.
        assertTrue(label(reading, R.id.study_reading_time_limit).endsWith(" · 3/3"));
        click(text(reading, "1"));
        click(handle(reading));
        click(handle(reading));
        Activity summary = follow(reading);
        // The reading summary gives the answered and total counts, then a figure pair per section,
        // and names listening next with its limit.
        assertEquals(Arrays.asList("Reading complete", "You have finished the reading section.", "3", "3", "Reading",
                "0", "2", "Listening", "0", "1", "Speaking", "0", "1", "Writing", "Next: listening",
                "Time limit 10:00, 2 questions", "Continue to Listening"), shown(summary));

        // listening
        click(summary.findViewById(R.id.category_test_complete_continue));
        Activity listening = follow(summary);
        // Gives the listening screen time before waiting for both Ready and the audio layout to
        // appear.
        idle(600);
        Button listeningReady = listening.findViewById(R.id.study_listening_ready);
        waitFor(() -> listeningReady.isEnabled() && listening.findViewById(R.id.study_listening_media_audio_layout).isShown());
        click(listeningReady);
        Button listeningHandle = listening.findViewById(R.id.study_listening_question_handle_answer);
        click(text(listening, "A passport"));
        click(listeningHandle);
        click(listeningHandle);
        idle(2000);
        String lastLabel = label(listening, R.id.study_listening_time_limit);
        assertTrue(lastLabel, lastLabel.endsWith(" · 2/2"));
        // The second listening question takes two choices. The time label must differ from the one
        // read after the 2000 ms idle, so the section timer is still running.
        click(text(listening, "Old passport"));
        click(text(listening, "Two photos"));
        assertFalse(lastLabel.equals(label(listening, R.id.study_listening_time_limit)));
        click(listeningHandle);
        click(listeningHandle);
        summary = follow(listening);
        assertEquals("Continue to Speaking", label(summary, R.id.category_test_complete_continue));

        // speaking
        click(summary.findViewById(R.id.category_test_complete_continue));
        Activity speaking = follow(summary);
        // Grants the recording permission and answers each speaking prompt through a fake
        // microphone, using helpers from StudySpeakingActivityTest.
        StudySpeakingActivityTest.answerPermission(speaking, true);
        idle(600);
        Microphone microphone = new Microphone();
        StudySpeakingActivityTest.answerPrompts(speaking, microphone);
        assertTrue(label(speaking, R.id.study_speaking_time_limit).endsWith(" · 1/1"));
        click(speaking.findViewById(R.id.study_speaking_submit));
        summary = follow(speaking);
        assertEquals("Continue to Writing", label(summary, R.id.category_test_complete_continue));

        // writing
        click(summary.findViewById(R.id.category_test_complete_continue));
        Activity writing = follow(summary);
        TextView editor = writing.findViewById(R.id.study_writing_edit);
        waitFor(() -> editor.isEnabled());
        assertTrue(label(writing, R.id.study_writing_time_limit).endsWith(" · 1/1"));
        // Waits for the prompt's picture before writing the answer.
        AccountTestBase.waitForPicture((ImageView) ((ViewGroup) writing.findViewById(R.id.activity_study_writing_image_container)).getChildAt(0), 120);
        editor.setText("Cars should be banned in city centres.");
        click(writing.findViewById(R.id.study_writing_submit));
        Activity complete = follow(writing);
        assertTrue(complete instanceof PracticeTestCompleteActivity);

        // C9: the upload service the screen starts, as the system runs it
        idle(600);
        // The completion screen starts UpLoadAnswerService, but Robolectric does not run it, so
        // the test takes the started intent and runs the service by hand.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpLoadAnswerService.class.getName(), upload.getComponent().getClassName());
        Button newTest = complete.findViewById(R.id.test_complete_start_test_btn);
        // New test stays disabled until the upload has run.
        assertFalse(newTest.isEnabled());
        Robolectric.buildIntentService(UpLoadAnswerService.class, upload).create().handleIntent();
        // Idling the main looper delivers what the service posted back, which enables New test and
        // fills the result texts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(newTest.isEnabled());
        List<String> texts = shown(complete);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("All done!", "Your answers have been submitted.",
                "Reading passage 1", "Listening section 1", "Correct: 100.00%")));
        List<String> posted = new ArrayList<>();
        // Collects set id and entry count for each of this user's submissions, in the order the
        // backend got them: 3, 2, 2 and 1 entries for sets 101, 201, 301 and 401.
        for (BackendServer.Submission s : server.submissions()) {
            if (s.user_id == user) {
                assertEquals(Integer.valueOf(42), s.test_id);
                posted.add(s.question_set_id + ":" + s.entries.size());
            }
        }
        assertEquals(Arrays.asList("101:3", "201:2", "301:2", "401:1"), posted);
        // Three uploaded files reached the backend for this user.
        assertEquals(3, server.uploads().stream().filter(u -> u.user_id == user).count());

        // the cached test is gone, and the only test of the sample data is done
        click(newTest);
        Activity start = follow(complete);
        assertTrue(start instanceof StartPracticeTestActivity);
        // The overview finds no further test in the sample data and shows a dialog, and the
        // interactor no longer holds a current study test.
        waitFor(() -> dialogMessage() != null);
        assertEquals("No practice test left", dialogMessage());
        assertNull(new com.sydanex.tech.testbest.interactor.StudyInteractor().getCurrentStudyTest());
    }
}
