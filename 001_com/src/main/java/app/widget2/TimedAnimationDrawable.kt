package app.widget2

import android.graphics.Canvas
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.animation.AnimationUtils

/**
 * Helper class for animated [Drawable]s that use a repeating timed animation cycle.
 */
abstract class TimedAnimationDrawable : Drawable(), Animatable {
    var running = false
    var started = false
    var startTime: Long = 0

    /**
     * The duration of the animation cycle in milliseconds.
     */
    abstract fun getDurationMillis(): Long

    /**
     * Draw the frame at the given animation value. The value will be between 0 and 1.
     */
    abstract fun drawFrame(canvas: Canvas, value: Float)

    /**
     * Callback for when the current cycle has ended. Occurs after the frame is drawn.
     */
    abstract fun onCycleEnd()

    open fun getProgress(
            startTime: Long,
            now: Long,
            durationMillis: Long
    ): Float {
        // A startTime of 0 means no cycle has begun, so progress stays at 0 until beginAnimation
        // sets it. After that, progress is clamped to 1 once a full duration has passed.
        return if (startTime == 0L || now <= startTime) {
            0f
        } else if (now >= startTime + durationMillis) {
            1f
        } else {
            (now - startTime) / durationMillis.toFloat()
        }
    }

    final override fun draw(canvas: Canvas) {
        val now = AnimationUtils.currentAnimationTimeMillis()
        drawFrame(canvas, getProgress(startTime, now, getDurationMillis()))
        // Once a full cycle has elapsed, the next cycle starts from this frame's time. The frame
        // just drawn still used the clamped end value, so onCycleEnd follows the last frame of the
        // cycle.
        if (running && (now - startTime >= getDurationMillis())) {
            startTime = now
            onCycleEnd()
        }

        // Each frame requests the next one, so frames keep coming only while running is true.
        if (running) {
            invalidateSelf()
        }
    }

    /**
     * Hiding pauses the animation but keeps started. Showing the drawable again resumes it only if
     * start() was called earlier.
     */
    override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
        val changed = super.setVisible(visible, restart)
        if (visible) {
            if (changed || restart) {
                beginAnimation()
            }
        } else {
            running = false
        }
        return changed
    }

    override fun isRunning(): Boolean = running

    override fun start() {
        started = true
        beginAnimation()
    }

    override fun stop() {
        started = false
        running = false
        invalidateSelf()
    }

    /**
     * Resets startTime, so a resumed animation begins a fresh cycle at progress 0.
     */
    fun beginAnimation() {
        if (started && !running) {
            running = true
            startTime = AnimationUtils.currentAnimationTimeMillis()
            invalidateSelf()
        }
    }

}
