/*
 * Draws a line chart of tracking points from a JSON array. Each item's current_value becomes a y
 * value at an x equal to the item's array index. Dashed horizontal lines on the left axis mark the
 * target and current amounts. drawLineChart configures the axes, calls setupChartData to build the
 * single data set, and then installs an x-axis formatter. The formatter looks items up by index in
 * the same array to print each tracking_date as a short month and day, so x positions and array
 * indices must stay aligned.
 */
package com.selsario.app.utils;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.selsario.app.R;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LineChartUtil {

    /**
     * An item whose current_value is missing or not numeric is logged and skipped, and so is a
     * slot that holds no object. Because x is the loop index rather than the entry count, gaps
     * keep their place. For example, items with values "5", "x" and 7 yield entries (0,5) and
     * (2,7).
     */
    private static void setupChartData(Context context, JSONArray chartData, LineChart chart, String lineLabel) {
        Utils.getServerDateFormat();

        ArrayList<Entry> values = new ArrayList<>();

        for(int i = 0; i < chartData.length(); i++) {
            try {
                JSONObject item = chartData.optJSONObject(i);
                float val = Float.valueOf(item.get("current_value").toString());
                // The source JSON object is attached as the entry's data, so the whole item is
                // available from a selected entry.
                values.add(new Entry(i, val, item));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LineDataSet set1;
        set1 = new LineDataSet(values, lineLabel);
        set1.setDrawValues(false);
        set1.setDrawCircles(true);
        set1.setColor(context.getResources().getColor(R.color.colorAccent));
        set1.setCircleColor(context.getResources().getColor(R.color.colorAccent));
        set1.setLineWidth(2f);
        set1.setCircleRadius(3f);
        set1.setValueTextSize(9f);
        set1.setFormSize(15.f);


        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        LineData data = new LineData(dataSets);
        chart.setData(data);

        chart.highlightValue(1f, 1);
    }

    /**
     * currentValue and targetAmount set only the two limit lines and the axis range. The plotted
     * points come from chartData.
     */
    public static void drawLineChart(Context context, JSONArray chartData, LineChart chart, float currentValue, float targetAmount, String lineLabel) {
        DateTimeFormatter formatter = Utils.getServerDateFormat();
        DateTimeFormatter xaxisFormatter = DateTimeFormat.forPattern("MMM dd");

        chart.setDrawGridBackground(false);

        chart.getDescription().setEnabled(false);

        // add a limit line
        LimitLine limitLineTarget = new LimitLine(targetAmount, "Target");
        limitLineTarget.setLineWidth(2f);
        limitLineTarget.enableDashedLine(10f, 10f, 0f);
        limitLineTarget.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        limitLineTarget.setTextSize(10f);

        LimitLine limitLineCurrent = new LimitLine(currentValue, "Current");
        limitLineCurrent.setLineWidth(2f);
        limitLineCurrent.setLineColor(context.getResources().getColor(R.color.green));
        limitLineCurrent.enableDashedLine(10f, 10f, 0f);
        limitLineCurrent.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        limitLineCurrent.setTextSize(10f);

        YAxis yAxis;

        yAxis = chart.getAxisLeft();

        // Old limit lines are cleared first, so drawing again on the same chart doesn't stack
        // duplicate target and current lines.
        yAxis.removeAllLimitLines();

        yAxis.addLimitLine(limitLineTarget);
        yAxis.addLimitLine(limitLineCurrent);

        // The axis is fixed from 0 to one above the target, so the target line sits just under the
        // top. For example, a target of 10 gives a range of 0 to 11.
        yAxis.setAxisMaximum(targetAmount + 1);

        yAxis.setAxisMinimum(0.f);

        yAxis.setDrawLimitLinesBehindData(true);
        yAxis.setDrawAxisLine(true);


        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        setupChartData(context, chartData, chart, lineLabel);

        XAxis xAxis = chart.getXAxis();
        // A granularity of 1 keeps labels on whole x values, which the formatter truncates to an
        // array index. For example, 2.0 reads item 2, and an index outside the array gives an
        // empty label.
        xAxis.setGranularity(1f);
        xAxis.setLabelRotationAngle(45f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int index = (int) value;
                try {
                    JSONObject item = chartData.optJSONObject(index);

                    if (item == null) {
                        return "";
                    }

                    // tracking_date is parsed with the server date format. A missing key throws
                    // JSONException and an unparseable date throws IllegalArgumentException, and
                    // both are caught so the label is left empty.
                    DateTime dt = formatter.parseDateTime(item.get("tracking_date").toString());
                    return xaxisFormatter.print(dt);
                } catch (JSONException | IllegalArgumentException e) {
                    e.printStackTrace();
                }

                return "";
            }
        });

        chart.animateXY(500, 500);
        Legend l = chart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
    }
}
