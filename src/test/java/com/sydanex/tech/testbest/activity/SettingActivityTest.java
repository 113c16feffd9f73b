/*
 * Covers the settings screen and the screens it leads to: editing personal info, about, help,
 * difficulty and sign-out, each reached by clicks from a signed-in dashboard. openSettings keeps
 * the dashboard and its for-result intent in fields. A test can then hand a result back to the
 * dashboard, or start settings again from the same intent. The checks read the backend server's
 * users, the local UserDb row, the application's current user and the shared preferences, besides
 * the texts on screen.
 */
package com.sydanex.tech.testbest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.backend.BackendServer;
import com.sydanex.tech.testbest.db.UserDb;
import com.sydanex.tech.testbest.entity.UserInfo;
import com.sydanex.tech.testbest.net.UrlConstant;
import com.sydanex.tech.testbest.util.SharedPreferenceUtil;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** A7 settings, A8 edit personal info, A9 about, A10 help, A11 difficulty, A12 sign out. */
public class SettingActivityTest extends AccountTestBase {

    /**
     * Set only by openSettings. Tests that use these fields must call it first.
     */
    private MainActivity dashboard;
    private ShadowActivity.IntentForResult settingsOpened;

    /** The settings screen, opened from the dashboard's title bar as the user does. */
    private SettingActivity openSettings() {
        dashboard = start(MainActivity.class, new Intent());
        dashboard.findViewById(R.id.title_bar_right_btn).performClick();
        settingsOpened = shadowOf(dashboard).getNextStartedActivityForResult();
        // The dashboard asks for settings with request code 1, the request the sign-out result is
        // later returned under.
        assertEquals(1, settingsOpened.requestCode);
        return start(SettingActivity.class, settingsOpened.intent);
    }

    /**
     * Matches the server's numeric id, as a string, against the signed-in user's id. get() fails
     * the test when no record matches.
     */
    private static BackendServer.User onServer(UserInfo user) {
        return server.users().stream().filter(u -> String.valueOf(u.id).equals(user.getId())).findFirst().get();
    }

    @Test
    public void settingsShowTheUsersNameEmailAndAvatar() {
        UserInfo user = signIn();
        // The avatar URL points at the test server and is set before settings opens, so the screen
        // loads that picture.
        user.setHead_img_url(server.baseUrl() + "/files/evaluators/grader.png");
        SettingActivity settings = openSettings();
        assertEquals("Ann Lee", text(settings, R.id.user_name));
        assertEquals(user.getEmail(), text(settings, R.id.user_email));
        ImageView avatar = settings.findViewById(R.id.activity_setting_headview);
        assertEquals(View.VISIBLE, avatar.getVisibility());
        waitForPicture(avatar, 16);
    }

    @Test
    public void editPersonalInfoSavesTheUser() {
        UserInfo user = signIn();
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.setting_edit_user_info).performClick();
        Activity edit = next(settings);
        assertEquals(ModifyUserinfoActivity.class, edit.getClass());
        // The edit screen opens already filled with the current first name, last name and email.
        assertTrue(shownTexts(edit.getWindow().getDecorView()).containsAll(
                Arrays.asList("Ann", "Lee", user.getEmail())));

        type(edit, R.id.modify_userinfo_first_name, "Zoe");
        type(edit, R.id.modify_userinfo_last_name, "Park");
        type(edit, R.id.modify_userinfo_change_password, "newpass1");
        type(edit, R.id.modify_userinfo_confirm_password, "newpass1");
        edit.findViewById(R.id.modify_userinfo_save_btn).performClick();
        // Saving posts to the server, so the edit screen finishes only after the response.
        waitFor(edit::isFinishing);

