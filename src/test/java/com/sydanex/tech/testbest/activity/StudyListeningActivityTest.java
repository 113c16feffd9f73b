/*
 * Plays a listening set from the study screen, answers it and checks the submission, then makes
 * the practice test's media download fail. The first test registers a 3000 ms duration for the
 * cached audio with ShadowMediaPlayer. Playback can then run to its end as the main looper's clock
 * is advanced, and the test checks the entries the server received. The second test takes a test
 * from the start screen, deletes its downloaded audio and points it at a path the server lacks.
 */
package com.sydanex.tech.testbest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.backend.BackendServer;
import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.entity.StudyEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** C4: a single listening set from the study screen, and a media download that fails. */
public class StudyListeningActivityTest extends StudyFlow {

    @Test
    public void listeningSetIsPlayedAnsweredAndPosted() {
        // Submissions carry the numeric user id, so it is parsed once for the filters below.
        final int user = Integer.parseInt(signIn().getId());
        // With 3000 ms, 1000 ms of play, a pause and 2500 ms more take playback past its end, and
        // the questions open.
        playable("speaking_media201_talk.mp3", 3000);
        Activity study = open(StudyActivity.class, new Intent());
        click(study.findViewById(R.id.study_tile_listening));
        Activity listening = follow(study);
        idle(600);
        final View player = listening.findViewById(R.id.study_listening_media_audio_layout);
        waitFor(() -> player.isShown());
        // The cached file has the server file's length, so the download completed before the
        // player showed.
        assertEquals(new File("stubs/server/data/sets/201/talk.mp3").length(), cached("speaking_media201_talk.mp3").length());

        // play, pause, volume, play on to the end: the questions open by themselves
        View play = listening.findViewById(R.id.study_audio_play_btn);
        View playing = listening.findViewById(R.id.study_audio_play_time);
        click(play);
        assertTrue(playing.isShown());
        assertFalse(play.isShown());
        idle(1000);
        click(playing);
        assertTrue(play.isShown());
        // While paused, 5000 ms on the clock do not move playback on, so no Submit shows yet.
        idle(5000);
        assertFalse(shown(listening).contains("Submit"));
        ((SeekBar) listening.findViewById(R.id.study_audioing_seekbar)).setProgress(3);
        // The seek bar's progress, 3, becomes the music stream's volume.
        assertEquals(3, ((AudioManager) listening.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        click(play);
        idle(2500);
        assertTrue(shown(listening).contains("What does the caller want to renew?"));

        Button handle = listening.findViewById(R.id.study_listening_question_handle_answer);
        click(text(listening, "A passport"));
        click(handle);
        click(handle);
        // two answers: one right and one wrong pick score half
        assertTrue(shown(listening).contains("Which two things must she bring?"));
        click(text(listening, "Old passport"));
        click(text(listening, "Bank statement"));
        click(handle);
        // On the last question the handle reads Done, and its next click leaves the set for the
        // completion screen.
        assertEquals("Done", handle.getText().toString());
        click(handle);
        assertTrue(follow(listening) instanceof CategoryQuestionCompleteActivity);

        idle(600);
        // The submission is posted after the completion screen opens, so the test waits for it.
        waitFor(() -> server.submissions().stream().anyMatch(s -> s.user_id == user));
        BackendServer.Submission posted = server.submissions().stream().filter(s -> s.user_id == user).findFirst().get();
        assertEquals(201, posted.question_set_id);
        List<String> entries = new ArrayList<>();
        for (BackendServer.Entry e : posted.entries) {
            entries.add(e.uuid + "=" + e.score + "/" + e.possible);
        }
        // The second question is worth 2, so its half credit is 1.0 of 2.
        assertEquals("[L201_Q1=1.0/1, L201_Q2=1.0/2]", entries.toString());
    }

    /** The practice test's listening set plays its own media; here that file cannot be fetched. */
    @Test
    public void failedMediaDownloadShowsError() {
        signIn();
        Activity start = open(StartPracticeTestActivity.class, new Intent());
        final Button startButton = start.findViewById(R.id.start_practice_test_start);
        waitFor(() -> startButton.isEnabled());
        click(startButton);
        waitFor(() -> start.isFinishing());
        // The test entity travels as a serializable extra, and the changed copy is the one handed
        // to the listening screen below.
        PracticeTestEntity test = (PracticeTestEntity) shadowOf(start).getNextStartedActivity().getSerializableExtra("PRACTICE_TEST");
        StudyEntity.StudyTestResource media = test.getStudyListenings().get(0).getResources().get(0);
        final File file = new File(media.getLocaPath());
        // With the cached file gone, the listening screen must download it again, now from a path
        // the server does not have.
        assertTrue(file.delete());
        media.setUrl(server.baseUrl() + "/files/sets/201/missing.mp3");

        Activity listening = open(StudyListeningActivity.class, new Intent().putExtra("PRACTICE_TEST", test)
                .putExtra("LISTENING_INDEX", 0).putExtra("READING_CURRENTINDEX", 0));
        idle(600);
        waitFor(() -> dialogMessage() != null);
        assertEquals("Network error. Please try again.", dialogMessage());
        // The failed download leaves no file behind, and the player stays hidden.
        assertFalse(file.exists());
        assertFalse(listening.findViewById(R.id.study_listening_media_audio_layout).isShown());
    }
}
