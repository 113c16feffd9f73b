/*
 * Drives the register screen and the guide pages under Robolectric, reaching them as a user does
 * and checking what the screens show, what the backend server received and what the device stores.
 * The first test opens registration from the sign-in screen for a result, fills the form and hands
 * the result code back to the sign-in screen to see it close. The second walks the form's checks
 * in order until the server refuses a taken email. The third pages through the guide to the
 * dashboard.
 */
package com.sydanex.tech.testbest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.backend.BackendServer;
import com.sydanex.tech.testbest.db.UserDb;

import java.util.UUID;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** A5 register, A6 guide pages. */
public class RegisterActivityTest extends AccountTestBase {

    /**
     * Types the email and both password fields in one step. The name field is left to each test,
     * so a test can check the done button before and after it.
     */
    private static void fill(RegisterActivity register, String email, String password, String repeat) {
        type(register, R.id.login_capture_email_edit, email);
        type(register, R.id.login_capture_password_edit, password);
        type(register, R.id.login_capture_re_enter_password_edit, repeat);
    }

    @Test
    public void registerOpensTheGuideAndClosesTheSignInScreen() {
        // A random address keeps this account apart from any already on the server, so the lookup
        // further down finds exactly the one this test created.
        String email = "new-" + UUID.randomUUID() + "@example.com";
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.login_register_btn).performClick();
        // The sign-in screen opens registration for a result. The recorded intent both starts the
        // register screen and is the one the result is later delivered against.
        ShadowActivity.IntentForResult opened = shadowOf(login).getNextStartedActivityForResult();
        RegisterActivity register = start(RegisterActivity.class, opened.intent);

        View done = register.findViewById(R.id.login_captrue_done_btn);
        fill(register, email, "secret1", "secret1");
        // The email and both passwords alone leave the button disabled; the name is needed too.
        assertFalse(done.isEnabled());
        type(register, R.id.name_capture_first_name_edit, "Cy Dee");
        assertTrue(done.isEnabled());
        done.performClick();
        // Registering goes through the server, so the screen finishes some time after the click
        // rather than at once.
        waitFor(register::isFinishing);

        // Result code 100 is the one the sign-in screen reacts to at the end of this test.
        assertEquals(100, shadowOf(register).getResultCode());
        assertEquals(GuidePageActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        BackendServer.User created = server.users().stream()
                .filter(u -> u.email.equals(email)).findFirst().get();
        assertEquals("Cy Dee", created.first_name);
        assertEquals("secret1", created.password);
        // The local user row stores the server's numeric id as a string, and the application's
        // current user has the new email, so registering also signs the user in.
        assertEquals(String.valueOf(created.id), new UserDb().getUser().getId());
        assertEquals(email, MyApplication.getApplication().getCurrentUser().getEmail());

        // Delivering 100 under the same intent makes the sign-in screen finish, since registration
        // has taken its place.
        shadowOf(login).receiveResult(opened.intent, 100, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerChecksTheFormAndShowsATakenEmail() {
        String taken = "taken-" + UUID.randomUUID() + "@example.com";
        server.addUser(taken, "secret1", "Ann", "Lee");
        RegisterActivity register = start(RegisterActivity.class, new Intent());
        type(register, R.id.name_capture_first_name_edit, "Cy Dee");
        View done = register.findViewById(R.id.login_captrue_done_btn);

        // The checks run in the order tried here: a 5-character password fails the length rule,
        // then mismatched passwords, then an email without an at sign. Each shows a dialog and
        // sends nothing.
        fill(register, taken, "12345", "12345");
        done.performClick();
        assertEquals("Password must be at least 6 characters.", dialogMessage());
        fill(register, taken, "secret1", "secret2");
        done.performClick();
        assertEquals("The passwords do not match.", dialogMessage());
        fill(register, "taken-at-example.com", "secret1", "secret1");
        done.performClick();
        assertEquals("Please enter a valid email address.", dialogMessage());

        fill(register, taken, "secret1", "secret1");
        done.performClick();
        // Only a form that passes every check reaches the server, whose refusal comes back later,
        // hence the wait.
        waitFor(() -> "This email is already registered.".equals(dialogMessage()));
        assertFalse(register.isFinishing());
        // The refused attempt added no second account with the seeded email.
        assertEquals(1, server.users().stream().filter(u -> u.email.equals(taken)).count());
    }

    @Test
    public void guidePagesLeadToTheDashboard() {
        GuidePageActivity guide = start(GuidePageActivity.class, new Intent());
        ViewPager pager = guide.findViewById(R.id.guide_view_page);
        Button next = guide.findViewById(R.id.activity_guide_page_next_button);
        // Three pages are checked in turn for their tip, their button label and that the screen
        // stays open before each click.
        assertEquals(3, pager.getAdapter().getCount());
        String[] tips = {"Practise all four IELTS sections", "Get your speaking and writing graded",
                "Set goals and track your progress"};
        String[] buttons = {"Next", "Next", "Get started"};
        for (int page = 0; page < 3; page++) {
            assertEquals(page, pager.getCurrentItem());
            assertTrue(shownTexts(guide.getWindow().getDecorView()).contains(tips[page]));
            assertEquals(buttons[page], next.getText().toString());
            assertFalse(guide.isFinishing());
            next.performClick();
        }
        // The third click, on "Get started", finishes the guide and opens the dashboard.
        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
