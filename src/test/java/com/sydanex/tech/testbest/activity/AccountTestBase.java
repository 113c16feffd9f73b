package com.sydanex.tech.testbest.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydanex.tech.testbest.AppTestBase;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.db.BaseDb;
import com.sydanex.tech.testbest.widget.InputEditLayout;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** What the account screens' tests share: typing, the message dialog, and asking the server. */
abstract class AccountTestBase extends AppTestBase {

    /**
     * BaseDb keeps its open helper in a static, bound to the first test's Application and so to
     * that test's database file: dropping it gives each test the fresh database of its own app.
     */
    @Before
    public void freshDatabase() throws Exception {
        java.lang.reflect.Field helper = BaseDb.class.getDeclaredField("Instance");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    /** Types into the edit field of an InputEditLayout, as the user would. */
    static void type(Activity screen, int id, String text) {
        ((InputEditLayout) screen.findViewById(id)).getmEditText().setText(text);
    }

    /** The message of the MaterialDialog showing now, or null. */
    static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing() || d.findViewById(R.id.material_dialog_message) == null) {
            return null;
        }
        return ((TextView) d.findViewById(R.id.material_dialog_message)).getText().toString();
    }

    static void clickDialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Waits until the view shows the sample picture (data/evaluators/grader.png, 16 px wide). */
    static void waitForSamplePicture(ImageView view) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // Picasso delivers in timed batches
            return view.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 16;
        });
    }

    /** The status the server answers to a GET with this token (null: none). */
    static int status(String path, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            if (token != null) {
                c.setRequestProperty("Authorization", "Token token=" + token);
            }
            int code = c.getResponseCode();
            c.disconnect();
            return code;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
