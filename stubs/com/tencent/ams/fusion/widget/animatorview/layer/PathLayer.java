// Stand-in for the com.tencent.ams.fusion.widget SDK (ad animation widgets), which is not served:
// only the members 002_pulldown calls, written from its callers.
package com.tencent.ams.fusion.widget.animatorview.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

/**
 * Draws a path given relative to the layer's top-left corner.
 */
public class PathLayer extends AnimatorLayer {

    protected Path path;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void setPath(Path path) {
        this.path = path;
    }

    public void setShader(Shader shader) {
        paint.setShader(shader);
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (path == null) {
            return;
        }
        paint.setAlpha(getAlpha());
        canvas.translate(left(), top());
        canvas.drawPath(path, paint);
    }
}
