/*
 * Checks where the launcher screen sends a user. A signed-in user, read back from UserDb after the
 * in-memory user is cleared, goes straight to the dashboard. A guest sees the title and two
 * buttons: register is opened for a result and keeps the start screen until it returns, while
 * sign-in replaces the start screen at once.
 */
package com.sydanex.tech.testbest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** A1: the launcher. */
public class SplashActivityTest extends AccountTestBase {

    @Test
    public void signedInUserGoesStraightToTheDashboard() {
        signIn();
        MyApplication.getApplication().clearCurrentUser(); // a new start: the user comes from UserDb
        SplashActivity splash = start(SplashActivity.class, new Intent());
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void guestChoosesSignInOrRegister() {
        SplashActivity splash = start(SplashActivity.class, new Intent());
        // A guest sees exactly these three texts, in this order.
        assertEquals(Arrays.asList("TestBest", "Sign in", "Register"),
                shownTexts(splash.getWindow().getDecorView()));
        assertFalse(splash.isFinishing());

        splash.findViewById(R.id.splash_register_btn).performClick();
        ShadowActivity.IntentForResult register = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), register.intent.getComponent().getClassName());
        assertFalse(splash.isFinishing()); // Back from registering returns here
        // Result code 100 from registering is what makes the start screen finish.
        shadowOf(splash).receiveResult(register.intent, 100, null);
        assertTrue(splash.isFinishing()); // registered: on to the guide, the start screen closes

        // A new start screen is needed, as the first one has finished.
        SplashActivity again = start(SplashActivity.class, new Intent());
        again.findViewById(R.id.splash_sign_in_btn).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
