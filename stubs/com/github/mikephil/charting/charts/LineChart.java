// Stand-in for com.github.mikephil.charting.charts.LineChart (the MPAndroidChart library): a chart
// renderer is not rebuilt. This plain view keeps the data and settings given to it and draws them
// plainly: the lines with their points, the limit lines, the axes with their labels and the legend.
// Animations are not played: animateXY just redraws.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * No touch handling is done here, so tapping, dragging and pinching do nothing, while the
 * library's chart highlights and zooms on touch by default.
 */
public class LineChart extends View {
    /**
     * The description is kept but never drawn here; the library draws its text in a corner of the
     * chart when it is enabled.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    /**
     * This defaults to true here, while the library's charts default to not drawing the grid
     * background.
     */
    private boolean drawGridBackground = true;
    private Float highlightX;
    private int highlightDataSet = -1;

    // ranges and content area of the current drawing
    private float xMin, xMax, yMin, yMax, left, top, right, bottom;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void clear() {
        data = null;
        highlightX = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean draw) {
        drawGridBackground = draw;
        invalidate();
    }

    /** Marks the point at x of the data set with that index; none when there is no such set. */
    public void highlightValue(float x, int dataSetIndex) {
        highlightX = x;
        highlightDataSet = dataSetIndex;
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private float px(float x) {
        return left + (x - xMin) / (xMax - xMin) * (right - left);
    }

    private float py(float y) {
        return bottom - (y - yMin) / (yMax - yMin) * (bottom - top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        measureRanges();
        left = getPaddingLeft() + (axisLeft.isEnabled() ? dp(36) : dp(8));
        right = getWidth() - getPaddingRight() - (axisRight.isEnabled() ? dp(36) : dp(8));
        top = getPaddingTop() + dp(8) + (xAxis.getPosition() == XAxis.XAxisPosition.TOP ? dp(28) : 0);
        bottom = getHeight() - getPaddingBottom() - (legend.isEnabled() ? dp(20) : dp(4))
                - (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? dp(28) : 0);
        if (right <= left || bottom <= top) {
            return;
        }
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        if (axisLeft.isDrawLimitLinesBehindDataEnabled()) {
            drawLimitLines(canvas);
        }
        drawLines(canvas);
        if (!axisLeft.isDrawLimitLinesBehindDataEnabled()) {
            drawLimitLines(canvas);
        }
        drawAxes(canvas);
        drawLegend(canvas);
    }

    /** x from the data; y from the left axis where fixed, otherwise from the data and limit lines. */
    private void measureRanges() {
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                for (Entry e : set.getEntries()) {
                    minX = Math.min(minX, e.getX());
                    maxX = Math.max(maxX, e.getX());
                    minY = Math.min(minY, e.getY());
                    maxY = Math.max(maxY, e.getY());
                }
            }
        }
        for (LimitLine line : axisLeft.getLimitLines()) {
            minY = Math.min(minY, line.getLimit());
            maxY = Math.max(maxY, line.getLimit());
        }
        if (minX > maxX) {
            minX = 0;
            maxX = 1;
        }
        if (minY > maxY) {
            minY = 0;
            maxY = 1;
        }
        xMin = minX;
        xMax = maxX > minX ? maxX : minX + 1;
        // Both y axes share the left axis's range, so a minimum or maximum set on the right axis
        // is ignored; the library works out a separate range for each axis.
        yMin = axisLeft.getAxisMinimum() != null ? axisLeft.getAxisMinimum() : minY;
        yMax = axisLeft.getAxisMaximum() != null ? axisLeft.getAxisMaximum() : maxY;
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
    }

