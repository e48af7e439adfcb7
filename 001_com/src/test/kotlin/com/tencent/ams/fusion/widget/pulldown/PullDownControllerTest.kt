package com.tencent.ams.fusion.widget.pulldown

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import com.tencent.ams.fusion.widget.animatorview.layer.AnimatorLayer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // the widget needs no app start
class PullDownControllerTest {

    private val canvas = Canvas(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888))

    private fun controller() = PullDownController().apply {
        setBitmapOffsetTop(20f)
        setMaxDragDistance(200f)
        setBitmapParams(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), 200f, 520f, 40f, 40f)
    }

    private fun drawFor(layer: AnimatorLayer, millis: Long) {
        repeat((millis / 50).toInt()) {
            layer.draw(canvas)
            ShadowSystemClock.advanceBy(Duration.ofMillis(50))
        }
        layer.draw(canvas)
    }

    private fun touch(c: PullDownController, action: Int, y: Float) =
        c.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 200f, y, 0))

    @Test
    fun dragPastTheLimitHidesTheBitmapAndEachResetShowsItAgain() {
        val c = controller()
        val layer = c.layers[0]
        repeat(2) {
            touch(c, MotionEvent.ACTION_DOWN, 600f)
            touch(c, MotionEvent.ACTION_MOVE, 350f)
            drawFor(layer, 600)
            assertEquals(0, layer.alpha)
            c.onRelease()
            c.onReset()
            drawFor(layer, 100)
            assertEquals(255, layer.alpha)
        }
    }

    @Test
    fun aShortDragFollowsTheFingerAndSpringsBack() {
        val c = controller()
        val layer = c.layers[0]
        touch(c, MotionEvent.ACTION_DOWN, 600f)
        touch(c, MotionEvent.ACTION_MOVE, 520f)
        drawFor(layer, 50)
        assertEquals(440f, layer.centerY, 0.5f)
        c.onRelease()
        drawFor(layer, 400)
        assertEquals(520f, layer.centerY, 0.5f)
    }
}
