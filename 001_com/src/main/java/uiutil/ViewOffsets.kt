package uiutil

import android.view.View
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.tencent.wehear.R
import util.PlayIndicatorOffsetHelper

/**
 * The offset helper kept on [view] under the shared offset-helper tag (the one the editor
 * controller also uses), created and stored on first use.
 */
fun getOrCreateOffsetHelper(view: View): PlayIndicatorOffsetHelper {
    val existing = view.getTag(R.id.qmui_view_offset_helper) as? PlayIndicatorOffsetHelper
    if (existing != null) return existing
    return PlayIndicatorOffsetHelper(view).also { view.setTag(R.id.qmui_view_offset_helper, it) }
}

/**
 * Hides the soft keyboard shown for this view; with [removeFocus] the view also gives up focus.
 */
fun View.tryRemoveFocusOrAndHideKeyboard(removeFocus: Boolean) {
    if (removeFocus) clearFocus()
    QMUIKeyboardHelper.hideKeyboard(this)
}
