package skin

import android.content.res.Resources
import androidx.collection.SimpleArrayMap
import com.qmuiteam.qmui.skin.IQMUISkinHandlerView
import com.qmuiteam.qmui.skin.QMUISkinManager

/**
 * A view that recolours itself on a skin change: QMUI calls handle(manager, skinIndex, theme,
 * attrs) instead of applying the skin values itself, and handle hands them to applySkin.
 */
interface SkinAware : IQMUISkinHandlerView {
    fun applySkin(manager: QMUISkinManager, skinIndex: Int, theme: Resources.Theme, attrs: SimpleArrayMap<String, Int>?) {
    }

    override fun handle(manager: QMUISkinManager, skinIndex: Int, theme: Resources.Theme, attrs: SimpleArrayMap<String, Int>?) =
        applySkin(manager, skinIndex, theme, attrs)
}
