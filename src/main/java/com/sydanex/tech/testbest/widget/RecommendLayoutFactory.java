/*
 * Static factory whose only method returns null for every input, so callers receive no layout.
 */
package com.sydanex.tech.testbest.widget;

import android.content.Context;

/**
 * 推荐模块工厂类。用于创建相应的recommendLayout.
 */
public class RecommendLayoutFactory {

    /**
     * 创建Recommend Layout
     */
    public static RecommendBaseLayout createRecommendLayout(Context context, Object recommendEntity) {
        return null;
    }

}
