/*
 * Checks the reading explanation screen. A reading set is parsed, answered and saved, then the
 * result grid is opened and its first tile tapped. The explanation must show that question with
 * the picked answer and its hint, with index tiles marked by correctness and the selected one
 * enlarged. After the cached answers file is deleted, the screen opened with only a set id must
 * still show the set, which it then gets from the server.
 */
package com.sydanex.tech.testbest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.entity.StudyReadingEntity;
import com.sydanex.tech.testbest.entity.StudyTestQuestionEntity;
import com.sydanex.tech.testbest.interactor.StudyReadingInteractor;
import com.sydanex.tech.testbest.util.FileUtil;

import java.io.File;
import java.util.List;

import org.junit.Test;

/** D2: a reading explanation opened from the result grid, and from history (no cached answers). */
public class ReadingExplanationActivityTest extends AnswerTestBase {

    @Test
    public void explanationOpensFromTheGridAtTheTappedQuestion() {
        signIn();
        StudyEntity set = set(101);
        // await turns the parser's listener into a return value, so the parsed reading is ready on
        // the next line.
        StudyReadingEntity reading = await(l -> new StudyReadingInteractor().parserReadingData(set, l));
        set.setReadingEntity(reading);
        List<StudyTestQuestionEntity> q = reading.getQuestionEntities();
        // Picks Rome for question 1, which the first index tile later shows as incorrect, 1 for
        // question 2, and types glass for question 3.
        pick(q.get(0), q.get(0).getAnswers(), "Rome");
        pick(q.get(1), q.get(1).getAnswers(), "1");
        q.get(2).setWritein("glass");
        // The result and explanation screens read back this saved set.
        saveStudy(set);

        CategoryQuestionCompleteActivity screen = complete(1, set, reading);
        GridView grid = screen.findViewById(R.id.activity_parctice_set_complete_gridview);
        // Tapping the first tile opens the explanation at question 1.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ReadingExplanationActivity explanation = (ReadingExplanationActivity) next(screen);
        waitFor(() -> shownTexts(explanation.getWindow().getDecorView())
                .contains("According to paragraph 1, where was early glass made?"));
        List<String> shown = shownTexts(explanation.getWindow().getDecorView());
        assertTrue(shown.contains("Rome"));
        assertTrue(shown.contains("Read the highlighted sentence again."));
        // The hint is shown, while the other explanation text is not.
        assertFalse(shown.contains("Paragraph 1 names Mesopotamia."));
        LinearLayout index = explanation.findViewById(R.id.activity_reading_explanation_answer_index_container);
        assertEquals(3, index.getChildCount());
        TextView first = index.getChildAt(0).findViewById(R.id.item_answer_explanation_gridview_text);
        // getCreatedFromResId tells which drawable the tile's background came from, here the
        // incorrect one for question 1.
        assertEquals(R.drawable.incorrect_textview_bg, shadowOf(first.getBackground()).getCreatedFromResId());

        TextView second = index.getChildAt(1).findViewById(R.id.item_answer_explanation_gridview_text);
        second.performClick();
        waitFor(() -> shownTexts(explanation.getWindow().getDecorView())
                .contains("Where does this sentence fit best? [no]"));
        assertEquals(1, ((ViewPager) explanation.findViewById(R.id.activity_reading_explanation_viewpager)).getCurrentItem());
        // The selected tile's text is larger than the others, which marks the current question.
        assertTrue(second.getTextSize() > first.getTextSize());

        // from history: no answers cached on this device, the set comes from the server
        assertTrue(new File(FileUtil.getSaveTempFileCache(MyApplication.getApplication()), "study_101reading").delete());
        ReadingExplanationActivity.invoke(screen, "101", 2);
        ReadingExplanationActivity history = (ReadingExplanationActivity) next(screen);
        waitFor(() -> shownTexts(history.getWindow().getDecorView())
                .contains("Type the material the passage describes."));
    }
}
