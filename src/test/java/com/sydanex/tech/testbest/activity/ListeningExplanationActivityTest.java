/*
 * Walks a practice of listening set 201 from answering to its explanation. The set is parsed, two
 * answers are picked and saved, and the completion screen shows the result and uploads it. The
 * first grid cell then opens the explanation, whose texts and downloaded talk audio are checked
 * and played.
 */
package com.sydanex.tech.testbest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.entity.StudyListeningEntity;
import com.sydanex.tech.testbest.interactor.StudyListeningInteractor;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** D3: a listening explanation opened from the result grid, with its talk downloaded and played. */
public class ListeningExplanationActivityTest extends AnswerTestBase {

    @Test
    public void explanationShowsTheQuestionAndPlaysTheTalk() {
        signIn();
        StudyEntity set = set(201);
        // await turns the interactor's callback into a return value, and the parsed data is
        // attached to the set so later steps see it.
        StudyListeningEntity listening = await(l -> new StudyListeningInteractor().parserListeningData(set, l));
        set.setListeningEntity(listening);
        List<StudyListeningEntity.QuestionEntity> q = listening.getQuestions();
        pick(q.get(0), q.get(0).getAnswers(), "A passport");
        pick(q.get(1), q.get(1).getAnswers(), "Old passport");
        saveStudy(set);
        // Two questions with one pick counted correct give the 50.00% shown.
        CategoryQuestionCompleteActivity screen = complete(2, set, listening);
        assertEquals("Correct: 50.00%",
                ((TextView) screen.findViewById(R.id.activity_parctice_set_complete_textview)).getText().toString());
        waitUploaded(screen);

        GridView grid = screen.findViewById(R.id.activity_parctice_set_complete_gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ListeningExplanationActivity explanation = (ListeningExplanationActivity) next(screen);
        // Idling the main looper for 500 ms lets work scheduled within that window run before the
        // screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View root = explanation.getWindow().getDecorView();
        waitFor(() -> shownTexts(root).contains("What does the caller want to renew?"));
        assertTrue(shownTexts(root).contains("She says her passport expires soon."));

        String talk = set.getResources().get(0).getLocaPath();
        waitFor(() -> explanation.findViewById(R.id.listening_explanation_media_audio_layout).isShown());
        // A length of 8008 bytes shows that the talk was fully written to its local path.
        assertEquals(8008, new File(talk).length());
        // ShadowMediaPlayer can prepare a source only once it has media info, so a 10000 ms
        // duration is registered for the talk's path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(talk), new ShadowMediaPlayer.MediaInfo(10000, 0));
        explanation.findViewById(R.id.study_audio_play_btn).performClick();
        TextView time = explanation.findViewById(R.id.study_audio_play_time);
        // The pattern accepts 00:00 to 00:10, the range of a 10 s talk.
        waitFor(() -> time.isShown() && time.getText().toString().matches("00:(10|0\\d)"));
    }
}
