// Stand-in for com.github.mikephil.charting.components.Legend (the MPAndroidChart library): the key below the chart,
// drawn as each data set's form (a square or a short line) and label.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendForm { SQUARE, LINE }

    private LegendForm form = LegendForm.SQUARE;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }
}
