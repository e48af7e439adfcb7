package vendor.uikit.core.ktx

import android.view.View
import com.qmuiteam.qmui.kotlin.onClick as onViewClick
import com.qmuiteam.qmui.kotlin.skin as viewSkin
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

/** A view's skin values and its throttled click (QMUI's skin {} and onClick {}). */
object ViewClickUtil {
    fun skin(view: View, block: QMUISkinValueBuilder.() -> Unit) = view.viewSkin(false, block)

    fun applySkin(view: View, block: QMUISkinValueBuilder.() -> Unit) = skin(view, block)

    fun onClick(view: View, block: (View) -> Unit) = view.onViewClick(block = block)

    /**
     * Clears a page root's skin values, so that a background the page sets itself afterwards is
     * not replaced when the skin changes.
     */
    fun setupRoot(view: View) = skin(view) {}
}
