package com.selsario.app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Concentric progress rings, one per model, the first model outermost. Each ring is drawn full in
 * the model's background colour with its progress (0 to 100, more is shown full) over it from the
 * top, clockwise, in its progress colour.
 */
public class ArcProgressStackView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private ArrayList<Model> models = new ArrayList<>();

    public ArcProgressStackView(Context context) {
        this(context, null);
    }

    public ArcProgressStackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgressStackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        titlePaint.setColor(0xffffffff);
    }

    public void setModels(ArrayList<Model> models) {
        this.models = models;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (models.isEmpty()) return;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float radius = size / 2;
        float step = radius / models.size();
        float stroke = step * 0.8f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        paint.setStrokeWidth(stroke);
        titlePaint.setTextSize(stroke * 0.6f);

        for (int i = 0; i < models.size(); i++) {
            Model model = models.get(i);
            float r = radius - stroke / 2 - i * step;
            ring.set(centerX - r, centerY - r, centerX + r, centerY + r);
            paint.setColor(model.bgColor);
            canvas.drawArc(ring, 0, 360, false, paint);
            paint.setColor(model.progressColor);
            canvas.drawArc(ring, -90, 360 * Math.max(0, Math.min(model.progress, 100)) / 100f, false, paint);
            if (model.title != null) {
                canvas.drawText(model.title, centerX + stroke / 2, centerY - r + stroke * 0.2f, titlePaint);
            }
        }
    }

    public static class Model {
        private final String title;
        private final int progress;
        private final int bgColor;
        private final int progressColor;

        public Model(String title, int progress, int bgColor, int progressColor) {
            this.title = title;
            this.progress = progress;
            this.bgColor = bgColor;
            this.progressColor = progressColor;
        }
    }
}