        BackendServer.User saved = onServer(user);
        assertEquals("Zoe", saved.first_name);
        assertEquals("Park", saved.last_name);
        assertEquals("newpass1", saved.password);
        assertEquals("Zoe", MyApplication.getApplication().getCurrentUser().getFirst_name());
        // The change reaches the server, the in-memory current user and the local row alike.
        assertEquals("Park", new UserDb().getUser().getLast_name());
        assertNull(new UserDb().getUser().getPassWord()); // the new password is not kept on the device
        // Starting settings again from the dashboard's original intent shows the edited full name.
        SettingActivity back = start(SettingActivity.class, settingsOpened.intent);
        assertEquals("Zoe Park", text(back, R.id.user_name));
    }

    @Test
    public void editRejectsAnInvalidEmail() {
        UserInfo user = signIn();
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.setting_edit_user_info).performClick();
        Activity edit = next(settings);
        // the e-mail field is disabled on screen (left as the app has it); its text is what Save checks
        type(edit, R.id.modify_userinfo_eamil, "ann-at-example.com");
        edit.findViewById(R.id.modify_userinfo_save_btn).performClick();
        // The malformed email stops Save with a dialog before any request, so the server keeps the
        // old email.
        assertEquals("Please enter a valid email address.", dialogMessage());
        assertFalse(edit.isFinishing());
        assertEquals(user.getEmail(), onServer(user).email);
    }

    /** The browse screen the click opened: its title, and the page it loads. */
    private static void assertOpensPage(Activity from, int button, String title, String url) {
        from.findViewById(button).performClick();
        Activity page = next(from);
        assertEquals(CommonBrowseActivity.class, page.getClass());
        assertEquals(title, text(page, R.id.title_bar_center_title));
        WebView web = page.findViewById(R.id.common_browse_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // url must begin with server.baseUrl(). The path after it is requested with a null token
        // and must answer 200.
        assertEquals(200, status(url.substring(server.baseUrl().length()), null));
    }

    @Test
    public void aboutShowsTheVersionAndOpensTermsAndPrivacy() {
        signIn();
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.setting_about_this_app).performClick();
        Activity about = next(settings);
        assertEquals("1.2.8(28)", text(about, R.id.about_version));
        assertOpensPage(about, R.id.about_terms_of_service, "Terms of Service",
                UrlConstant.TERMS_OF_SERVICE_HTML_URL);
        assertOpensPage(about, R.id.about_privacy_policy, "Privacy Policy",
                UrlConstant.PRIVACY_POLICY_HTML_URL);
    }

    @Test
    public void helpOpensTheFaqFromSettingsAndFromStudy() {
        signIn();
        // Help from settings and Help from a study screen both open the same FAQ page.
        assertOpensPage(openSettings(), R.id.help, "Help", UrlConstant.FAQ_HTML_URL);

        // a study screen, as the study menu opens the writing set
        Activity writing = start(StudyWritingActivity.class,
                new Intent(MyApplication.getApplication(), StudyWritingActivity.class).putExtra("WRITING_INDEX", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-click guard
        assertOpensPage(writing, R.id.title_bar_right_btn, "Help", UrlConstant.FAQ_HTML_URL);
    }

    @Test
    public void difficultyIsChosenInADialogAndSaved() {
        signIn();
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.difficulty).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog lists two levels, and before any choice item 1, Advanced, is checked.
        assertEquals(Arrays.asList("Intermediate", "Advanced"), Arrays.asList(shadowOf(dialog).getItems()));
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        // Picking an item closes the dialog and stores that position, here 0, as the question
        // level.
        shadowOf(dialog).clickOnItem(0);
        assertFalse(dialog.isShowing());
        assertEquals(0, SharedPreferenceUtil.getQuestionLevel(settings));

        // Opening the dialog again shows the saved level as checked.
        settings.findViewById(R.id.difficulty).performClick();
        assertEquals(0, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
    }

    @Test
    public void signOutLogsOutAndRestartsAtTheStartScreen() {
        UserInfo user = signIn();
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.sign_out).performClick();
        // Sign-out finishes settings at once with result code 2, and by then the local user row
        // and the current user are already cleared.
        assertTrue(settings.isFinishing());
        assertEquals(2, shadowOf(settings).getResultCode());
        assertNull(new UserDb().getUser());
        assertNull(MyApplication.getApplication().getCurrentUser());
        waitFor(() -> status("/api/dashboard", user.getToken()) == 401); // the server dropped the token

        // Handing result 2 back to the dashboard under the recorded request makes it finish and
        // open the start screen, which offers Sign in again.
        shadowOf(dashboard).receiveResult(settingsOpened.intent, 2, null);
        assertTrue(dashboard.isFinishing());
        Activity splash = next(dashboard);
        assertEquals(SplashActivity.class, splash.getClass());
        assertFalse(splash.isFinishing());
        assertTrue(shownTexts(splash.getWindow().getDecorView()).contains("Sign in"));
    }
}
