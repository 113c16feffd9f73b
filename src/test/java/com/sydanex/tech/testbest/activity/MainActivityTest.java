/*
 * Drives the dashboard under Robolectric against the test backend from AppTestBase. Each test
 * signs in, seeds history, scores or goals over HTTP, opens MainActivity through dashboard, and
 * waits for its asynchronous loads before reading labels. Taps go through tap, which pairs a click
 * with the intent it started, and screen reduces that intent to its target class. Every controller
 * made by dashboard is recorded in a static list that closeAll drains after each test, so a
 * dashboard opened by one test is not left running into the next.
 */
package com.sydanex.tech.testbest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.sydanex.tech.testbest.AppTestBase;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.ADEntity;
import com.sydanex.tech.testbest.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** B1-B3: the dashboard, its ad pop-up and the free-class page. */
public class MainActivityTest extends AppTestBase {

    /**
     * Static so that dashboard, itself static and callable from other test classes in the package,
     * can record controllers. Emptying it in closeAll keeps one test's dashboards from being torn
     * down a second time by the next test.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** A dashboard whose lifecycle the test drives; destroyed after the test so it leaves the event bus. */
    static ActivityController<MainActivity> dashboard(Intent intent) {
        // setup() takes the activity through create, start and resume, so the dashboard starts its
        // loads here and the controller comes back already resumed.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        opened.add(c);
        return c;
    }

    @After
    public void closeDashboards() {
        closeAll();
    }

    static void closeAll() {
        for (ActivityController<?> c : opened) {
            // From the resumed state, pause, stop and destroy run in the order Android uses, so
            // each lifecycle callback sees the state it expects.
            c.pause().stop().destroy();
        }
        opened.clear();
    }

    /** Taps the view and returns the screen it started. */
    private static Intent tap(MainActivity main, int id) {
        // getNextStartedActivity removes the oldest started intent not yet read. A click that
        // starts nothing therefore hands back an earlier leftover or null, so each tap is expected
        // to start one screen.
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        // Reads the target class from the explicit component; an intent built only from an action
        // has no component and would throw here.
        return intent.getComponent().getClassName();
    }

    /**
     * Seeds one graded and one still-grading writing answer, a reading score of 1 out of 1 on test
     * 42 and a goal of 7. It then checks each count, the goal row and the suggested section before
     * tapping every tile.
     */
    @Test
    public void dashboardShowsTheUsersStateAndEveryTileOpensItsScreen() throws Exception {
        UserInfo user = signIn();
        HistorySeed seed = new HistorySeed(server, user);
        seed.gradedWriting();
        seed.writing();
        http("POST", "/api/tests/42/scores", user.getToken(), "{\"scores\":[{\"test_id\":42,\"question_set_id\":101,\"uuid\":\"R1\","
                + "\"score\":1,\"possible\":1,\"url\":\"\",\"content_md5\":\"\",\"content_type\":\"\"}]}");
        http("POST", "/api/users/" + user.getId() + "/goals", user.getToken(), "{\"goal\":{\"score\":7,\"section\":\"\",\"expires\":\"\"}}");

        MainActivity main = dashboard(new Intent()).get();
        RecyclerView goals = main.findViewById(R.id.main_recyclerview);
        // The goal list fills asynchronously, so the checks below wait for its one row first.
        waitFor(() -> goals.getChildCount() == 1);
        assertEquals("1 question and 0 tests are being graded", text(main, R.id.main_grading_tests_and_questions_label));
        assertEquals("1 newly graded question", text(main, R.id.main_graded_questions_layout));
        assertEquals("1 newly graded tests", text(main, R.id.main_graded_test_layout));
        // the test's grade is round((9 reading + 0 + 0 + 0) / 4) = 2
        assertEquals(List.of("Overall score 7", "7", "Best so far: 2"), shownTexts(goals.getChildAt(0)));
        // listening is the section without submissions
        assertTrue(shownTexts(main.findViewById(R.id.main_focus_layout))
                .containsAll(List.of("Listening", "Practise listening next.", "Start Listening")));

        Intent study = tap(main, R.id.main_go_to_study);
        assertEquals(StudyActivity.class.getName(), screen(study));
        // getIntExtra defaults to 0 here, so a missing extra fails both this check for -1 and the
        // one below for 2.
        assertEquals(-1, study.getIntExtra("TEST_CATEGORY_TYPE", 0));
        Intent suggested = tap(main, R.id.suggested_start_button);
        assertEquals(StudyActivity.class.getName(), screen(suggested));
        assertEquals(2, suggested.getIntExtra("TEST_CATEGORY_TYPE", 0));
        assertEquals(GradedQuestionsActivity.class.getName(), screen(tap(main, R.id.main_graded_questions_layout)));
        assertEquals(GradedTestsActivity.class.getName(), screen(tap(main, R.id.main_graded_test_layout)));
        assertEquals(TestHistoryActivity.class.getName(), screen(tap(main, R.id.main_view_test_history)));
        assertEquals(StudyHistoryActivity.class.getName(), screen(tap(main, R.id.main_view_practise_history)));
        assertEquals(AddGoalActivityOne.class.getName(), screen(tap(main, R.id.main_add_goal)));
        assertEquals(SettingActivity.class.getName(), screen(tap(main, R.id.title_bar_right_btn)));
        // The goal row is clicked directly rather than through tap because it is a list child, not
        // a view found by id.
        goals.getChildAt(0).performClick();
        assertEquals(AddGoalActivityFinal.class.getName(), screen(shadowOf(main).getNextStartedActivity()));
    }

