/*
 * Clips the canvas before the normal ImageView drawing, so any image or scale type is cut to a
 * circle, then restores the canvas.
 */
package com.sydanex.tech.testbest.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture clipped to the largest circle that fits the view.
 */
public class CircleImageView extends ImageView {

    /**
     * Reused across draws to avoid allocating in onDraw.
     */
    private final Path mClipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mClipPath.reset();
        // A 200 by 120 view gives centre (100, 60) and radius 60.
        mClipPath.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
        // save and restore keep the clip from leaking into later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
