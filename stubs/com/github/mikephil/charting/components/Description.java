// Stand-in for MPAndroidChart: plain charts that keep what they are given.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {}
