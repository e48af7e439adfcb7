package theme

import android.webkit.WebView
import com.qmuiteam.qmui.skin.IQMUISkinApplyListener
import skin.skinApply

/** Skin hooks for web views. */
object WebViewSkinHelper {
    /** Set as a web view's R.id.qmui_skin_apply_listener tag, it re-applies the page skin on each skin change. */
    @JvmStatic
    fun skinApplyListener() = IQMUISkinApplyListener { view, _, _ ->
        (view as? WebView)?.skinApply()
    }
}
