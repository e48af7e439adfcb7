package com.tencent.ams.fusion.widget.pulldown

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.MotionEvent
import com.tencent.ams.fusion.widget.animatorview.layer.AnimatorLayer
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSystemClock

/**
 * The pull-down widget's scale controller (002_pulldown; no screen of the app hosts it), driven as a host view would:
 * the touch events of a drag handed on, the layer drawn frame by frame. (PullDownControllerTest drives the pull-down.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScaleTouchControllerTest {

    private val screen = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)
    private val ad = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }

    /** A frame [millis] after the last one: the layer's animator advances as it draws. */
    private fun frame(millis: Long, layer: AnimatorLayer) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis))
        screen.eraseColor(Color.TRANSPARENT)
        layer.draw(Canvas(screen))
    }

    /** How wide the drawing is on row [y]. */
    private fun drawnWidth(y: Int) = (0 until screen.width).count { Color.alpha(screen.getPixel(it, y)) > 128 }

    /** An upward drag from y 500 through [ys], as a finger's events come. */
    private fun drag(handler: PullDownView.TouchHandler, vararg ys: Float) {
        handler.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 180f, 500f, 0))
        ys.forEach { handler.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 180f, it, 0)) }
    }

    @Test
    fun aDragMovesTheBitmapScalesItPastTheThresholdAndItSpringsBack() {
        // The bitmap follows the finger, grows to 1.3x once 100 px up, and springs back when let go.
        val scale = ScaleTouchController().apply { setPullThreshold(100f); setBitmapParams(ad, 130f, 400f, 100f, 100f) }
        val layer = scale.layer
        frame(0, layer)
        drag(scale, 450f, 380f)
        frame(0, layer)
        frame(250, layer)
        assertEquals(280f, layer.y)
        assertEquals(130f, drawnWidth(330).toFloat(), 1f)
        scale.onRelease()
        frame(0, layer)
        frame(350, layer)
        assertEquals(400f, layer.y)
        assertEquals(100f, drawnWidth(450).toFloat(), 1f)
    }
}
