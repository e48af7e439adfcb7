package navigation

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * Adds the page's back button on the left of the top bar. A page presented from below
 * (transition type "1") gets the button turned to point down, as it closes downwards.
 */
fun QMUITopBarLayout.addBackButton(transitionType: String = ""): QMUIAlphaImageButton =
    addLeftBackImageButton().apply {
        if (transitionType == "1") {
            rotation = -90f
        }
    }
