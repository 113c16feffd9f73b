// Stand-in for com.github.mikephil.charting.data.RadarEntry (MPAndroidChart).
package com.github.mikephil.charting.data;

public class RadarEntry extends Entry {

    public RadarEntry(float value) {
        super(0f, value);
    }
}
