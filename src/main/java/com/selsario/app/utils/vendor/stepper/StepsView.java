/*
 * Draws the steps in equal columns across the width inside the padding. centerX gives each
 * column's centre, and onDraw and onTouchEvent both use it. onDraw draws the joining lines,
 * circles, numbers and labels, and onTouchEvent maps a tap back to a column. Colours follow
 * completedPosition, which changes only through setCompletedPosition; a tap is only reported.
 * onMeasure asks for a height that fits a circle, the gap and one label line.
 */
package com.selsario.app.utils.vendor.stepper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.selsario.app.R;

/**
 * A row of numbered, labelled steps joined by a line. The labels come from the layout's
 * android:entries (a string array). Steps up to the completed position are drawn in the accent
 * colour, later ones in grey.
 *
 * A tap on a step is reported to the OnStepClickChangeListener with the step's number as its
 * circle shows it, counted from 1.
 */
public class StepsView extends View {

    /**
     * Grey for steps and lines after the completed position.
     */
    private static final int PENDING_COLOR = 0xffbdbdbd;

    /**
     * Stays empty when no entries are given; then nothing is drawn and touches are not consumed.
     */
    private CharSequence[] labels = new CharSequence[0];
    /**
     * With the default 0, the first circle is already drawn in the accent colour.
     */
    private int completedPosition = 0;
    private OnStepClickChangeListener listener;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float circleRadius;
    private final float gap;
    private final int completedColor;

    public StepsView(Context context) {
        this(context, null);
    }

    public StepsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            // A one-attribute array, so index 0 below is android:entries.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries}, defStyle, 0);
            CharSequence[] entries = a.getTextArray(0);
            if (entries != null) labels = entries;
            a.recycle();
        }
        // Sizes scale with screen density: at density 2 the radius is 24 px and the gap is 8 px.
        circleRadius = dp(12);
        gap = dp(4);
        completedColor = ContextCompat.getColor(context, R.color.colorAccent);
        linePaint.setStrokeWidth(dp(2));
        numberPaint.setColor(0xffffffff);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        // Sized in sp, so the text follows the user's font scale.
        numberPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        labelPaint.setColor(0xff424242);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setStepClickChangeListener(OnStepClickChangeListener listener) {
        this.listener = listener;
    }

    /**
     * position counts from 0; the steps up to it are drawn done. The view redraws itself.
     */
    public void setCompletedPosition(int position) {
        completedPosition = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no padding, density 2 and a 24 px label size: 48 + 8 + 31.2 = 87.2, cast down to
        // 87.
        int height = (int) (getPaddingTop() + 2 * circleRadius + gap + labelPaint.getTextSize() * 1.3f + getPaddingBottom());
        // Width is whatever the parent offers; only the height is worked out here.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float centerX(int step) {
        // Example: 600 px wide, no padding, three labels give 200 px columns with centres at 100,
        // 300 and 500.
        float column = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) labels.length;
        return getPaddingLeft() + column * (step + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + circleRadius;
        for (int i = 0; i < labels.length - 1; i++) {
            linePaint.setColor(i + 1 <= completedPosition ? completedColor : PENDING_COLOR);
            // Each line runs from circle edge to circle edge, so it never crosses a circle.
            canvas.drawLine(centerX(i) + circleRadius, centerY, centerX(i + 1) - circleRadius, centerY, linePaint);
        }
        for (int i = 0; i < labels.length; i++) {
            circlePaint.setColor(i <= completedPosition ? completedColor : PENDING_COLOR);
            canvas.drawCircle(centerX(i), centerY, circleRadius, circlePaint);
            // Ascent is negative, so this shifts the baseline to centre the digits vertically on
            // the circle.
            canvas.drawText(String.valueOf(i + 1), centerX(i), centerY - (numberPaint.ascent() + numberPaint.descent()) / 2, numberPaint);
            // Taking away the ascent sets the label's top one gap below the circle.
            canvas.drawText(labels[i].toString(), centerX(i), centerY + circleRadius + gap - labelPaint.ascent(), labelPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no steps there are no columns to hit, so the touch is left to other views.
        if (labels.length == 0) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float column = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) labels.length;
            // The column under the finger; the clamp turns taps in the padding into the first or
            // last step.
            int step = (int) ((event.getX() - getPaddingLeft()) / column);
            step = Math.max(0, Math.min(step, labels.length - 1));
            // Lets click listeners and accessibility see the tap as a click.
            performClick();
            // The listener's answer is not used; the view redraws only when setCompletedPosition
            // is called.
            if (listener != null) listener.onChangeStep(step + 1);
        }
        // The down event is consumed too, or the up would never arrive.
        return true;
    }

    public interface OnStepClickChangeListener {
        /**
         * stepPosition is the tapped step's number, counted from 1. The listener moves the
         * completed position itself; the answer tells whether it handled the tap.
         */
        boolean onChangeStep(int stepPosition);
    }
}
