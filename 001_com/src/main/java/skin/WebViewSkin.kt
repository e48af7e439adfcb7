package skin

import android.webkit.WebView
import com.qmuiteam.qmui.skin.QMUISkinManager

/**
 * Puts the page in the app's current skin: the wh_darkTheme class on the page root is set while
 * the dark skin (index 2) is on and cleared otherwise, so the page's own dark styles follow it.
 */
fun WebView.skinApply() {
    val dark = QMUISkinManager.defaultInstance(context).currentSkin == 2
    evaluateJavascript("document.documentElement.classList.toggle('wh_darkTheme', $dark);", null)
}
