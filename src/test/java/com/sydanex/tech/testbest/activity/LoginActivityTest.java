/*
 * Exercises the sign-in screen's three ways in against the test server: e-mail and password,
 * WeChat, and the forgot-password dialog. Each test creates its own account with a random address.
 * Screens are reached through start or as the activity the previous screen started, and nextScreen
 * reports which app screen a finished sign-in opened. Success is checked in the local user store
 * and the application's token, and failure in the dialog and in nothing being stored.
 */
package com.sydanex.tech.testbest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.backend.BackendServer;
import com.sydanex.tech.testbest.db.UserDb;
import com.sydanex.tech.testbest.entity.UserInfo;
import com.sydanex.tech.testbest.wxapi.WXEntryActivity;

import java.util.UUID;

import org.junit.Test;

/** A2 sign in with e-mail, A3 sign in with WeChat, A4 forgot password. */
public class LoginActivityTest extends AccountTestBase {

    private static String newAccount(String password) {
        // A random UUID keeps each address unique, so accounts made by other tests on the same
        // server never collide.
        String email = "login-" + UUID.randomUUID() + "@example.com";
        server.addUser(email, password, "Bo", "Chen");
        return email;
    }

    private static LoginActivity login() {
        return start(LoginActivity.class, new Intent());
    }

    /** The next screen of the app the activity opened (the permission request is not one). */
    private static String nextScreen(Activity a) {
        // Started intents without a component, such as the permission request, are skipped; null
        // means no app screen was started.
        Intent i;
        while ((i = shadowOf(a).getNextStartedActivity()) != null) {
            if (i.getComponent() != null) {
                return i.getComponent().getClassName();
            }
        }
        return null;
    }

    @Test
    public void signInWithEmailOpensTheDashboard() {
        String email = newAccount("secret1");
        SplashActivity splash = start(SplashActivity.class, new Intent());
        splash.findViewById(R.id.splash_sign_in_btn).performClick();
        LoginActivity login = (LoginActivity) next(splash);

        View signIn = login.findViewById(R.id.login_btn);
        // The sign-in button stays disabled until both the email and the password have been typed.
        assertFalse(signIn.isEnabled());
        type(login, R.id.login_enter_email, email);
        assertFalse(signIn.isEnabled());
        type(login, R.id.login_enter_password, "secret1");
        assertTrue(signIn.isEnabled());
        signIn.performClick();
        // The stored user is read only after the screen finishes, which ends the sign-in round
        // trip.
        waitFor(login::isFinishing);

        UserInfo stored = new UserDb().getUser();
        assertEquals(email, stored.getEmail());
        // The application holds the same token that was written to the user store.
        assertEquals(stored.getToken(), MyApplication.getApplication().getToken());
        Activity dashboard = next(login);
        assertEquals(MainActivity.class, dashboard.getClass());
        // the dashboard is served only with the stored token
        waitFor(() -> shownTexts(dashboard.getWindow().getDecorView()).contains("0 newly graded tests"));
    }

