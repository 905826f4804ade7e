// Stands in for the MPAndroidChart library (not served by any registry here): only what the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * A pie chart view: draws each entry as a filled arc in its colour, sized by its share of the total,
 * with its value, through the data's value formatter, at the middle of its arc.
 */
public class PieChart extends View {

    private PieData data;
    private boolean drawEntryLabels = true;
    private boolean drawHoleEnabled = true;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    /**
     * onDraw never reads this flag, so entry labels are never drawn, unlike MPAndroidChart, which
     * draws them when enabled.
     */
    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    /**
     * Ignored by onDraw, so the pie is always solid, unlike MPAndroidChart, whose centre hole is
     * on by default.
     */
    public void setDrawHoleEnabled(boolean enabled) {
        drawHoleEnabled = enabled;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, unlike MPAndroidChart, which shows its no-data
        // text.
        if (data == null) {
            return;
        }
        PieDataSet dataSet = data.getDataSet();
        float total = 0;
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            total += dataSet.getEntries().get(i).getValue();
        }
        if (total <= 0) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);

        List<Integer> colors = dataSet.getColors();
        float start = -90f;
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            float sweep = dataSet.getEntries().get(i).getValue() / total * 360f;
            paint.setColor(colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size()));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }

        ValueFormatter formatter = data.getValueFormatter();
        if (formatter == null) {
            return;
        }
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(dataSet.getValueTextSize() * getResources().getDisplayMetrics().density);
        valuePaint.setColor(dataSet.getValueTextColor());
        float radius = size / 2f * 0.65f;
        start = -90f;
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            float value = dataSet.getEntries().get(i).getValue();
            double middle = Math.toRadians(start + value / total * 180f);
            float x = oval.centerX() + (float) Math.cos(middle) * radius;
            float y = oval.centerY() + (float) Math.sin(middle) * radius - (valuePaint.ascent() + valuePaint.descent()) / 2f;
            canvas.drawText(formatter.getFormattedValue(value), x, y, valuePaint);
            start += value / total * 360f;
        }
    }
}
