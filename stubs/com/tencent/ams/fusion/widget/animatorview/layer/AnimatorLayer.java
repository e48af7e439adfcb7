// Stand-in for the com.tencent.ams.fusion.widget SDK (ad animation widgets), which is not served:
// only the members 002_pulldown calls, written from its callers.
package com.tencent.ams.fusion.widget.animatorview.layer;

import android.graphics.Canvas;
import android.os.SystemClock;

import com.tencent.ams.fusion.widget.animatorview.animator.Animator;

/**
 * A drawable item with a position, size, translation, scale and alpha (0..255). Drawing advances
 * the animator set by startAnimation, then draws the item moved by its translation and scaled
 * about its center.
 */
public abstract class AnimatorLayer {

    // The position is kept as given, the left/top edge or the center, so it may come before the size.
    private float x, y;
    private boolean centeredX, centeredY;
    private int width, height;
    private float translationX, translationY;
    private float scaleX = 1f, scaleY = 1f;
    private int alpha = 255;
    private Animator animator;

    public AnimatorLayer setX(float x) {
        this.x = x;
        centeredX = false;
        return this;
    }

    public AnimatorLayer setY(float y) {
        this.y = y;
        centeredY = false;
        return this;
    }

    public AnimatorLayer setCenterX(float centerX) {
        this.x = centerX;
        centeredX = true;
        return this;
    }

    public AnimatorLayer setCenterY(float centerY) {
        this.y = centerY;
        centeredY = true;
        return this;
    }

    public AnimatorLayer setWidth(int width) {
        this.width = width;
        return this;
    }

    public AnimatorLayer setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Top edge, translation included. */
    public float getY() {
        return top() + translationY;
    }

    /** Vertical center, translation included. */
    public float getCenterY() {
        return top() + height / 2f + translationY;
    }

    float left() {
        return centeredX ? x - width / 2f : x;
    }

    float top() {
        return centeredY ? y - height / 2f : y;
    }

    public void setTranslation(float translationX, float translationY) {
        this.translationX = translationX;
        this.translationY = translationY;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
    }

    /** Called by a ProgressAnimator; layers that draw by progress override it. */
    public void onProgress(float progress) {
    }

    public void startAnimation(Animator animator) {
        this.animator = animator;
    }

    /** Drops the animator and clears translation, scale and alpha. */
    public void resetState() {
        animator = null;
        translationX = translationY = 0f;
        scaleX = scaleY = 1f;
        alpha = 255;
    }

    public void draw(Canvas canvas) {
        Animator current = animator;
        if (current != null) {
            current.advance(SystemClock.uptimeMillis());
        }
        int count = canvas.save();
        canvas.translate(translationX, translationY);
        canvas.scale(scaleX, scaleY, left() + width / 2f, top() + height / 2f);
        onDraw(canvas);
        canvas.restoreToCount(count);
    }

    /** Draws the item at its position, in layer coordinates. */
    protected abstract void onDraw(Canvas canvas);
}
