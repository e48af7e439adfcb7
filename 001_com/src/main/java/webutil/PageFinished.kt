package webutil

import android.webkit.WebView
import com.qmuiteam.qmui.skin.QMUISkinHelper

/** Applies the current skin again once a page has loaded, as the app's other page clients do. */
fun WebView.handlePageFinished() {
    QMUISkinHelper.refreshViewSkin(this)
}
