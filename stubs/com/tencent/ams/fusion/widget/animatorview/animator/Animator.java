// Stand-in for the com.tencent.ams.fusion.widget SDK (ad animation widgets), which is not served:
// only the members 002_pulldown calls, written from its callers.
package com.tencent.ams.fusion.widget.animatorview.animator;

import android.animation.TimeInterpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.tencent.ams.fusion.widget.animatorview.layer.AnimatorLayer;

/**
 * Changes a property of its layer from a start to an end value over a duration. The layer
 * advances it on each draw; reset() makes a finished animator play again.
 */
public abstract class Animator {

    public static final int REPEAT_MODE_RESTART = 1;
    public static final int REPEAT_MODE_REVERSE = 2;

    public interface AnimatorListener {
        void onAnimationFinish();
    }

    protected final AnimatorLayer layer;
    private long duration;
    private TimeInterpolator interpolator;
    // Number of plays; 0 plays forever.
    private int repeatCount = 1;
    private int repeatMode = REPEAT_MODE_RESTART;
    private AnimatorListener listener;
    private long startTime = -1;
    private boolean finished;

    protected Animator(AnimatorLayer layer) {
        this.layer = layer;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setPathInterpolator(float controlX1, float controlY1, float controlX2, float controlY2) {
        this.interpolator = PathInterpolatorCompat.create(controlX1, controlY1, controlX2, controlY2);
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setAnimatorListener(AnimatorListener listener) {
        this.listener = listener;
    }

    public void reset() {
        startTime = -1;
        finished = false;
    }

    /**
     * Applies the value for time now (uptime millis); the first call starts the clock. Returns true
     * once finished, after telling the listener.
     */
    public boolean advance(long now) {
        if (finished) {
            return true;
        }
        if (startTime < 0) {
            startTime = now;
        }
        long elapsed = now - startTime;
        long plays = duration > 0 ? elapsed / duration : Long.MAX_VALUE;
        boolean done = repeatCount > 0 ? plays >= repeatCount : duration <= 0;
        float fraction;
        if (done) {
            plays = Math.max(repeatCount, 1) - 1;
            fraction = 1f;
        } else {
            fraction = (elapsed - plays * duration) / (float) duration;
        }
        if (repeatMode == REPEAT_MODE_REVERSE && plays % 2 == 1) {
            fraction = 1f - fraction;
        }
        update(interpolator != null ? interpolator.getInterpolation(fraction) : fraction);
        if (done) {
            finished = true;
            notifyFinish();
        }
        return done;
    }

    protected void notifyFinish() {
        if (listener != null) {
            listener.onAnimationFinish();
        }
    }

    /**
     * Sets the layer's property for fraction (0 at the start value, 1 at the end value).
     */
    protected abstract void update(float fraction);

    protected static float lerp(float from, float to, float fraction) {
        return from + (to - from) * fraction;
    }
}
