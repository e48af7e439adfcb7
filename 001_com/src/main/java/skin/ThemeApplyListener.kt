package skin

import com.qmuiteam.qmui.skin.IQMUISkinApplyListener

/**
 * QMUI's skin apply listener (onApply(view, skinIndex, theme)) under the name the view code
 * implements; set as a view's R.id.qmui_skin_apply_listener tag it runs on each skin change.
 */
interface ThemeApplyListener : IQMUISkinApplyListener
