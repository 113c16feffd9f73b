/*
 * Checks the study screen reached from the dashboard. It checks the texts it shows, in order, and
 * that each tile opens its section with no practice test attached. It also checks that the
 * dashboard's suggested section opens through the study screen. It uses StudyFlow's open, click
 * and follow, so screens run with their controllers and each tap waits past the double-tap guard.
 */
package com.sydanex.tech.testbest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sydanex.tech.testbest.R;

import java.util.Arrays;

import org.junit.Test;

/** C1: the study screen from the dashboard: section tiles and the practice-test card. */
public class StudyActivityTest extends StudyFlow {

    /**
     * Taps the view and checks the class of the screen it started. A null PRACTICE_TEST extra
     * shows that a single section was opened rather than a test.
     */
    private static void opens(Activity study, int view, Class<? extends Activity> screen) {
        click(study.findViewById(view));
        Intent intent = shadowOf(study).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertNull(intent.getSerializableExtra("PRACTICE_TEST"));
    }

    @Test
    public void studyTileShowsSectionsAndTestCard() {
        signIn();
        Activity main = open(MainActivity.class, new Intent());
        click(main.findViewById(R.id.main_go_to_study));
        Activity study = follow(main);
        assertEquals(Arrays.asList("Study", "Practice test", "Take a full test: reading, listening, speaking and writing.",
                "Start a practice test", "Practise one section", "Reading", "Listening", "Speaking", "Writing"), shown(study));
        opens(study, R.id.study_tile_reading, StudyReadingActivity.class);
        opens(study, R.id.study_tile_listening, StudyListeningActivity.class);
        opens(study, R.id.study_tile_speaking, StudySpeakingActivity.class);
        opens(study, R.id.study_tile_writing, StudyWritingActivity.class);
        // no test cached: the card starts a new one
        opens(study, R.id.study_test_start, StartPracticeTestActivity.class);

        // the dashboard's suggested section opens that section's practice through the study screen
        final Activity dashboard = open(MainActivity.class, new Intent());
        // The test waits until the suggested button carries a tag before tapping it.
        waitFor(() -> dashboard.findViewById(R.id.suggested_start_button).getTag() != null);
        click(dashboard.findViewById(R.id.suggested_start_button));
        // follow opens the study screen the dashboard started, and that screen in turn has started
        // the reading section.
        assertEquals(StudyReadingActivity.class.getName(),
                shadowOf(follow(dashboard)).getNextStartedActivity().getComponent().getClassName());
    }
}
