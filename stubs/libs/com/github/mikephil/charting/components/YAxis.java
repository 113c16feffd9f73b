// Stand-in for com.github.mikephil.charting.components.YAxis (MPAndroidChart): on the radar chart
// it gives the value range from the centre to the web's edge.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
