/*
 * Checks the screen for one graded writing or speaking answer. Each test seeds a graded answer,
 * opens the graded-answers list and waits for its rows. It then passes the presenter's item to
 * ActivityHelper.startGradedQuestionDetailActivity and checks the detail screen built from the
 * started intent. The writing test also checks that the music volume survives the screen's full
 * lifecycle, and the speaking tests cover audio that downloads and audio that fails to.
 */
package com.sydanex.tech.testbest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.GradedQuestionsEntity;
import com.sydanex.tech.testbest.helper.ActivityHelper;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class GradedQuestionDetailActivityTest extends GradesTestBase {

    /**
     * E6: a graded writing answer opened through ActivityHelper.startGradedQuestionDetailActivity
     * shows its criteria, total, notes, prompt and answer; leaving keeps the music volume.
     */
    @Test
    public void writingDetailShowsScoresPromptAndAnswer() throws Exception {
        // Only set 401 is submitted, as a practice since testId is null; its four criterion scores
        // sum to 6.5, shown below as the 6.50 pts total.
        submitAndGrade(signIn(), null, new double[]{1.75, 1.5, 2, 1.25}, 401);
        GradedQuestionsActivity list = start(GradedQuestionsActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.graded_questions_recyclerview);
        // One graded answer gives the list two children, and the answer sits at position 1 in both
        // the view and the presenter, hence getItem(1).
        waitFor(() -> rows.getChildCount() == 2);
        ActivityHelper.startGradedQuestionDetailActivity(list, list.mPresenter.getItem(1));
        // The intent is taken from the shadow instead of through next, so the detail can be built
        // with a controller that the test later pauses, stops and destroys.
        Intent intent = shadowOf(list).getNextStartedActivity();
        AudioManager audio = (AudioManager) list.getSystemService(Context.AUDIO_SERVICE);
        // The volume is set before the detail exists, so the final check shows that the screen
        // leaves the volume as it found it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        ActivityController<GradedQuestionDetailActivity> controller =
                Robolectric.buildActivity(GradedQuestionDetailActivity.class, intent).setup();
        GradedQuestionDetailActivity detail = controller.get();
        TextView answer = detail.findViewById(R.id.graded_question_detail_answer_text);
        waitFor(() -> answer.getVisibility() == View.VISIBLE);
        List<String> shown = shownTexts(detail.findViewById(R.id.graded_questions_detali_pts_layout));
        assertEquals("[Criterion 1, 1.75 pts, Criterion 2, 1.50 pts, Criterion 3, 2.00 pts, Criterion 4, 1.25 pts]",
                shown.toString());
        assertEquals("6.50 pts", text(detail, R.id.graded_questions_detali_total_pts_score));
        assertEquals("Clear position.", text(detail, R.id.graded_question_detail_notes));
        assertEquals(ESSAY, answer.getText().toString());
        assertEquals("Some people think cities should ban cars.\nDiscuss both views and give your opinion.\n\n"
                + "Write at least 250 words.", text(detail, R.id.graded_question_detail_prompt));

        controller.pause().stop().destroy();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** E6, speaking: the prompt, the sub-question audio downloaded, item 0 played by the play button. */
    @Test
    public void speakingDetailDownloadsAndPlaysTheFirstAudio() throws Exception {
        // Four scores of 2 give the 8.00 pts total checked below; set 301 holds two audio answers.
        submitAndGrade(signIn(), null, new double[]{2, 2, 2, 2}, 301);
        GradedQuestionsActivity list = start(GradedQuestionsActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.graded_questions_recyclerview);
        waitFor(() -> rows.getChildCount() == 2);
        // ShadowMediaPlayer needs media info for a data source before it can prepare it; this
        // provider gives every source a 3000 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ActivityHelper.startGradedQuestionDetailActivity(list, list.mPresenter.getItem(1));
        GradedQuestionDetailActivity detail = (GradedQuestionDetailActivity) next(list);
        View play = detail.findViewById(R.id.study_audio_play_btn);
        waitFor(() -> play.isShown());
        assertEquals("Where is your hometown?", text(detail, R.id.graded_question_detail_prompt));
        assertEquals("8.00 pts", text(detail, R.id.graded_questions_detali_total_pts_score));
        play.performClick();
        View time = detail.findViewById(R.id.study_audio_play_time);
        // Playing swaps the play button for the running time display, so both conditions are
        // awaited together.
        waitFor(() -> time.isShown() && !play.isShown());
    }

    /** E6, speaking: when one sub-question audio cannot be downloaded, no play control is offered. */
    @Test
    public void speakingDetailWithAFailedDownloadShowsNoPlayControl() throws Exception {
        submitAndGrade(signIn(), null, new double[]{2, 2, 2, 2}, 301);
        GradedQuestionsActivity list = start(GradedQuestionsActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.graded_questions_recyclerview);
        waitFor(() -> rows.getChildCount() == 2);
        GradedQuestionsEntity.QuestionGrade grade = list.mPresenter.getItem(1);
        // Pointing sub-question 1 at a file the test server does not hold makes that download
        // fail, while item 0 still downloads.
        grade.getSub_questions()[1] = server.baseUrl() + "/files/sets/301/missing.mp3";
        ActivityHelper.startGradedQuestionDetailActivity(list, grade);
        GradedQuestionDetailActivity detail = (GradedQuestionDetailActivity) next(list);
        // Waiting for the prompt ensures the screen has loaded before the missing play button is
        // checked.
        waitFor(() -> "Where is your hometown?".equals(text(detail, R.id.graded_question_detail_prompt)));
        assertFalse(detail.findViewById(R.id.study_audio_play_btn).isShown());
    }
}
