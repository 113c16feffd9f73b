/*
 * Drives the goal screens end to end under Robolectric. Each test signs in, opens the dashboard,
 * walks the chain of goal screens by clicking views and catching each started activity with next,
 * then checks what the screens show and what the test server stores. Server state is seeded with
 * addServerGoal and read back with serverGoals, both using the signed-in user's token, so checks
 * do not depend on the app's own display. Robolectric does not unwind results here by itself, so
 * finishInto hands each finished screen's result to its starter, letting the chain close as on a
 * device.
 */
package com.sydanex.tech.testbest.activity;

import static com.sydanex.tech.testbest.activity.MainActivityTest.dashboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.sydanex.tech.testbest.AppTestBase;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.UserInfo;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** B4-B7: adding, editing and deleting study goals, from the dashboard. */
public class AddGoalActivityTest extends AppTestBase {

    /**
     * Runs after every test so dashboards opened through MainActivityTest.dashboard are closed
     * before the next test starts.
     */
    @After
    public void closeDashboards() {
        MainActivityTest.closeAll();
    }

    /**
     * Waits for the content layout to be shown and for exactly rows children in the list.
     * Visibility alone is not enough, because the list can still be empty while the server's goals
     * are being bound; dashboardWithRows(1) after one addServerGoal returns only once that row
     * exists.
     */
    private static MainActivity dashboardWithRows(int rows) {
        MainActivity main = dashboard(new Intent()).get();
        waitFor(() -> main.findViewById(R.id.main_content_layout).isShown() && goals(main).getChildCount() == rows);
        return main;
    }

    private static RecyclerView goals(MainActivity main) {
        return main.findViewById(R.id.main_recyclerview);
    }

    /**
     * Tests keep at most one goal on the server, so the first child is always the goal under test.
     */
    private static String rowTitle(MainActivity main) {
        return text(goals(main).getChildAt(0), R.id.item_goal_title);
    }

    private static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Hands the finished screen's result to the screen that started it, as the system does. */
    private static void finishInto(Activity child, Activity parent) {
        // The child must already be finishing; handing on the result of a screen that never
        // finished would hide that failure.
        assertTrue(child.isFinishing());
        // The child's own starting intent serves as the request, together with the result code and
        // data it set, so the parent's result handling sees the same values as on a device.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    private static JSONArray serverGoals(UserInfo user) throws Exception {
        // Reads the goals from the dashboard endpoint, independent of what the app has drawn.
        return new JSONObject(http("GET", "/api/dashboard", user.getToken(), null)).getJSONArray("goals");
    }

    private static JSONObject addServerGoal(UserInfo user, String goal) throws Exception {
        // The goal JSON is spliced into the body unescaped, so callers pass a complete object
        // literal; the server's reply carries the new goal's id.
        return new JSONObject(http("POST", "/api/users/" + user.getId() + "/goals", user.getToken(), "{\"goal\":" + goal + "}"));
    }

