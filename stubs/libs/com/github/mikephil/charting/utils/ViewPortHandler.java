// Stand-in for com.github.mikephil.charting.utils.ViewPortHandler (MPAndroidChart): only handed
// to value formatters; the app's formatters ignore it.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
