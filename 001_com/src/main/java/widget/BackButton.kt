package widget

import android.view.View
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.tencent.wehear.R

/**
 * The left button that leaves the page: a close mark for a page that slid up from the bottom
 * (transition type "1"), the back arrow otherwise.
 */
fun QMUITopBarLayout.addBackButton(transitionType: String = "-1"): QMUIAlphaImageButton =
    if (transitionType == "1") {
        addLeftImageButton(R.drawable.icon_toolbar_close, View.generateViewId())
    } else {
        addLeftBackImageButton()
    }
