// Stand-in for com.github.mikephil.charting.interfaces.datasets.ILineDataSet (the MPAndroidChart library): what
// a line chart reads from one line's data set to draw it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {
    List<Entry> getEntries();

    String getLabel();

    int getColor();

    float getLineWidth();

    boolean isDrawCirclesEnabled();

    int getCircleColor();

    float getCircleRadius();

    boolean isDrawValuesEnabled();

    float getValueTextSize();

    float getFormSize();
}
