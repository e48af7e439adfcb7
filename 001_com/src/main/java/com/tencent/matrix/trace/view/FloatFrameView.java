/*
 * Builds a floating panel from the float_frame_view layout and exposes its text views for frame
 * rate, extra info, scene, per-level counts and summed counts, plus a LineChartView. The chart
 * paints one horizontal stroke per FrameSegment, each a row lower than the one before. Every 25
 * segments it adds a dashed rule with a time label and an average-FPS label. onLayout derives the
 * row height and the positions of two dashed vertical guides labelled 50 and 30, so a layout pass
 * with changed bounds must come before draw for the geometry to mean anything. drawSegment reads
 * the owning chart's rowHeight and its shared linePaint.
 */
package com.tencent.matrix.trace.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.wehear.R;

import java.util.LinkedList;

public class FloatFrameView extends LinearLayout {
    public TextView fpsView;
    public TextView extraInfoView;
    public TextView sceneView;

    public TextView qiWangView;
    public TextView levelFrozenView;
    public TextView levelHighView;
    public TextView levelMiddleView;
    public TextView levelNormalView;


    public TextView sumQiWangView;
    public TextView sumLevelFrozenView;
    public TextView sumLevelHighView;
    public TextView sumLevelMiddleView;
    public TextView sumLevelNormalView;

    public LineChartView chartView;
    public FloatFrameView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Inflates the layout into this view itself and then looks up each child by id. The layout has
     * to provide every id, and chart must be a LineChartView for the cast to succeed.
     */
    private void initViews(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.float_frame_view, this);
        fpsView = (TextView) findViewById(R.id.fps_view);
        extraInfoView = (TextView) findViewById(R.id.extra_info);
        sceneView = (TextView) findViewById(R.id.scene_view);
        extraInfoView.setText("{other info}");
        qiWangView = (TextView) findViewById(R.id.qi_wang_tv);
        levelFrozenView = (TextView) findViewById(R.id.level_frozen);
        levelHighView = (TextView) findViewById(R.id.level_high);
        levelMiddleView = (TextView) findViewById(R.id.level_middle);
        levelNormalView = (TextView) findViewById(R.id.level_normal);

        sumQiWangView = (TextView) findViewById(R.id.sum_qi_wang_tv);
        sumLevelFrozenView = (TextView) findViewById(R.id.sum_level_frozen);
        sumLevelHighView = (TextView) findViewById(R.id.sum_level_high);
        sumLevelMiddleView = (TextView) findViewById(R.id.sum_level_middle);
        sumLevelNormalView = (TextView) findViewById(R.id.sum_level_normal);

