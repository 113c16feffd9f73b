// Stand-in for com.github.mikephil.charting.charts.RadarChart (MPAndroidChart): a plain View
// that keeps the data it is given and draws it at once (no animation, touch or highlighting):
// the web if enabled, each data set as a polygon (filled if the set asks), the values through the
// sets' formatters and the spoke labels through the X axis formatter. The Y axis minimum and
// maximum map to the centre and the web's edge.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class RadarChart extends View {

    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    /**
     * The Y axis only sets the range and the ring count here; its labels are never drawn, unlike
     * the library's radar chart, which draws them along a spoke.
     */
    private final YAxis mYAxis = new YAxis();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private RadarData mData;
    private boolean mDrawWeb = true;
    private float mWebLineWidth = 2.5f;
    private float mInnerWebLineWidth = 1.5f;
    private int mWebColor = Color.rgb(122, 122, 122);
    private int mWebColorInner = Color.rgb(122, 122, 122);
    private int mWebAlpha = 150;
    private boolean mRotateEnabled = true;

    public RadarChart(Context context) {
        this(context, null);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    public void setData(RadarData data) {
        mData = data;
        invalidate();
    }

    public RadarData getData() {
        return mData;
    }

    public void setDrawWeb(boolean enabled) {
        mDrawWeb = enabled;
    }

    public void setWebLineWidth(float width) {
        mWebLineWidth = width;
    }

    public void setWebLineWidthInner(float width) {
        mInnerWebLineWidth = width;
    }

    public void setWebColor(int color) {
        mWebColor = color;
    }

    public void setWebColorInner(int color) {
        mWebColorInner = color;
    }

    public void setWebAlpha(int alpha) {
        mWebAlpha = alpha;
    }

    /** Kept only: the stand-in does not rotate on touch. */
    public void setRotationEnabled(boolean enabled) {
        mRotateEnabled = enabled;
    }

    /** Draws the final state at once. */
    public void animateXY(int durationMillisX, int durationMillisY, Easing.EasingOption easingX, Easing.EasingOption easingY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this stub draws nothing, whereas the library's chart draws its no-data
        // text.
        if (mData == null) {
            return;
        }
        int count = 0;
        float dataMax = 0f;
        for (IRadarDataSet set : mData.getDataSets()) {
            count = Math.max(count, set.getEntryCount());
            for (int i = 0; i < set.getEntryCount(); i++) {
                dataMax = Math.max(dataMax, set.getEntryForIndex(i).getY());
            }
        }
        if (count == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.7f;
        // Without custom limits the centre here is 0 and the edge is the largest value, whereas
        // the library works out both from the data's minimum and maximum plus the axis's spacing.
        float min = mYAxis.isAxisMinCustom() ? mYAxis.getAxisMinimum() : 0f;
        float max = mYAxis.isAxisMaxCustom() ? mYAxis.getAxisMaximum() : dataMax;
        float range = max - min > 0 ? max - min : 1f;

        if (mDrawWeb) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mWebColor);
            mPaint.setAlpha(mWebAlpha);
            mPaint.setStrokeWidth(mWebLineWidth * mDensity);
            for (int i = 0; i < count; i++) {
                canvas.drawLine(cx, cy, x(cx, radius, i, count), y(cy, radius, i, count), mPaint);
            }
            mPaint.setColor(mWebColorInner);
            mPaint.setAlpha(mWebAlpha);
            mPaint.setStrokeWidth(mInnerWebLineWidth * mDensity);
            int rings = mYAxis.getLabelCount();
            for (int ring = 1; ring <= rings; ring++) {
                canvas.drawPath(polygon(cx, cy, radius * ring / rings, count), mPaint);
            }
        }

        for (IRadarDataSet set : mData.getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                float r = (set.getEntryForIndex(i).getY() - min) / range * radius;
                if (i == 0) {
                    path.moveTo(x(cx, r, i, count), y(cy, r, i, count));
                } else {
                    path.lineTo(x(cx, r, i, count), y(cy, r, i, count));
                }
            }
            path.close();
            if (set.isDrawFilledEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(path, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth() * mDensity);
            canvas.drawPath(path, mPaint);
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (mData.isDrawValuesEnabled()) {
            mPaint.setColor(mData.getValueTextColor());
            mPaint.setTextSize(mData.getValueTextSize() * mDensity);
            for (int s = 0; s < mData.getDataSets().size(); s++) {
                IRadarDataSet set = mData.getDataSets().get(s);
                IValueFormatter formatter = set.getValueFormatter();
                for (int i = 0; i < set.getEntryCount(); i++) {
                    float value = set.getEntryForIndex(i).getY();
                    String text = formatter != null
                            ? formatter.getFormattedValue(value, set.getEntryForIndex(i), s, mViewPortHandler)
                            : String.valueOf(value);
                    float r = (value - min) / range * radius;
                    canvas.drawText(text, x(cx, r, i, count), y(cy, r, i, count) - 5 * mDensity, mPaint);
                }
            }
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mPaint.setColor(mXAxis.getTextColor());
            mPaint.setTextSize(mXAxis.getTextSize() * mDensity);
            float r = radius + mPaint.getTextSize();
            for (int i = 0; i < count; i++) {
                String label = mXAxis.getValueFormatter() != null
                        ? mXAxis.getValueFormatter().getFormattedValue(i, mXAxis) : String.valueOf(i);
                canvas.drawText(label, x(cx, r, i, count) + mXAxis.getXOffset() * mDensity,
                        y(cy, r, i, count) + mPaint.getTextSize() / 2 + mXAxis.getYOffset() * mDensity, mPaint);
            }
        }
    }

    // the first spoke points up, the others follow clockwise
    private static float x(float cx, float r, int i, int count) {
        return cx + r * (float) Math.cos(Math.toRadians(360.0 * i / count - 90));
    }

    private static float y(float cy, float r, int i, int count) {
        return cy + r * (float) Math.sin(Math.toRadians(360.0 * i / count - 90));
    }

    private static Path polygon(float cx, float cy, float r, int count) {
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                path.moveTo(x(cx, r, i, count), y(cy, r, i, count));
            } else {
                path.lineTo(x(cx, r, i, count), y(cy, r, i, count));
            }
        }
        path.close();
        return path;
    }
}
