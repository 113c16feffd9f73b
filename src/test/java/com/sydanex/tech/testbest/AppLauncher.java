package com.sydanex.tech.testbest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sydanex.tech.testbest.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the launcher screen in Robolectric against the backend replacement, follows the
 * screens it opens, prints what each shows and saves a picture of it under target/screens.
 * Run with `mvn -q test-compile exec:java` (not a test: plain `mvn test` skips it).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Backend replacement at " + server.baseUrl());
        Activity screen = start(SplashActivity.class, new Intent());
        // At most five screens are visited; the loop stops early when a screen starts nothing.
        for (int i = 1; screen != null && i <= 5; i++) {
            // Idling the main looper runs posted work first, so the texts and picture show the
            // settled screen.
            shadowOf(Looper.getMainLooper()).idle();
            View root = screen.getWindow().getDecorView();
            System.out.println("Screen " + i + ": " + screen.getClass().getSimpleName()
                    + " shows " + shownTexts(root));
            save(root, new File("target/screens/" + i + "-" + screen.getClass().getSimpleName() + ".png"));
            screen = next(screen);
        }
    }

    private static void save(View root, File file) throws Exception {
        file.getParentFile().mkdirs();
        // createBitmap throws on a zero width or height, so the root must already be laid out, as
        // setup does.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
