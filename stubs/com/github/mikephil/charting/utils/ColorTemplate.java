// Stand-in for MPAndroidChart: plain charts that keep what they are given.
package com.github.mikephil.charting.utils;

public final class ColorTemplate {
    /**
     * These palettes hold different colours from MPAndroidChart's arrays of the same names.
     */
    public static final int[] MATERIAL_COLORS = {0xFF2196F3, 0xFF4CAF50, 0xFFFFC107, 0xFFE91E63};
    public static final int[] JOYFUL_COLORS = {0xFFFF7043, 0xFFFFEB3B, 0xFF66BB6A, 0xFF29B6F6, 0xFFAB47BC};
    public static final int[] VORDIPLOM_COLORS = {0xFFB2DFDB, 0xFFFFF9C4, 0xFFFFCCBC, 0xFFC5CAE9, 0xFFF8BBD0};
    public static final int[] COLORFUL_COLORS = {0xFFD32F2F, 0xFF1976D2, 0xFF388E3C, 0xFFFBC02D, 0xFF7B1FA2};
    public static final int[] LIBERTY_COLORS = {0xFF90CAF9, 0xFF80DEEA, 0xFFA5D6A7, 0xFFE6EE9C, 0xFFB0BEC5};
    public static final int[] PASTEL_COLORS = {0xFFCE93D8, 0xFFF48FB1, 0xFFFFCC80, 0xFF9FA8DA, 0xFFBCAAA4};

    private ColorTemplate() {}

    public static int getHoloBlue() { return 0xFF33B5E5; }
}