    @Test
    public void invalidEmailAndWrongPasswordEachGiveTheirDialog() {
        String email = newAccount("secret1");
        LoginActivity login = login();
        type(login, R.id.login_enter_email, "bo.chen-at-example.com");
        type(login, R.id.login_enter_password, "secret1");
        login.findViewById(R.id.login_btn).performClick();
        // The malformed address is rejected before any request, so this dialog is read without
        // waiting; the wrong password needs the server's reply, hence the waitFor below.
        assertEquals("Please enter a valid email address.", dialogMessage());

        type(login, R.id.login_enter_email, email);
        type(login, R.id.login_enter_password, "wrong-password");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> "Incorrect email or password.".equals(dialogMessage()));
        assertFalse(login.isFinishing());
        // A failed sign-in keeps the screen open, starts no app screen and stores no user.
        assertNull(nextScreen(login));
        assertNull(new UserDb().getUser());
    }

    /** WeChat's answer as WeChat delivers it to the app's wxapi.WXEntryActivity. */
    private static Intent weChatAnswer(String code) {
        // The extras carry error code 0 and the given code as the response token.
        return new Intent().putExtra("_wxapi_command_type", 1)
                .putExtra("_wxapi_baseresp_errcode", 0)
                .putExtra("_wxapi_sendauth_resp_token", code);
    }

    /** Sign-in screen, WeChat button, WeChat's answer; returns the screen the code exchange opens. */
    private static String signInWithWeChat(String code) {
        // The first sign-in screen only starts the WeChat request. WXEntryActivity receives the
        // answer, both screens close, and a second LoginActivity carrying the code exchanges it
        // with the server.
        LoginActivity login = login();
        login.findViewById(R.id.activity_login_wechat_login).performClick();
        WXEntryActivity entry = start(WXEntryActivity.class, weChatAnswer(code));
        shadowOf(Looper.getMainLooper()).idle(); // the broadcast closes the first sign-in screen
        assertTrue(login.isFinishing());
        assertTrue(entry.isFinishing());
        LoginActivity exchange = (LoginActivity) next(entry);
        assertEquals(code, exchange.getIntent().getStringExtra("code"));
        waitFor(exchange::isFinishing);
        return nextScreen(exchange);
    }

    @Test
    public void weChatSignInSendsNewUsersToTheGuideAndKnownUsersToTheDashboard() {
        String openId = "wx-" + UUID.randomUUID();
        // The server maps each one-time code to the same open id, so the first exchange creates
        // the user and the second finds it.
        server.acceptWeChatCode(openId + "-1", openId);
        assertEquals(GuidePageActivity.class.getName(), signInWithWeChat(openId + "-1"));
        BackendServer.User created = server.users().stream()
                .filter(u -> openId.equals(u.wechat_open_id)).findFirst().get();
        // The stored user is the one the server created for that open id.
        assertEquals(String.valueOf(created.id), new UserDb().getUser().getId());

        server.acceptWeChatCode(openId + "-2", openId);
        assertEquals(MainActivity.class.getName(), signInWithWeChat(openId + "-2"));
        // The second sign-in resolves to the same server user as the first.
        assertEquals(String.valueOf(created.id), MyApplication.getApplication().getCurrentUser().getId());
    }

    @Test
    public void forgotPasswordConfirmsAndSendsTheResetRequest() {
        String email = newAccount("secret1");
        LoginActivity login = login();
        type(login, R.id.login_enter_email, email);
        login.findViewById(R.id.login_forgot_password_btn).performClick();
        // The dialog names the typed address before anything is sent, and only the positive button
        // sends the reset request.
        assertEquals("We will send password reset instructions to " + email + ".", dialogMessage());
        clickDialogButton(R.id.material_dialog_positive);
        waitFor(() -> server.resetRequests().stream().anyMatch(r -> r.email.equals(email)));
    }

    @Test
    public void forgotPasswordChecksTheEmailAndShowsTheServerError() {
        LoginActivity login = login();
        login.findViewById(R.id.login_forgot_password_btn).performClick();
        // With no email typed the dialog asks for one; the negative button is pressed to close
        // each check dialog without sending.
        assertEquals("Please enter your email address.", dialogMessage());
        clickDialogButton(R.id.material_dialog_negative);

        type(login, R.id.login_enter_email, "nobody-at-example.com");
        login.findViewById(R.id.login_forgot_password_btn).performClick();
        assertEquals("Please enter a valid email address.", dialogMessage());
        clickDialogButton(R.id.material_dialog_negative);

        // A well-formed address that no account uses passes the local check, so the error comes
        // from the server's reply.
        type(login, R.id.login_enter_email, "nobody-" + UUID.randomUUID() + "@example.com");
        login.findViewById(R.id.login_forgot_password_btn).performClick();
        clickDialogButton(R.id.material_dialog_positive);
        waitFor(() -> "No account uses this email.".equals(dialogMessage()));
    }
}
