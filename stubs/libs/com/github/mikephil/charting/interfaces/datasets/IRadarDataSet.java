// Stand-in for com.github.mikephil.charting.interfaces.datasets.IRadarDataSet (MPAndroidChart):
// what the stand-in RadarChart reads to draw a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;

public interface IRadarDataSet {
    int getEntryCount();

    RadarEntry getEntryForIndex(int index);

    int getColor();

    int getFillColor();

    int getFillAlpha();

    boolean isDrawFilledEnabled();

    float getLineWidth();

    IValueFormatter getValueFormatter();
}
