package com.sydanex.tech.testbest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sydanex.tech.testbest.AppTestBase;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.service.RecordingService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the study and practice-test tests share: screens kept with their controllers so that a
 * screen that finishes itself is destroyed as the system does (its timer and subscriptions end),
 * taps past the app's double-tap guard, and the stand-ins for the media player and microphone.
 */
public abstract class StudyFlow extends AppTestBase {

    private static final Map<Activity, ActivityController<? extends Activity>> screens = new IdentityHashMap<>();

    @Before
    public void noScreens() {
        screens.clear();
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        screens.put(controller.get(), controller);
        return controller.get();
    }

    /** The screen the given one opened; the given one is destroyed if it finished, else stopped. */
    static Activity follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opened nothing", intent);
        Activity next;
        try {
            next = open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (from.isFinishing()) {
            screens.remove(from).pause().stop().destroy();
        } else {
            screens.get(from).pause().stop();
        }
        return next;
    }

    /** The user goes back from a screen to the one below it. */
    static void back(Activity screen, Activity below) {
        screen.finish();
        screens.remove(screen).pause().stop().destroy();
        screens.get(below).restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view as a user does: after the app's 500 ms double-tap guard has passed. */
    static void click(View v) {
        idle(600);
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The shown view whose text is exactly the given one. */
    static TextView text(Activity screen, String text) {
        TextView found = find(screen.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" in " + shown(screen));
        }
        return found;
    }

    static List<String> shown(Activity screen) {
        return shownTexts(screen.getWindow().getDecorView());
    }

    /** The field of a question's typed answer. */
    static EditText writeIn(Activity screen) {
        return (EditText) ((ViewGroup) screen.findViewById(R.id.question_input_layout_answer)).getChildAt(0);
    }

    private static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    /** A file of the app's cache folder (external storage is not mounted here). */
    static File cached(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    /** Tells the media player stand-in how long the cached file plays. */
    static void playable(String name, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached(name).getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /**
     * Runs RecordingService as the system does when the app starts and stops it, checks that it
     * records the microphone to the path the app passes, and stands in for the microphone by
     * writing the bytes the recorder would write there.
     */
    static class Microphone {
        static final byte[] VOICE = "voice of the user".getBytes();
        final List<String> recorded = new ArrayList<>();
        private ServiceController<RecordingService> recording;

        void serve() {
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            for (Intent i = app.getNextStoppedService(); i != null; i = app.getNextStoppedService()) {
                if (recording != null) {
                    recording.destroy();
                    recording = null;
                }
            }
            for (Intent i = app.getNextStartedService(); i != null; i = app.getNextStartedService()) {
                recording = Robolectric.buildService(RecordingService.class, i).create().startCommand(0, 1);
                String path = i.getStringExtra("RECORD_PATH");
                ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(recording.get(), "mRecorder"));
                assertEquals(path, recorder.getOutputPath());
                assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
                try {
                    Files.write(new File(path).toPath(), VOICE);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                recorded.add(new File(path).getName());
            }
        }
    }
}
