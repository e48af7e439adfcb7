package skin

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.skin.IQMUISkinHandlerDecoration
import com.qmuiteam.qmui.skin.QMUISkinHelper
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

/**
 * Skin lookups for a view through QMUISkinHelper. A view outside any skin manager gets its own
 * context theme.
 */
object SkinUtils {
    @JvmStatic fun getSkinTheme(view: View): Resources.Theme = QMUISkinHelper.getSkinTheme(view) ?: view.context.theme
    @JvmStatic fun getTheme(view: View): Resources.Theme = getSkinTheme(view)
    @JvmStatic fun skinOf(view: View): Resources.Theme = getSkinTheme(view)

    @JvmStatic fun getAttrColor(view: View, attr: Int): Int = QMUISkinHelper.getSkinColor(view, attr)
    @JvmStatic fun attrColor(view: View, attr: Int): Int = QMUISkinHelper.getSkinColor(view, attr)

    /** A null builder clears the view's skin value. */
    @JvmStatic fun setSkinValue(view: View, builder: QMUISkinValueBuilder?) = QMUISkinHelper.setSkinValue(view, builder?.build() ?: "")
    @JvmStatic fun setSkinValue(view: View, value: String) = QMUISkinHelper.setSkinValue(view, value)

    /** Resource id that the theme attribute attr points to in context's theme, or 0 when unset. */
    @JvmStatic fun getAttrValue(context: Context, attr: Int): Int {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(attr, value, true)) value.resourceId else 0
    }

    @JvmStatic fun refreshItemDecoration(recyclerView: RecyclerView, decoration: IQMUISkinHandlerDecoration) =
        QMUISkinHelper.refreshRVItemDecoration(recyclerView, decoration)
}