    /** Opens the deadline picker and takes the date it offers; returns the date as the screen shows it. */
    private static String pickDate(Activity fin) {
        // Opens the picker dialog; Done then accepts the date the dialog already offers.
        fin.findViewById(R.id.before_choose_date_show).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.time_picker_dialog_done).performClick();
        // The picker must close on Done, or later clicks would land on the wrong dialog.
        assertFalse(picker.isShowing());
        // Strips the prefix, so "Before 15/1/2030" becomes "15/1/2030".
        return text(fin, R.id.before_choose_date_show).replace("Before ", "");
    }

    /** The date as the app sends it: local midnight of the picked day with a literal Z. */
    private static String sent(String shownDate) throws Exception {
        // Example: "15/1/2030" is parsed in the default zone as midnight and re-formatted as
        // "2030-01-15T00:00:00Z"; the Z is a quoted literal, so no zone conversion takes place.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new SimpleDateFormat("d/M/yyyy").parse(shownDate));
    }

    /** Taps the underlined part (0 score, 1 section) of the goal sentence and returns the screen it opens. */
    private static Activity tapSpan(Activity fin, int index) {
        // The sentence carries its editable parts as ClickableSpans; calling onClick directly
        // avoids working out touch coordinates for a span.
        TextView label = fin.findViewById(R.id.add_goal_want_to_label);
        ((Spanned) label.getText()).getSpans(0, label.length(), ClickableSpan.class)[index].onClick(label);
        return next(fin);
    }

    /** From the dashboard through One and Two to Final, for an overall goal of the given score. */
    private static Activity[] overallGoalChain(MainActivity main, String score) {
        main.findViewById(R.id.main_add_goal).performClick();
        Activity one = next(main);
        // This choice selects the overall-score path, which goes straight from Two to Final with
        // no section screen.
        one.findViewById(R.id.score_on_a_test).performClick();
        Activity two = next(one);
        ((EditText) two.findViewById(R.id.edit)).setText(score);
        // The preview sentence follows the typed score as it changes, before Done is pressed.
        assertEquals("I want to get an overall score of " + score + " on the test", text(two, R.id.add_goal_set_score));
        two.findViewById(R.id.done).performClick();
        Activity fin = next(two);
        assertEquals("I want to get an overall score of " + score + " on the test", text(fin, R.id.add_goal_want_to_label));
        // All three screens are returned so a test can unwind results through One and Two.
        return new Activity[] {one, two, fin};
    }

    @Test
    public void addAnOverallGoalWithADeadline() throws Exception {
        UserInfo user = signIn();
        MainActivity main = dashboardWithRows(0);
        Activity[] chain = overallGoalChain(main, "7");
        Activity fin = chain[2];
        String date = pickDate(fin);
        assertEquals("Before " + date, text(fin, R.id.before_choose_date_show));
        fin.findViewById(R.id.save_goal_btn).performClick();
        // Saving finishes the screen only after the server has answered, so the test waits.
        waitFor(fin::isFinishing);
        finishInto(fin, chain[1]);
        finishInto(chain[1], chain[0]);
        // One finishing after both hand-offs shows the whole chain closes back to the dashboard.
        assertTrue(chain[0].isFinishing());

        JSONObject goal = serverGoals(user).getJSONObject(0);
        assertEquals(7, goal.getInt("score"));
        // An overall goal is stored with an empty section, not a null one.
        assertEquals("", goal.getString("section"));
        assertEquals(sent(date), goal.getString("expires"));
        // No result is handed to main, so the new row must come from the dashboard refreshing
        // itself.
        waitFor(() -> goals(main).getChildCount() == 1);
        assertEquals("Overall score 7", rowTitle(main));
    }

    @Test
    public void addASectionGoal() throws Exception {
        UserInfo user = signIn();
        MainActivity main = dashboardWithRows(0);
        main.findViewById(R.id.main_add_goal).performClick();
        Activity one = next(main);
        one.findViewById(R.id.score_on_a_section).performClick();
        Activity two = next(one);
        ((EditText) two.findViewById(R.id.edit)).setText("6");
        assertEquals("I want to get a score of 6 in one section", text(two, R.id.add_goal_set_score));
        two.findViewById(R.id.done).performClick();
        Activity section = next(two);
        // The blank stands in the sentence until a section is chosen.
        assertEquals("I want to get a score of 6 in ____", text(section, R.id.add_goal_on_wich_text));
        section.findViewById(R.id.writing_layout).performClick();
        Activity fin = next(section);
        assertEquals("I want to get a score of 6 in writing", text(fin, R.id.add_goal_want_to_label));
        fin.findViewById(R.id.save_goal_btn).performClick();
        waitFor(fin::isFinishing);
        // The section path has an extra screen, so four hand-offs are needed to unwind to One.
        finishInto(fin, section);
        finishInto(section, two);
        finishInto(two, one);
        assertTrue(one.isFinishing());

        JSONObject goal = serverGoals(user).getJSONObject(0);
        assertEquals(6, goal.getInt("score"));
        assertEquals("writing", goal.getString("section"));
        // No date was picked, so the deadline is stored as null.
        assertTrue(goal.isNull("expires"));
        waitFor(() -> goals(main).getChildCount() == 1);
        assertEquals("Score 6 in writing", rowTitle(main));
    }

    @Test
    public void editAGoalsScoreSectionAndDate() throws Exception {
        UserInfo user = signIn();
        addServerGoal(user, "{\"score\":7,\"section\":\"listening\",\"expires\":\"2030-01-15T00:00:00Z\"}");
        MainActivity main = dashboardWithRows(1);
        assertEquals("Score 7 in listening", rowTitle(main));
        goals(main).getChildAt(0).performClick();
        Activity fin = next(main);
        assertEquals("Edit goal", text(fin, R.id.title_bar_center_title));
        // The stored deadline is shown in the picker's d/M/yyyy form, without leading zeros.
        assertEquals("Before 15/1/2030", text(fin, R.id.before_choose_date_show));
        // In edit mode Save stays disabled until something changes.
        assertFalse(fin.findViewById(R.id.save_goal_btn).isEnabled());

        Activity two = tapSpan(fin, 0);
        EditText score = two.findViewById(R.id.edit);
        assertEquals("7", score.getText().toString());
        // Clears the field before typing, as a user deleting and retyping would, so its text
        // watcher sees both steps.
        score.setText("");
        score.setText("8");
        two.findViewById(R.id.done).performClick();
        // Screens opened from a span return straight to Final, so one hand-off each is enough.
        finishInto(two, fin);
        Activity section = tapSpan(fin, 1);
        section.findViewById(R.id.reading_layout).performClick();
        finishInto(section, fin);
        assertEquals("I want to get a score of 8 in reading", text(fin, R.id.add_goal_want_to_label));
        String date = pickDate(fin);
        // The changed score, section and date together enable Save.
        assertTrue(fin.findViewById(R.id.save_goal_btn).isEnabled());
        fin.findViewById(R.id.save_goal_btn).performClick();
        waitFor(fin::isFinishing);

        JSONObject goal = serverGoals(user).getJSONObject(0);
        assertEquals(8, goal.getInt("score"));
        assertEquals("reading", goal.getString("section"));
        assertEquals(sent(date), goal.getString("expires"));
        assertEquals("Score 8 in reading", rowTitle(main));
    }

    @Test
    public void deleteAGoal() throws Exception {
        UserInfo user = signIn();
        addServerGoal(user, "{\"score\":5,\"section\":\"\",\"expires\":\"\"}");
        MainActivity main = dashboardWithRows(1);
        goals(main).getChildAt(0).performClick();
        Activity fin = next(main);
        fin.findViewById(R.id.delete_goal_btn).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("Delete this goal?", ((TextView) menu.findViewById(R.id.menu_msg)).getText().toString());
        menu.findViewById(R.id.menu_confirm).performClick();
        waitFor(fin::isFinishing);
        finishInto(fin, main);

        // The row is gone at once after the result reaches main, before the server is read.
        assertEquals(0, goals(main).getChildCount());
        assertEquals(0, serverGoals(user).length());
    }

    /** B7: the goal screen is left before the server answers the delete. */
    @Test
    public void leavingBeforeTheDeleteIsAnswered() throws Exception {
        UserInfo user = signIn();
        addServerGoal(user, "{\"score\":5,\"section\":\"\",\"expires\":\"\"}");
        MainActivity main = dashboardWithRows(1);
        goals(main).getChildAt(0).performClick();
        // Built through a controller instead of next, so the test can take it through pause, stop
        // and destroy.
        ActivityController<AddGoalActivityFinal> fin = Robolectric.buildActivity(AddGoalActivityFinal.class,
                shadowOf(main).getNextStartedActivity()).setup();
        fin.get().findViewById(R.id.delete_goal_btn).performClick();
        synchronized (server) {   // the server answers once the screen is gone
            ShadowDialog.getLatestDialog().findViewById(R.id.menu_confirm).performClick();
            fin.pause().stop().destroy();
        }
        // The 500 ms floor gives the late answer time to reach the destroyed screen before the
        // test ends, and the delete must still have reached the server.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end && serverGoals(user).length() == 0);
    }

    @Test
    public void aClearedDeadlineIsSavedAsNone() throws Exception {
        UserInfo user = signIn();
        MainActivity main = dashboardWithRows(0);
        Activity fin = overallGoalChain(main, "5")[2];
        pickDate(fin);
        // The close control drops the picked date and restores the placeholder text.
        fin.findViewById(R.id.before_choose_date_close).performClick();
        assertEquals("Set a deadline (optional)", text(fin, R.id.before_choose_date_show));
        fin.findViewById(R.id.save_goal_btn).performClick();
        waitFor(fin::isFinishing);
        assertTrue(serverGoals(user).getJSONObject(0).isNull("expires"));
    }

    @Test
    public void serverRefusalsAreShownAndTheScreenStays() throws Exception {
        UserInfo user = signIn();
        // The id from the server's reply lets the test remove the goal behind the app's back.
        int id = addServerGoal(user, "{\"score\":5,\"section\":\"\",\"expires\":\"\"}").getInt("id");
        MainActivity main = dashboardWithRows(1);
        goals(main).getChildAt(0).performClick();
        Activity fin = next(main);
        // the goal goes meanwhile, from another device
        http("DELETE", "/api/users/" + user.getId() + "/goals/" + id, user.getToken(), null);

        fin.findViewById(R.id.delete_goal_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_confirm).performClick();
        waitFor(() -> dialogMessage() != null);
        // the delete failure shows the server's body as it came
        assertTrue(dialogMessage(), dialogMessage().contains("Not found."));
        // After a refused delete the screen stays open so the user can react.
        assertFalse(fin.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.material_dialog_positive).performClick();

        // Picking a date changes the goal, which enables Save; saving the vanished goal then shows
        // the generic message instead of the server's body.
        pickDate(fin);
        fin.findViewById(R.id.save_goal_btn).performClick();
        waitFor(() -> dialogMessage() != null);
        assertEquals("Network error. Please try again.", dialogMessage());
        assertFalse(fin.isFinishing());
    }
}
