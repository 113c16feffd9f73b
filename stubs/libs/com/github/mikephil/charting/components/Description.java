// Stand-in for com.github.mikephil.charting.components.Description (MPAndroidChart): kept by the
// stand-in RadarChart but not drawn (the app disables it).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
