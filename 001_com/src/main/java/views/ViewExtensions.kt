package views

import android.view.View
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.onDebounceClick
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.qmuiteam.qmui.util.QMUIColorHelper

/** QMUI's skin {} under the name most view code uses. */
fun View.applySkin(manual: Boolean = false, block: QMUISkinValueBuilder.() -> Unit) = skin(manual, block)

fun View.applySkin(block: QMUISkinValueBuilder.() -> Unit) = skin(false, block)

@JvmName("applySkinTo")
fun applySkin(view: View, block: QMUISkinValueBuilder.() -> Unit) = view.skin(false, block)

/**
 * Static forms of QMUI's view extensions. In the four-argument forms (called from Java), bit 1
 * of [defaults] set means "no wait given": QMUI's default wait is used.
 */
object ViewExtensions {
    private const val DEFAULT_WAIT = 200L

    @JvmStatic
    @JvmOverloads
    fun skin(view: View, manual: Boolean = false, block: QMUISkinValueBuilder.() -> Unit) = view.skin(manual, block)

    @JvmStatic
    @JvmOverloads
    fun applySkin(view: View, manual: Boolean = false, block: QMUISkinValueBuilder.() -> Unit) = view.skin(manual, block)

    @JvmStatic
    @JvmOverloads
    fun onClick(view: View, wait: Long = DEFAULT_WAIT, block: (View) -> Unit) = view.onClick(wait, block)

    @JvmStatic
    fun onClick(view: View, wait: Long, block: (View) -> Unit, defaults: Int) = view.onClick(waitOf(wait, defaults), block)

    @JvmStatic
    fun throttleClick(view: View, wait: Long, block: (View) -> Unit, defaults: Int) = view.onClick(waitOf(wait, defaults), block)

    @JvmStatic
    fun setThrottledClickListener(view: View, wait: Long, block: (View) -> Unit, defaults: Int) =
        view.onClick(waitOf(wait, defaults), block)

    @JvmStatic
    fun setDebouncedClickListener(view: View, wait: Long, block: (View) -> Unit, defaults: Int) =
        view.onDebounceClick(waitOf(wait, defaults), block)

    /** The color with its alpha set to [alpha] (0..1). */
    @JvmStatic
    fun withAlpha(color: Int, alpha: Double): Int = QMUIColorHelper.setColorAlpha(color, alpha.toFloat())

    private fun waitOf(wait: Long, defaults: Int) = if (defaults and 1 != 0) DEFAULT_WAIT else wait
}

/**
 * Defaults for a view inside a compound control: it takes no clicks or focus of its own, so they
 * reach the control, and it shows the control's pressed and selected state.
 */
fun View.applyViewDefaults() {
    isClickable = false
    isFocusable = false
    isDuplicateParentStateEnabled = true
}
