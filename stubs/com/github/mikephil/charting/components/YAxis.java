// Stand-in for com.github.mikephil.charting.components.YAxis (the MPAndroidChart library): a vertical axis (the
// chart has one on the left and one on the right).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
