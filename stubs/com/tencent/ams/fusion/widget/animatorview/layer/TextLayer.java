// Stand-in for the com.tencent.ams.fusion.widget SDK (ad animation widgets), which is not served:
// only the members 002_pulldown calls, written from its callers.
package com.tencent.ams.fusion.widget.animatorview.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws one line of text vertically centered on the layer's center; the text align picks how it
 * sits horizontally against the center.
 */
public class TextLayer extends AnimatorLayer {

    private final String text;
    private final int color;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mirrorY;

    public TextLayer(String text, int color, float textSize) {
        this.text = text;
        this.color = color;
        paint.setTextSize(textSize);
    }

    public void setTextAlign(Paint.Align align) {
        paint.setTextAlign(align);
    }

    public void setShadowLayer(float radius, float dx, float dy, int shadowColor) {
        paint.setShadowLayer(radius, dx, dy, shadowColor);
    }

    /** Flips the text upside down about its center. */
    public void setMirrorY(boolean mirrorY) {
        this.mirrorY = mirrorY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (text == null) {
            return;
        }
        float x = left() + getWidth() / 2f;
        float y = top() + getHeight() / 2f;
        if (mirrorY) {
            canvas.scale(1f, -1f, x, y);
        }
        paint.setColor(color);
        paint.setAlpha(Color.alpha(color) * getAlpha() / 255);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        canvas.drawText(text, x, y - (metrics.ascent + metrics.descent) / 2f, paint);
    }
}
