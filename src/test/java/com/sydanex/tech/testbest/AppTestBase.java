package com.sydanex.tech.testbest;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydanex.tech.testbest.audio.MediaPlayerManager;
import com.sydanex.tech.testbest.backend.BackendServer;
import com.sydanex.tech.testbest.db.BaseDb;
import com.sydanex.tech.testbest.db.UserDb;
import com.sydanex.tech.testbest.entity.UserInfo;
import com.sydanex.tech.testbest.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shared setup of the app's tests and of the start runner: one backend replacement per sandbox on a
 * free loopback port, which UrlConstant.HOST reads through the system property testbest.host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    /**
     * Static, so all tests in the same sandbox share one server on one port.
     */
    protected static BackendServer server;
    private static final AtomicInteger users = new AtomicInteger();

    @BeforeClass
    public static void startServer() {
        // The server starts only once. The property is set after start, because baseUrl carries
        // the port picked then.
        if (server == null) {
            server = new BackendServer(new File("stubs/server/data"));
            server.start();
            System.setProperty("testbest.host", server.baseUrl());
        }
    }

    /**
     * Each test is a fresh start of the app, but the app's singletons outlive it in the JVM: the
     * database helper bound to the first test's files, the double-tap guard's last tap time (the
     * clock restarts) and the media player.
     */
    @Before
    public void freshProcess() {
        // With Instance cleared, the next use builds a helper bound to this test's files.
        ReflectionHelpers.setStaticField(BaseDb.class, "Instance", null);
        ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L);
        MediaPlayerManager.getInstace().releasePlayer();
    }

    /** Runs the main looper until the condition holds, as answers from the server come in. */
    protected static void waitFor(Callable<Boolean> condition) {
        // The 10 s limit is wall-clock time. Each round runs posted main-thread work, then sleeps
        // 10 ms so server answers can arrive.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // An exception thrown by the condition fails the test instead of being retried.
            throw new AssertionError(e);
        }
        fail("condition not reached in 10 s");
    }

    /** Registers a new user on the server and stores it as the signed-in user, as a sign-in does. */
    protected static UserInfo signIn() {
        // The counter gives each sign-in a new email, so repeated calls in one JVM never reuse an
        // account on the server.
        String email = "user" + users.incrementAndGet() + "@example.com";
        int id = server.addUser(email, "secret1", "Ann", "Lee");
        UserInfo user = new UserInfo();
        user.setId(String.valueOf(id));
        user.setFirst_name("Ann");
        user.setLast_name("Lee");
        user.setEmail(email);
        user.setToken(server.signIn(id));
        // The user is stored in both the local database and the application, as the app reads
        // either.
        new UserDb().addUser(user);
        MyApplication.getApplication().setCurrentUser(user);
        return user;
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup runs create, start, resume and makes the window visible, so views are laid out on
        // return.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    /** The activity the given one started last, built and shown. */
    protected static Activity next(Activity from) {
        // getNextStartedActivity removes the intent it returns; a second call gives the next one
        // or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            // This works only for intents with an explicit component.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return start(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts the screen shows, in layout order. */
    protected static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is hidden, so the whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the message dialog on screen, or null. */
    protected static String dialogMessage() {
        String message = null;
        // Dismissed dialogs stay in the list, so only one still showing counts. If several match,
        // the last one wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView view = dialog.findViewById(R.id.material_dialog_message);
            if (view != null && dialog.isShowing()) {
                message = view.getText().toString();
            }
        }
        return message;
    }

    /** The status of a GET to the server with this token (null: none). */
    protected static int status(String path, String token) {
        try {
            HttpURLConnection c = open("GET", path, token);
            // getResponseCode returns 4xx and 5xx codes without throwing.
            int code = c.getResponseCode();
            c.disconnect();
            return code;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * One request to the server as another client of the account sends it (token null: none; a
     * body of type JSON unless given); fails unless the answer is 2xx, and returns its body.
     */
    public static String http(String method, String path, String token, String body) {
        return http(method, path, token, "application/json", body == null ? null : body.getBytes(StandardCharsets.UTF_8));
    }

    public static String http(String method, String path, String token, String type, byte[] body) {
        try {
            HttpURLConnection c = open(method, path, token);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", type);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = c.getResponseCode();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // An error answer's body is read from the error stream so the failure message can
            // include it.
            try (InputStream in = code < 300 ? c.getInputStream() : c.getErrorStream()) {
                in.transferTo(bytes);
            }
            if (code >= 300) {
                fail(method + " " + path + " -> " + code + " " + bytes);
            }
            return bytes.toString("UTF-8");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static HttpURLConnection open(String method, String path, String token) throws java.io.IOException {
        // Absolute URLs are used as given; any other path is appended to the server's base URL.
        HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : server.baseUrl() + path)
                .openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            // The token is sent as "Token token=<token>".
            c.setRequestProperty("Authorization", "Token token=" + token);
        }
        return c;
    }
}
