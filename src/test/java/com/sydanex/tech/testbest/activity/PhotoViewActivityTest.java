package com.sydanex.tech.testbest.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.adapter.viewholder.ReadingContentViewHolder;
import com.sydanex.tech.testbest.entity.StudyReadingEntity;
import com.sydanex.tech.testbest.util.FileUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A13: a passage image opens full screen (question and prompt images take the same path). */
public class PhotoViewActivityTest extends AccountTestBase {

    @Test
    public void tappingAPassageImageShowsItFullScreen() throws Exception {
        // the downloaded picture, where the reading screen looks for media
        File cached = FileUtil.generateCacheFile(MyApplication.getApplication(), "speaking_media" + "fig1");
        Files.copy(new File("stubs/server/data/evaluators/grader.png").toPath(), cached.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        Activity reading = Robolectric.buildActivity(Activity.class).setup().get();
        View row = LayoutInflater.from(reading).inflate(R.layout.item_reading_content_layout, null);
        StudyReadingEntity.ContentPara para = new StudyReadingEntity.ContentPara();
        para.setContent("Glass was costly.");
        para.setFrameType("image.png");
        para.setMediaRef("fig1");
        new ReadingContentViewHolder(reading, row).render(para);

        ImageView image = row.findViewById(R.id.item_reading_content_imageview);
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        Activity photo = next(reading);
        assertEquals(PhotoViewActivity.class, photo.getClass());
        assertEquals(cached.getAbsolutePath(), photo.getIntent().getStringExtra("path"));
        ImageView full = photo.findViewById(R.id.activity_photo_view);
        waitForSamplePicture(full);
    }
}
