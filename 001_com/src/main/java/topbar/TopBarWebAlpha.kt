package topbar

import app.topbar.TopBarScrollUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.tencent.wehear.combo.xweb.ComboXWebView

/** Sets the bar's background (and divider) alpha, 0f to 1f; fadeEnabled fades its content too. */
fun QMUITopBarLayout.setBackgroundAlpha(alpha: Float, fadeEnabled: Boolean) =
    TopBarScrollUtils.applyAlpha(this, alpha, fadeEnabled)

/** Lets the bar follow the web view's scroll: transparent at the top, opaque once scrolled. */
fun bindWebView(webView: ComboXWebView, topBar: QMUITopBarLayout, fadeEnabled: Boolean) =
    TopBarScrollUtils.bindWebView(webView, topBar, fadeEnabled)