    /**
     * Starts with no history to see the zero wording. It then seeds two graded and two grading
     * writings and reloads the dashboard to see the plural wording.
     */
    @Test
    public void countTextsAreSingularForZeroAndOneAndPluralAbove() throws Exception {
        UserInfo user = signIn();
        ActivityController<MainActivity> controller = dashboard(new Intent());
        MainActivity main = controller.get();
        // Waits until the label is on screen before reading the zero counts.
        waitFor(() -> main.findViewById(R.id.main_grading_tests_and_questions_label).isShown());
        assertEquals("0 question and 0 tests are being graded", text(main, R.id.main_grading_tests_and_questions_label));
        assertEquals("0 newly graded question", text(main, R.id.main_graded_questions_layout));

        HistorySeed seed = new HistorySeed(server, user);
        seed.gradedWriting();
        seed.gradedWriting();
        seed.writing();
        seed.writing();
        // Pausing and resuming is what makes the dashboard load again here. The wait below then
        // watches for the new count rather than a fixed delay.
        controller.pause().resume();
        waitFor(() -> text(main, R.id.main_graded_questions_layout).startsWith("2"));
        assertEquals("2 questions and 0 tests are being graded", text(main, R.id.main_grading_tests_and_questions_label));
        assertEquals("2 newly graded questions", text(main, R.id.main_graded_questions_layout));
    }

    @Test
    public void anAdHandedInIsShownOnceAndItsImageOpensItsPage() throws Exception {
        UserInfo user = signIn();
        // Gson builds the ad from JSON, with its image URL on the test backend's base URL so the
        // pop-up can fetch it, and a link the pop-up must hand on when tapped.
        ADEntity ad = new Gson().fromJson("{\"image\":\"" + server.baseUrl() + "/files/evaluators/grader.png\","
                + "\"url\":\"https://ads.example/spring\"}", ADEntity.class);
        Intent intent = new Intent();
        intent.putExtra("ad", ad);
        ActivityController<MainActivity> controller = dashboard(intent);
        MainActivity main = controller.get();
        // The pop-up appears some time after the dashboard opens, so the test waits for
        // Robolectric to record a dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // a second load (here on resume, after the user's goals changed) shows no second pop-up
        http("POST", "/api/users/" + user.getId() + "/goals", user.getToken(), "{\"goal\":{\"score\":5,\"section\":\"\",\"expires\":\"\"}}");
        controller.pause().resume();
        RecyclerView goals = main.findViewById(R.id.main_recyclerview);
        waitFor(() -> goals.getChildCount() == 1);
        // Waiting for the goal row proves the second load finished, so a single shown dialog means
        // the resume did not pop the ad again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Tapping the image both dismisses the pop-up and opens the in-app browser with the ad's
        // link in the URL extra.
        dialog.findViewById(R.id.layout_main_dialog_imageview).performClick();
        assertFalse(dialog.isShowing());
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonBrowseActivity.class.getName(), screen(page));
        assertEquals("https://ads.example/spring", page.getStringExtra("URL"));
    }

    @Test
    public void freeClassOpensTheLessonPage() {
        UserInfo user = signIn();
        MainActivity main = dashboard(new Intent()).get();
        main.findViewById(R.id.main_go_to_promotion).performClick();
        // next follows the screen the click started. The checked URL is the one the browser's
        // WebView loads, built from the app's query parameters and the signed-in user's token.
        CommonBrowseActivity page = (CommonBrowseActivity) next(main);
        assertEquals("https://api.service.example/ad/lesson/free?version=1.2.8&platform=android&device_id="
                        + "&language=en-us,en;q=0.5&token=" + user.getToken() + "&from=ielts",
                shadowOf((WebView) page.findViewById(R.id.common_browse_webview)).getLastLoadedUrl());
    }
}
