// Stand-in for com.github.mikephil.charting.components.Legend (MPAndroidChart): kept by the
// stand-in RadarChart but not drawn (the app disables it).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
