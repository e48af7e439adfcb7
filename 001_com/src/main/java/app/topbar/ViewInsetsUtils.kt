/*
 * Small view helpers: status-bar and navigation-bar insets through WindowInsetsHelper, clearing a
 * button's minimum size, detaching a view, press feedback through cached ScaleTouchListener
 * instances or background alpha, and a check for colors with zero alpha but nonzero RGB.
 */
package app.topbar

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import util.WindowInsetsHelper
import app.text.InsetHandlers
import app.widget2.ScaleTouchListener
import com.qmuiteam.qmui.layout.QMUIButton

object ViewInsetsUtils {
    @JvmStatic
    fun applyStatusBarInsets(v: View) {
        v.fitsSystemWindows = true
        WindowInsetsHelper.applyInsets(v, WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.displayCutout(), true, true)
    }

    @JvmStatic
    @JvmOverloads
    fun applyNavBarInsets(v: View, forceFullScreen: Boolean = false) {
        v.fitsSystemWindows = true
        // forceFullScreen switches from WindowInsetsHelper's default listener to the
        // navigation-bar handler held in insetsListener.
        WindowInsetsHelper.applyInsetsListener(
            v,
            WindowInsetsCompat.Type.navigationBars(),
            if (forceFullScreen) insetsListener else WindowInsetsHelper.defaultListener,
            true,
            true,
            false
        )
    }

    @JvmStatic
    fun clearMinSize(view: QMUIButton) {
        // Clears both the TextView minimums and the View minimums, since either pair alone can
        // keep the button large.
        view.setMinWidth(0)
        view.setMinHeight(0)
        view.minimumWidth = 0
        view.minimumHeight = 0
    }

    @JvmStatic
    fun removeFromParent(v: View) {
        // Assumes the parent is a ViewGroup, and any other parent type fails the cast.
        if (v.parent != null) {
            (v.parent as ViewGroup).removeView(v)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun setPressAlpha(v: View, scale: Float = 0.8f) {
        // One listener per scale value is shared by every view using that scale, kept in
        // ScaleTouchListener's cache.
        val cache = ScaleTouchListener.animatorCache
        var currentListener = cache[scale]
        if (currentListener == null) {
            currentListener = ScaleTouchListener(scale)
            cache.put(scale, currentListener)
        }
        v.setOnTouchListener(currentListener)
    }

    @JvmStatic
    fun isTransparentColor(color: Int): Boolean {
        // True when the alpha byte is 0 and some RGB bit is set: 0x00FF0000 is true, while 0 and
        // 0x80FF0000 are false.
        return (0x00ffffff.inv() and color) == 0 && (color and 0x00ffffff) != 0
    }

    @JvmField
    val insetsListener = InsetHandlers.navigationBarHandler
}

fun QMUIButton.clearMinSize() = ViewInsetsUtils.clearMinSize(this)

fun View.setPressAlphaOptional(scale: Float = 0.8f) = ViewInsetsUtils.setPressAlpha(this, scale)

/**
 * While pressed, only the background is drawn at half alpha; the view's own content keeps full
 * alpha. The touch is not consumed, so clicks still reach the view.
 */
fun View.pressAlphaOnlyBackground() = setOnTouchListener { v, event ->
    when (event.actionMasked) {
        MotionEvent.ACTION_DOWN -> v.background?.alpha = 127
        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.background?.alpha = 255
    }
    false
}
