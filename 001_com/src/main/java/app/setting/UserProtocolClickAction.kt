package app.setting

import android.view.View
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.tencent.wehear.R
import com.tencent.wehear.business.setting.AboutFragment
import app.scheme.SchemeUrls
import app.skin.SkinAlphaView

/** Click span on the About screen that opens the user agreement in the browse action. */
class UserProtocolClickAction(
    view: QMUISpanTouchFixTextView,
    private val fragment: AboutFragment
) : SkinAlphaView(view, R.attr.wh_skin_support_color_09) {
    override fun onSpanClick(v: View) {
        fragment.schemeHandler.matches(
            SchemeUrls.create("browse", true)
                .put("url", "https://portal.example/page/app/user_agreement")
                .build()
        )
    }
}
