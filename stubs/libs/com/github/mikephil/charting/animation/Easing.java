// Stand-in for com.github.mikephil.charting.animation.Easing (MPAndroidChart). The stand-in chart
// draws at once, so the easing is not applied.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        /**
         * Only one of the library's easing options.
         */
        EaseInOutQuad
    }
}
