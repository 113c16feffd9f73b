/*
 * Grades a submitted speaking answer on the server and checks the graded speaking screen before
 * and after its feedback is paid for with one credit. Two recordings, of three and four bytes, are
 * submitted and then graded with four scores, a text comment and spoken feedback. The test waits
 * for the prompt and answer rows, the chart and the request button, pays through the confirmation
 * dialog, and then checks the feedback, the downloaded second answer, playback and the spent
 * credit.
 */
package com.sydanex.tech.testbest.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.backend.BackendServer;
import com.sydanex.tech.testbest.util.FileUtil;
import com.sydanex.tech.testbest.util.Utils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** D6: a graded speaking answer with its chart, the prompts, the user's recordings and the spoken feedback. */
public class TestSpeakCommentActivityTest extends AnswerTestBase {

    @Test
    public void gradedSpeakingPlaysPromptsAnswersAndFeedback() throws Exception {
        int user = Integer.parseInt(signIn().getId());
        BackendServer.Grade pending = submitSpeaking(new byte[] {1, 2, 3}, new byte[] {4, 5, 6, 7});
        // The four scores add up to 7.5, the total asserted below.
        server.grade(pending.question_grade_id, new double[] {2, 1.5, 1.75, 2.25}, "Fluent.", "",
                new BackendServer.Evaluator("", "Ben Hall", "5 years", "Speaking examiner"), new byte[] {9, 9});
        server.grantCredits(user, 1);

        TestSpeakCommentActivity comment;
        synchronized (server) {   // the server answers once the screen is up
            comment = (TestSpeakCommentActivity) openComment(true, pending.question_grade_id);
        }
        LinearLayout audios = comment.findViewById(R.id.test_speak_comment_audio_container);
        // The cache name hashes the uuid with "original" and 3; the checks below show that this
        // file receives the four-byte second recording.
        File answer2 = FileUtil.generateCacheFile(MyApplication.getApplication(),
                "speaking_graded_media" + Utils.MD5(pending.uuid + "original" + 3));
        // the prompts and answers are playable only once their downloads have ended
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The main looper is stepped by hand, one task at a time and with a 10 ms sleep when it is
        // idle, until the rows appear or 1000 rounds pass.
        for (int n = 0; audios.getChildCount() == 0 && n < 1000; n++) {
            if (looper.isIdle()) Thread.sleep(10); else looper.runOneTask();
        }
        Button playAnswer2 = audios.getChildAt(1).findViewById(R.id.item_speak_comment_answer);
        // It is checked as soon as the rows exist, while the answer download is still running.
        assertFalse(playAnswer2.isEnabled());
        waitFor(playAnswer2::isEnabled);
        assertEquals(4, answer2.length());
        Button request = comment.findViewById(R.id.test_speak_comment_request_button);
        waitFor(() -> comment.findViewById(R.id.test_speak_comment_score_chart).isShown() && request.isEnabled());
        assertEquals("7.5", ((TextView) comment.findViewById(R.id.test_speak_comment_total_score)).getText().toString());
        assertTrue(shownTexts(comment.getWindow().getDecorView()).contains("Ben Hall"));
        // Before payment the audio container is hidden, even though its rows already exist.
        assertFalse(audios.isShown());

        request.performClick();
        confirmDialog();
        List<String> shown = shownTexts(comment.getWindow().getDecorView());
        assertTrue(shown.contains("Fluent."));
        assertTrue(shown.containsAll(List.of("Question 1", "Your answer 1", "Question 2", "Your answer 2", "Play feedback")));
        Button feedback = comment.findViewById(R.id.test_speak_comment_comment_audio);
        waitFor(() -> feedback.isEnabled() && answer2.length() == 4);
        assertArrayEquals(new byte[] {4, 5, 6, 7}, Files.readAllBytes(answer2.toPath()));

        // Every media source now reports 5000 ms with no preparation delay, so the play button
        // shows a time between 00:00 and 00:05.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        playAnswer2.performClick();
        waitFor(() -> playAnswer2.getText().toString().matches("00:0[0-5]"));
        // The one granted credit is spent on the request, so the server balance drops to zero.
        waitFor(() -> serverUser(user).balance == 0);
    }
}
