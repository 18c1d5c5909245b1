// Stand-in for com.github.mikephil.charting.components.XAxis (the MPAndroidChart library): the horizontal axis,
// with its side and label rotation.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;
    private float labelRotationAngle;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    public void setLabelRotationAngle(float degrees) {
        labelRotationAngle = degrees;
    }

    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }
}
