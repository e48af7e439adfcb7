/*
 * Span click handler tinted with colour attribute 09. A click builds a web view dialog for the
 * marketing page and attaches it to the About fragment's root view.
 */
package app.setting

import android.view.View
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.tencent.wehear.R
import com.tencent.wehear.arch.webview.WebViewDialog
import com.tencent.wehear.business.setting.AboutFragment
import app.skin.SkinAlphaView

class MarketingLinkClickAction(
    view: QMUISpanTouchFixTextView,
    private val fragment: AboutFragment
) :
    SkinAlphaView(view, R.attr.wh_skin_support_color_09) {
    override fun onSpanClick(v: View) {
        WebViewDialog(fragment.requireContext()).apply {
            url = "https://portal.example/page/app/marketing"
            configure(true, false)
            // Loading starts inside apply, before attachTo runs at the end of the chain.
            webView.loadUrl("https://portal.example/page/app/marketing")
        }.attachTo(fragment.binding.root)
    }

}