        chartView = (LineChartView) findViewById(R.id.chart);
    }

    public FloatFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }



    /**
     * Vertical frame chart: segments are drawn top to bottom in list order at a fixed row spacing.
     * The plot area starts three paddings in from the left edge.
     */
    public static class LineChartView extends View {
        float width;
        float strokeWidth;
        float padding;
        float rowHeight;
        private Path path50 = new Path();
        private Path path30 = new Path();
        private final LinkedList<FrameSegment> segments;
        /**
         * x and y of the lower end of the 50 guide, set in onLayout and used to place its label;
         * point30 plays the same role for the 30 guide.
         */
        private float[] point50 = new float[2];
        private float[] point30 = new float[2];
        private int bestColor;
        private int normalColor;
        private int middleColor;
        private int highColor;
        private int frozenColor;
        private int textColor;
        private final Paint linePaint;
        private final TextPaint textPaint;
        private final Paint gridPaint;
        private final Paint guidePaint;
        float textSize;
        float plotWidth;

        public LineChartView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        /**
         * Level colours are resolved once here. Padding and text size are 8dp each, and both
         * dashed paints use a 6px-dash, 6px-gap pattern.
         */
        public LineChartView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            bestColor = getContext().getResources().getColor(R.color.level_best_color);
            normalColor = getContext().getResources().getColor(R.color.level_normal_color);
            middleColor = getContext().getResources().getColor(R.color.level_middle_color);
            highColor = getContext().getResources().getColor(R.color.level_high_color);
            frozenColor = getContext().getResources().getColor(R.color.level_frozen_color);
            textColor = getContext().getResources().getColor(R.color.dark_text);
            padding = dpToPx(getContext(), 8);
            linePaint = new Paint();
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textSize = dpToPx(getContext(), 8);
            textPaint.setTextSize(textSize);
            textPaint.setStrokeWidth(dpToPx(getContext(), 1));
            textPaint.setColor(textColor);
            // Declared as a TextPaint but only used to stroke paths; draw switches its colour for
            // each guide.
            guidePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            guidePaint.setStrokeWidth(dpToPx(getContext(), 1));
            guidePaint.setStyle(Paint.Style.STROKE);
            guidePaint.setPathEffect(new DashPathEffect(new float[]{6, 6}, 0));
            // Copies textPaint, so it inherits anti-aliasing and text size, then becomes a dashed
            // stroke for the periodic rules.
            gridPaint = new Paint(textPaint);
            gridPaint.setStrokeWidth(dpToPx(getContext(), 1));
            gridPaint.setColor(textColor);
            gridPaint.setStyle(Paint.Style.STROKE);
            gridPaint.setPathEffect(new DashPathEffect(new float[]{6, 6}, 0));


            segments = new LinkedList<>();
        }

        /**
         * Multiplies by display density and adds 0.5 before truncating, which rounds positive
         * values to the nearest pixel: 1dp at density 2.75 gives 3.25, so 3px.
         */
        public static int dpToPx(Context context,float dp) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }

        /**
         * Maps an average to a level colour: above 57 is best, 52 to 57 normal, 37 to 51 middle,
         * 19 to 36 high, and 18 or less frozen. For example, 40 gives middleColor.
         */
        private int colorForFps(int fps) {
            return fps > 57 ?  bestColor : fps > 51 ?  normalColor : fps > 36 ?  middleColor :  fps > 18 ? highColor : frozenColor;
        }

        /**
         * Numbers segments from 1 and keeps a running frame total, so the average at each mark
         * covers every segment so far. The guides are drawn last so they sit above the segment
         * lines.
         */
        @SuppressLint("DefaultLocale")
        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            int totalCount = 0;
            int i = 1;
            int startX = 0;
            for (FrameSegment segment : segments) {
                totalCount += segment.frameCount;
                segment.drawSegment(canvas, i);
                // Every 25th segment gets a mark. Its y is read after drawSegment, because
                // drawSegment is what sets points[1] for this pass.
                if (i % 25 == 0) {
                    Path path = new Path();
                    float y = segment.points[1];
                    path.moveTo(startX, y);
                    path.lineTo(getMeasuredWidth(), y);

                    canvas.drawPath(path, gridPaint);

                    textPaint.setColor(textColor);
                    // i/5 turns the segment index into seconds, so segment 25 reads 5s and segment
                    // 50 reads 10s. The label sits one text size below the rule.
                    canvas.drawText((i / 5 + "s"), startX, y + textSize, textPaint);

                    if (i > 0) {
                        // Integer average of frameCount per segment so far: 1400 frames over 25
                        // segments gives 56, which is drawn in normalColor above the rule.
                        int fps = totalCount / i;
                        textPaint.setColor(colorForFps(fps));
                        canvas.drawText((fps + "FPS"), startX, y - textSize / 2, textPaint);
                    }
                }
                i++;
            }
            textPaint.setColor(textColor);
            guidePaint.setColor(normalColor);
            canvas.drawPath(path50, guidePaint);
            canvas.drawText("50", point50[0] - textSize / 2, point50[1] + textSize, textPaint);

            guidePaint.setColor(middleColor);
            canvas.drawPath(path30, guidePaint);
            canvas.drawText("30", point30[0] - textSize / 2, point30[1] + textSize, textPaint);
        }

        /**
         * Geometry is recomputed only when the bounds changed. The stroke is 1dp and each row is
         * two strokes tall, so consecutive segments leave a gap of one stroke.
         */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (changed) {
                width = getMeasuredWidth();
                int height = getMeasuredHeight();
                plotWidth = width - (padding * 3);
                strokeWidth = dpToPx(getContext(), 1);
                linePaint.setStrokeWidth(strokeWidth);
                rowHeight = strokeWidth * 2;

                // Splits the plot width into 60 steps and places the 50 guide 10 steps and the 30
                // guide 30 steps right of the three-padding offset. For example, width 300 and
                // padding 24 give plotWidth 228, a step of 3.8, and x positions of 110 and 186.
                float h = plotWidth / 60;
                point50[0] = (width - plotWidth) + 10 * h;

                // Both guides run from y = padding + 50 rows up to the top edge. With padding 24
                // and rowHeight 6 the bottom end is 324, and the labels are drawn just below it.
                point50[1] = padding + (50 * rowHeight);
                path50.reset();
                path50.moveTo(point50[0], point50[1]);
                path50.lineTo(point50[0], 0);

                point30[0] = (width - plotWidth) + 30 * h;

                point30[1] = padding + (50 * rowHeight);
                path30.reset();
                path30.moveTo(point30[0], point30[1]);
                path30.lineTo(point30[0], 0);
            }
        }

        /**
         * One chart row: points holds x0, y0, x1, y1. The y values are overwritten from the row
         * index on every draw, so only the x values carry over.
         */
        class FrameSegment {
            private float[] points;
            int frameCount;
            int color;
            LineChartView chart;

            void drawSegment(Canvas canvas, int next) {
                if (chart.linePaint.getColor() != color) {
                    chart.linePaint.setColor(color);
                }
                // Row next sits (next + 1) rows from the top, so with rowHeight 6 the first
                // segment (next 1) is at y 12. The shared paint's colour is changed only when it
                // differs.
                points[1] = (next + 1) * chart.rowHeight;
                points[3] = points[1];
                canvas.drawLine(points[0], points[1], points[2], points[3], chart.linePaint);
            }
        }
    }


}
