// Stand-in for com.github.mikephil.charting.components.Description (the MPAndroidChart library): the chart's
// description text; only switched on or off here, and the stand-in draws no text for it.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
