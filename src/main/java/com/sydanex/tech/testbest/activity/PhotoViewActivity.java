/*
 * Full-screen, zoomable PhotoView for a local image file whose path comes in the "path" extra;
 * invoke builds that intent.
 */
package com.sydanex.tech.testbest.activity;

import android.content.Context;
import android.content.Intent;

import com.github.chrisbanes.photoview.PhotoView;
import com.sydanex.tech.testbest.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class PhotoViewActivity extends BaseActivity {

    private PhotoView mView;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_photo_view;
    }

    @Override
    protected void initView() {
        showTitleBar(true, true, false);
        mView = (PhotoView) findViewById(R.id.activity_photo_view);
    }

    @Override
    protected void initData() {
        String path = getIntent().getStringExtra("path");
        // With no path extra, nothing is loaded and the view stays empty.
        if (path != null) {
            Picasso.with(this).load(new File(path)).into(mView);
        }
    }

    @Override
    protected void initListener() {

    }

    /**
     * Starts this screen with the given file path, which initData loads with Picasso as a File.
     */
    public static void invoke(Context context, String path) {
        Intent i = new Intent();
        i.setClass(context, PhotoViewActivity.class);
        i.putExtra("path", path);
        context.startActivity(i);
    }
}
