package com.sydanex.tech.testbest.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sydanex.tech.testbest.AppTestBase;
import com.sydanex.tech.testbest.widget.InputEditLayout;

import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** What the account screens' tests share: typing, the message dialog's buttons and pictures. */
abstract class AccountTestBase extends AppTestBase {

    /** Types into the edit field of an InputEditLayout, as the user would. */
    static void type(Activity screen, int id, String text) {
        ((InputEditLayout) screen.findViewById(id)).getmEditText().setText(text);
    }

    /**
     * Clicks the view with this id in the dialog opened last; an older dialog still open is never
     * searched.
     */
    static void clickDialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Waits until the view shows a picture of the sample data of the given width (grader.png: 16 px). */
    static void waitForPicture(ImageView view, int width) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // Picasso delivers in timed batches
            // The width check keeps the wait going while the view holds some other bitmap than the
            // expected picture.
            return view.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width;
        });
    }
}
