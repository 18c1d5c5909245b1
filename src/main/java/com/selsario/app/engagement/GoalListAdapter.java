/*
 * Renders each goal-tracking JSON object as a list row showing its question, optionally its
 * baseline, current and target values with a unit name, and optionally a line chart of its
 * "tracking_details" history. The public flags displayValues and displayChart are read on every
 * getView call and decide which sections appear. getView reuses rows through ViewHolder and hands
 * chart work to drawLineChart. drawLineChart sets up the axes and target/current limit lines,
 * calls setupChartData to build the points, then installs an x-axis formatter that maps each
 * point's index back into the same JSON array to print its date.
 */
package com.selsario.app.engagement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.selsario.app.utils.Utils;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoalListAdapter extends ArrayAdapter<JSONObject> {
    private final ArrayList<JSONObject> list;
    private final Context context;
    /**
     * Defaults to false, so the chart section is hidden unless the owner sets this before rows are
     * drawn.
     */
    public boolean displayChart = false;
    /**
     * When false, the whole baseline/current/target block is hidden instead of filled.
     */
    public boolean displayValues = false;
    private LayoutInflater inflater;

    /**
     * Resource id 0 is passed because getView inflates its own layout, so ArrayAdapter's own row
     * creation is never used.
     */
    public GoalListAdapter(Context context, ArrayList<JSONObject> list) {
        super(context, 0, list);
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the backing list itself, so changes made through it change what the adapter shows.
     */
    public ArrayList<JSONObject> getAllItems() {
        return list;
    }

    /**
     * Only the list changes here; the caller has to call notifyDataSetChanged for the ListView to
     * redraw.
     */
    public void removeItem(JSONObject item) {
        list.remove(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JSONObject trackingObject = list.get(position);


        ViewHolder holder;
        // A fresh row looks up its child views once and stores them as the tag; a recycled row
        // reads them back, so each setter below runs on a view that may still show an earlier
        // item.
        if (convertView == null) {
            convertView = inflater.from(context).inflate(R.layout.goal_list_adapter_view, null);
            holder = new ViewHolder();
            holder.track_question = convertView.findViewById(R.id.track_question);
            holder.data_snippet = convertView.findViewById(R.id.data_snippet);
            holder.baseline_value = convertView.findViewById(R.id.baseline_value);
            holder.current_value = convertView.findViewById(R.id.current_value);
            holder.target_value = convertView.findViewById(R.id.target_value);
            holder.chart = convertView.findViewById(R.id.linechart);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.track_question.setText(trackingObject.optString("track_question", ""));

        if (displayValues) {
            // Each value goes through getTrackingValue, so a missing value shows as " - " and a
            // present one gets the unit name on a second line.
            holder.baseline_value.setText(getTrackingValue(trackingObject, "initial_value"));
            holder.current_value.setText(getTrackingValue(trackingObject, "current_value"));
            holder.target_value.setText(getTrackingValue(trackingObject, "target_value"));
        } else {
            holder.data_snippet.setVisibility(View.GONE);
        }

        if (displayChart) {
            // "tracking_details" only exists once the fragment's chart request has returned and
            // attached it; until then the chart is cleared so a recycled row doesn't show another
            // item's data.
            JSONArray chartData = trackingObject.optJSONArray("tracking_details");
            if (chartData != null) {
                // optInt drops any fractional part and falls back to 0, so the limit lines sit at
                // whole numbers even when the stored values are fractional.
                Float current_value = Float.valueOf(trackingObject.optInt("current_value", 0));
                Float target_value = Float.valueOf(trackingObject.optInt("target_value", 0));

                drawLineChart(chartData, holder.chart, current_value, target_value);
            } else {
                holder.chart.clear();
            }
        } else {
            holder.chart.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Builds the display text for one value, e.g. value "10" with track_unit {"unit_name":"kg"}
     * gives "10\nkg", the same value with no track_unit gives "10", and an empty value gives " -
     * ".
     */
    private String getTrackingValue(JSONObject json, String key) {
        String value = Utils.stringOrEmpty(json, key);
        String result = " - ";
        if (!value.equals("")) {
            JSONObject unit = json.optJSONObject("track_unit");
            result = unit == null ? value : (value + "\n" + Utils.stringOrEmpty(unit, "unit_name"));
        }
        return result;
    }

    /**
     * Makes one Entry per array element, with x equal to the element's index, y equal to its
     * current_value parsed as a float, and the element itself attached as the entry's data.
     */
    private void setupChartData(JSONArray data, LineChart chart) {
        DateTimeFormatter serverDateFormat = Utils.getServerDateFormat();
        ArrayList<Entry> values = new ArrayList<>();
        float current;
        for (int i = 0; i < data.length(); i++) {
            // A bad element (null, no current_value, not numeric) is skipped, but i still
            // advances, so x stays equal to the array index. For example, if only elements 0 and 2
            // are valid, the entries are at x=0 and x=2, which is what the x-axis formatter
            // depends on.
            try {
                JSONObject obj = data.optJSONObject(i);
                current = Float.valueOf(obj.get("current_value").toString());

                values.add(new Entry((float) i, current, obj));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LineDataSet set1;
        // The label is the text shown next to the line in the chart legend.
        set1 = new LineDataSet(values, "Goal Tracking");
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
        LineData lineData = new LineData(dataSets);
        chart.setData(lineData);
        chart.highlightValue(1f, 1);
    }

    /**
     * The y axis is fixed from 0 to target + 1. For example, a target of 8 gives an axis of 0 to
     * 9, so the dashed target line always sits just under the top edge.
     */
    private void drawLineChart(JSONArray chartDataSet, LineChart chart, float current, float target) {
        final DateTimeFormatter serverDateformat = Utils.getServerDateFormat();
        final DateTimeFormatter dateForamt = DateTimeFormat.forPattern("MMM dd");


        chart.setDrawGridBackground(false);
        chart.getDescription().setEnabled(false);

        // Both limit lines are rebuilt on every call, and the axis lines are removed first,
        // because a recycled row reuses the same chart and would otherwise pile up lines from
        // earlier items.
        LimitLine targetLine = new LimitLine(target, "Target");
        targetLine.setLineWidth(2f);
        targetLine.enableDashedLine(10f, 10f, 0f);
        targetLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        targetLine.setTextSize(10f);

        LimitLine currentLine = new LimitLine(current, "Current");
        currentLine.setLineWidth(2f);
        currentLine.setLineColor(context.getResources().getColor(R.color.green));
        currentLine.enableDashedLine(10f, 10f, 0f);
        currentLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        currentLine.setTextSize(10f);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines
        leftAxis.addLimitLine(targetLine);
        leftAxis.addLimitLine(currentLine);
        leftAxis.setAxisMaximum(target + 1);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setDrawAxisLine(true);

        chart.getAxisRight().setEnabled(false);

        // Data is set after the axis setup and replaces any data set from an earlier bind of this
        // chart.
        setupChartData(chartDataSet, chart);


        //customize x axis
        XAxis xAxis = chart.getXAxis();
        xAxis.setGranularity(1f); // minimum axis-step (interval) is 1
        xAxis.setLabelRotationAngle(45.f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                try {
                    // The axis value is cast back to an index into the same array, which only
                    // works because setupChartData used each element's index as its x; positions
                    // outside the array get an empty label.
                    JSONObject item = chartDataSet.optJSONObject((int) value);
                    if (item == null)
                        return "";
                    // tracking_date is parsed with the server format and reprinted as a short
                    // month and day; a missing key or an unparsable date yields an empty label.
                    DateTime date = serverDateformat.parseDateTime(item.get("tracking_date").toString());
                    return dateForamt.print(date);
                } catch (JSONException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                return "";
            }
        });

        // Animates both axes over 500 milliseconds each time the row is bound.
        chart.animateXY(500, 500);


        Legend l = chart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
    }


    /**
     * Holds the child views found once per inflated row, so recycled rows skip the findViewById
     * calls.
     */
    class ViewHolder {
        public TextView track_question;
        public TextView baseline_value;
        public TextView current_value;
        public TextView target_value;
        public LinearLayout data_snippet;
        public LineChart chart;
    }
}
