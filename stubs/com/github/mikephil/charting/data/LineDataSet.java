// Stand-in for com.github.mikephil.charting.data.LineDataSet (the MPAndroidChart library): the points of one line
// and how it is drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {
    private final List<Entry> entries;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private int circleColor = Color.rgb(140, 234, 255);
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private boolean drawCircles = true;
    private boolean drawValues = true;
    private float valueTextSize = 9f;
    private float formSize = 8f;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    /**
     * Stores the width exactly as given, while MPAndroidChart bounds it and converts it from dp to
     * pixels.
     */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    /**
     * Keeps any radius as given, while MPAndroidChart converts it from dp and ignores radii below
     * 1.
     */
    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setDrawCircles(boolean draw) {
        drawCircles = draw;
    }

    public void setDrawValues(boolean draw) {
        drawValues = draw;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    @Override
    public List<Entry> getEntries() {
        return entries;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    @Override
    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    @Override
    public int getCircleColor() {
        return circleColor;
    }

    @Override
    public float getCircleRadius() {
        return circleRadius;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    @Override
    public float getValueTextSize() {
        return valueTextSize;
    }

    @Override
    public float getFormSize() {
        return formSize;
    }
}
