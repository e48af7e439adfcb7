package com.tencent.ams.fusion.widget.pulldown

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "mdpi") // the widget needs no app start
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pixels are drawn
class GradientShadowLayerTest {

    /** The alpha of the shadow's pixel at (x, y), drawn on a clear 400x800 canvas after [millis] of animation. */
    private fun shadowAlpha(layer: GradientShadowLayer, millis: Long, x: Int, y: Int): Int {
        repeat((millis / 50).toInt()) {
            layer.draw(Canvas(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888)))
            ShadowSystemClock.advanceBy(Duration.ofMillis(50))
        }
        val bitmap = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888)
        layer.draw(Canvas(bitmap))
        return Color.alpha(bitmap.getPixel(x, y))
    }

    private fun touch(layer: GradientShadowLayer, action: Int, y: Float) =
        layer.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 200f, y, 0))

    @Test
    fun theShadowFillsTheBottomFadesWhenDraggedPastTheLimitAndComesBackOnReset() {
        val layer = GradientShadowLayer().apply {
            setMaxDrag(200f)
            setup(RuntimeEnvironment.getApplication(), 400, 800)
        }
        // A dark gradient below the curved top edge (at 376 px in the middle at rest), nothing above it.
        assertTrue(shadowAlpha(layer, 0, 200, 600) > 0)
        assertEquals(0, shadowAlpha(layer, 0, 200, 100))

        touch(layer, MotionEvent.ACTION_DOWN, 600f)
        touch(layer, MotionEvent.ACTION_MOVE, 350f)
        assertEquals(0, shadowAlpha(layer, 600, 200, 600))

        layer.onRelease()
        layer.onReset()
        assertTrue(shadowAlpha(layer, 100, 200, 600) > 0)
    }
}