    private void drawLines(Canvas canvas) {
        if (data == null) {
            return;
        }
        for (int s = 0; s < data.getDataSets().size(); s++) {
            ILineDataSet set = data.getDataSets().get(s);
            Path path = new Path();
            boolean first = true;
            for (Entry e : set.getEntries()) {
                if (first) {
                    path.moveTo(px(e.getX()), py(e.getY()));
                    first = false;
                } else {
                    path.lineTo(px(e.getX()), py(e.getY()));
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(null);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(dp(set.getValueTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            for (Entry e : set.getEntries()) {
                if (set.isDrawCirclesEnabled()) {
                    paint.setColor(set.getCircleColor());
                    canvas.drawCircle(px(e.getX()), py(e.getY()), dp(set.getCircleRadius()), paint);
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(Color.DKGRAY);
                    // Point values go through the left axis's label formatter here; the library
                    // formats them with the data set's own value formatter instead.
                    canvas.drawText(axisLeft.getFormattedLabel(e.getY()), px(e.getX()), py(e.getY()) - dp(6), paint);
                }
                if (s == highlightDataSet && highlightX != null && e.getX() == highlightX) {
                    paint.setColor(Color.rgb(255, 187, 115));
                    paint.setStrokeWidth(dp(1));
                    // Only a vertical line marks the highlighted point here; by default the
                    // library also draws a horizontal line through it.
                    canvas.drawLine(px(e.getX()), top, px(e.getX()), bottom, paint);
                }
            }
        }
    }

    private void drawLimitLines(Canvas canvas) {
        if (!axisLeft.isEnabled()) {
            return;
        }
        // Only the left axis's limit lines are drawn, and none at all when that axis is disabled;
        // limit lines added to the right axis or the x axis are ignored, while the library draws
        // them for each axis.
        for (LimitLine line : axisLeft.getLimitLines()) {
            float y = py(line.getLimit());
            float[] dash = line.getDash();
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(dash == null ? null : new DashPathEffect(new float[]{dash[0], dash[1]}, dash[2]));
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(dp(line.getLineWidth()));
            Path path = new Path();
            path.moveTo(left, y);
            path.lineTo(right, y);
            canvas.drawPath(path, paint);
            paint.setPathEffect(null);

            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(dp(line.getTextSize()));
            boolean atRight = line.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_TOP;
            paint.setTextAlign(atRight ? Paint.Align.RIGHT : Paint.Align.LEFT);
            canvas.drawText(line.getLabel(), atRight ? right - dp(4) : left + dp(4), y - dp(4), paint);
        }
    }

    private void drawAxes(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(dp(1));
        paint.setTextSize(dp(10));
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.isEnabled()) {
                continue;
            }
            boolean isLeft = axis == axisLeft;
            float x = isLeft ? left : right;
            paint.setColor(Color.GRAY);
            if (axis.isDrawAxisLineEnabled()) {
                canvas.drawLine(x, top, x, bottom, paint);
            }
            paint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float step = Math.max((yMax - yMin) / 5f, axis.getGranularity());
            for (float v = yMin; v <= yMax + step / 1000f; v += step) {
                canvas.drawText(axis.getFormattedLabel(v), isLeft ? x - dp(4) : x + dp(4), py(v) + dp(4), paint);
            }
        }
        if (!xAxis.isEnabled()) {
            return;
        }
        boolean atBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float y = atBottom ? bottom : top;
        paint.setColor(Color.GRAY);
        if (xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, y, right, y, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        float step = Math.max((xMax - xMin) / 6f, xAxis.getGranularity());
        if (xAxis.getGranularity() > 0) {
            step = (float) Math.ceil(step / xAxis.getGranularity()) * xAxis.getGranularity();
        }
        for (float v = xMin; v <= xMax + step / 1000f; v += step) {
            float labelY = atBottom ? y + dp(14) : y - dp(6);
            canvas.save();
            canvas.rotate(-xAxis.getLabelRotationAngle(), px(v), labelY);
            canvas.drawText(xAxis.getFormattedLabel(v), px(v), labelY, paint);
            canvas.restore();
        }
    }

    private void drawLegend(Canvas canvas) {
        if (!legend.isEnabled() || data == null) {
            return;
        }
        float x = left;
        float y = getHeight() - getPaddingBottom() - dp(8);
        paint.setTextSize(dp(11));
        paint.setTextAlign(Paint.Align.LEFT);
        for (ILineDataSet set : data.getDataSets()) {
            float size = dp(set.getFormSize());
            paint.setColor(set.getColor());
            if (legend.getForm() == Legend.LegendForm.LINE) {
                paint.setStrokeWidth(dp(set.getLineWidth()));
                canvas.drawLine(x, y - dp(4), x + size, y - dp(4), paint);
            } else {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x, y - dp(4) - size / 2, x + size, y - dp(4) + size / 2, paint);
            }
            x += size + dp(4);
            paint.setColor(Color.DKGRAY);
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, y, paint);
            x += paint.measureText(label) + dp(12);
        }
    }
}
