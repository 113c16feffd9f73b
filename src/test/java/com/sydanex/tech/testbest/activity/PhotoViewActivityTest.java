/*
 * Checks that pictures in a reading passage and a writing prompt, fetched with their question
 * sets, open in the full-screen photo screen. This is tried first in single practice from the
 * study screen, then in the practice test. opensFullScreen waits for a picture, taps it, checks
 * the photo screen received the cached file's absolute path, and waits for that screen's own
 * image. It then goes back, so each call leaves the caller on the screen it started from.
 */
package com.sydanex.tech.testbest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydanex.tech.testbest.R;

import org.junit.Test;

/**
 * A13: the pictures of a passage and of a writing prompt, downloaded with their set, open full
 * screen, in single practice and in the practice test.
 */
public class PhotoViewActivityTest extends StudyFlow {

    /**
     * Scans the passage rows and returns the first whose picture view is visible, skipping the
     * rest; a passage with no visible picture fails the test.
     */
    private static ImageView passagePicture(Activity reading) {
        ViewGroup rows = reading.findViewById(R.id.study_reading_recyclerview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View image = rows.getChildAt(i).findViewById(R.id.item_reading_content_imageview);
            if (image.getVisibility() == View.VISIBLE) {
                return (ImageView) image;
            }
        }
        throw new AssertionError("no picture in the passage");
    }

    private static void opensFullScreen(Activity screen, ImageView picture, String file) {
        AccountTestBase.waitForPicture(picture, 120);
        click(picture);
        Activity photo = follow(screen);
        assertEquals(cached(file).getAbsolutePath(), photo.getIntent().getStringExtra("path"));
        AccountTestBase.waitForPicture((ImageView) photo.findViewById(R.id.activity_photo_view), 120);
        back(photo, screen);
    }

    @Test
    public void passageAndPromptPicturesAreDownloadedAndOpenFullScreen() {
        signIn();
        Activity study = open(StudyActivity.class, new Intent());
        click(study.findViewById(R.id.study_tile_reading));
        Activity reading = follow(study);
        waitFor(() -> reading.findViewById(R.id.study_reading_ready).isEnabled());
        opensFullScreen(reading, passagePicture(reading), "speaking_media101_fig.png");
        back(reading, study);

        click(study.findViewById(R.id.study_tile_writing));
        Activity writing = follow(study);
        waitFor(() -> writing.findViewById(R.id.study_writing_edit).isEnabled());
        ViewGroup prompt = writing.findViewById(R.id.activity_study_writing_image_container);
        opensFullScreen(writing, (ImageView) prompt.getChildAt(0), "speaking_media401_fig.png");
        back(writing, study);

        // the practice test shows the same passage, and fetches its picture itself
        assertTrue(cached("speaking_media101_fig.png").delete());
        Activity testReading = follow(PracticeTestTest.download(study));
        waitFor(() -> testReading.findViewById(R.id.study_reading_ready).isEnabled());
        opensFullScreen(testReading, passagePicture(testReading), "speaking_media101_fig.png");
    }
}
