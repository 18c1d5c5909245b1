// Stand-in for com.github.mikephil.charting.components.LimitLine (the MPAndroidChart library): a labelled line drawn
// across the chart at a fixed axis value.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine {

    public enum LimitLabelPosition { LEFT_TOP, RIGHT_TOP }

    private final float limit;
    private final String label;
    private float lineWidth = 2f;
    private int lineColor = Color.rgb(237, 91, 91);
    private float textSize = 10f;
    private float[] dash;
    private LimitLabelPosition labelPosition = LimitLabelPosition.RIGHT_TOP;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    /** Dashes of lineLength with gaps of spaceLength, starting phase into the pattern. */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dash = new float[]{lineLength, spaceLength, phase};
    }

    public void setLabelPosition(LimitLabelPosition position) {
        labelPosition = position;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public float getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getLineColor() {
        return lineColor;
    }

    public float getTextSize() {
        return textSize;
    }

    /** {lineLength, spaceLength, phase}, or null for a solid line. */
    public float[] getDash() {
        return dash;
    }

    public LimitLabelPosition getLabelPosition() {
        return labelPosition;
    }
}
