/*
 * Drives the speaking tile of the study screen under Robolectric, from the microphone permission
 * prompt to the posted submission and the uploaded recordings. answerPermission answers the
 * screen's pending audio request; when granting, it grants the permission to the application
 * before the callback. answerPrompts steps simulated time one second at a time while the
 * Microphone helper serves recordings, and gathers every text shown. The first test checks the
 * downloads, the preparation and recording phases and what the server stores. The second stops a
 * recording early, and the third refuses the permission.
 */
package com.sydanex.tech.testbest.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.backend.BackendServer;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** C5: a single speaking set from the study screen, and a refused microphone. */
public class StudySpeakingActivityTest extends StudyFlow {

    /** The user answers the system's permission request of the screen. */
    static void answerPermission(Activity screen, boolean grant) {
        // Returns the screen's last permission request; if the screen made none, the next line
        // fails on a null request.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Only the audio recording permission may be asked for, and any extra permission fails the
        // test.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        if (grant) {
            // The grant reaches the shadow application before the callback, so any permission
            // check the screen makes while handling the result already sees it.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
        // The result goes back with the same request code and one entry for the one permission
        // asserted above.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    /** Plays the prompts and records each answer until Submit is enabled; returns what was shown. */
    static Set<String> answerPrompts(Activity speaking, Microphone microphone) {
        Button ready = speaking.findViewById(R.id.study_speaking_ready);
        // Ready alone is not enough: the download panel must also be hidden before the session
        // starts.
        waitFor(() -> ready.isEnabled() && !speaking.findViewById(R.id.study_speaking_download_layout).isShown());
        click(ready);
        Set<String> seen = new HashSet<>();
        Button submit = speaking.findViewById(R.id.study_speaking_submit);
        // At most 60 one-second steps, stopping as soon as Submit turns on; the assertion after
        // the loop fails if the cap was reached.
        for (int s = 0; s < 60 && !submit.isEnabled(); s++) {
            idle(1000);
            microphone.serve();
            // Texts are gathered on every step, because phase labels and countdowns change and
            // would be missed if read only at the end.
            seen.addAll(shown(speaking));
        }
        assertTrue(submit.isEnabled());
        return seen;
    }

    @Test
    public void speakingPromptsAreRecordedAndUploaded() throws Exception {
        final int user = Integer.parseInt(signIn().getId());
        // Each prompt's cached file is made playable for 2000 ms before the screen opens.
        playable("speaking_media301_q1.mp3", 2000);
        playable("speaking_media301_q2.mp3", 2000);
        Activity study = open(StudyActivity.class, new Intent());
        click(study.findViewById(R.id.study_tile_speaking));
        Activity speaking = follow(study);
        answerPermission(speaking, true);
        Microphone microphone = new Microphone();
        Button ready = speaking.findViewById(R.id.study_speaking_ready);
        // This test waits by hand, not through answerPrompts, so that the cached files and the
        // first prompt can be checked before Ready is pressed.
        waitFor(() -> ready.isEnabled() && !speaking.findViewById(R.id.study_speaking_download_layout).isShown());
        // the download is reported done once every prompt is there
        assertEquals(new File("stubs/server/data/sets/301/q1.mp3").length(), cached("speaking_media301_q1.mp3").length());
        // Lengths equal to the server's source files show that each prompt was fully downloaded by
        // the time the panel was hidden.
        assertEquals(new File("stubs/server/data/sets/301/q2.mp3").length(), cached("speaking_media301_q2.mp3").length());
        assertTrue(shown(speaking).contains("Talk about your hometown."));
        assertTrue(speaking.findViewById(R.id.study_audio_play_btn).isShown());

        Set<String> seen = answerPrompts(speaking, microphone);
        // The set is the failure message, so a missing text is reported along with everything that
        // was seen.
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("Where is your hometown?", "Get ready to answer",
                "Preparation time", "00:05", "Recording…", "Recording time", "00:15")));
        // One recording per prompt, in order, each named after its question uuid.
        assertEquals(Arrays.asList("speaking_recordS301_Q1.mp3", "speaking_recordS301_Q2.mp3"), microphone.recorded);

        click(speaking.findViewById(R.id.study_speaking_submit));
        assertTrue(follow(speaking) instanceof CategoryQuestionCompleteActivity);
        idle(600);
        // Posting follows the completion screen, so the test idles and then polls for this user's
        // submission.
        waitFor(() -> server.submissions().stream().anyMatch(s -> s.user_id == user));
        BackendServer.Submission posted = server.submissions().stream().filter(s -> s.user_id == user).findFirst().get();
        assertEquals(301, posted.question_set_id);
        assertEquals(Arrays.asList("S301_Q1", "S301_Q2"), posted.entries.stream().map(e -> e.uuid).collect(Collectors.toList()));
        List<BackendServer.Upload> uploads = server.uploads().stream().filter(u -> u.user_id == user).collect(Collectors.toList());
        // Two uploads for two recordings, each with the exact bytes of Microphone.VOICE.
        assertEquals(2, uploads.size());
        for (BackendServer.Upload upload : uploads) {
            assertArrayEquals(Microphone.VOICE, upload.bytes);
        }
    }

    /** The user stops a recording early with the record button, and may then record again or submit. */
    @Test
    public void recordingIsStoppedEarly() {
        signIn();
        playable("speaking_media301_q1.mp3", 2000);
        Activity study = open(StudyActivity.class, new Intent());
        click(study.findViewById(R.id.study_tile_speaking));
        Activity speaking = follow(study);
        answerPermission(speaking, true);
        Button ready = speaking.findViewById(R.id.study_speaking_ready);
        waitFor(() -> ready.isEnabled() && !speaking.findViewById(R.id.study_speaking_download_layout).isShown());
        click(ready);
        // The loop below waits up to 20 simulated seconds for the recording phase to appear.
        Microphone microphone = new Microphone();
        for (int s = 0; s < 20 && !shown(speaking).contains("Recording…"); s++) {
            idle(1000);
            microphone.serve();
        }
        assertTrue(speaking.findViewById(R.id.study_speaking_record).isEnabled());
        click(speaking.findViewById(R.id.study_speaking_record));
        // After the early stop both re-record and Submit are on, and only the first prompt has
        // been recorded.
        assertTrue(speaking.findViewById(R.id.study_speaking_re_record).isEnabled());
        assertTrue(speaking.findViewById(R.id.study_speaking_submit).isEnabled());
        assertEquals(Arrays.asList("speaking_recordS301_Q1.mp3"), microphone.recorded);
    }

    @Test
    public void refusedMicrophoneClosesTheScreen() {
        signIn();
        Activity study = open(StudyActivity.class, new Intent());
        click(study.findViewById(R.id.study_tile_speaking));
        Activity speaking = follow(study);
        // Refusing sends PERMISSION_DENIED and grants nothing to the application.
        answerPermission(speaking, false);
        assertTrue(speaking.isFinishing());
        idle(600);
        // Even after idling, Ready has not been enabled on the finished screen.
        assertFalse(((Button) speaking.findViewById(R.id.study_speaking_ready)).isEnabled());
    }
}
