// Stand-in for com.github.mikephil.charting.data.RadarData (MPAndroidChart).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarData {
    private final List<IRadarDataSet> mDataSets;
    private float mValueTextSize = 10f;
    private int mValueTextColor = Color.BLACK;
    private boolean mDrawValues = true;

    public RadarData(List<IRadarDataSet> dataSets) {
        mDataSets = dataSets;
    }

    public List<IRadarDataSet> getDataSets() {
        return mDataSets;
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }
}
