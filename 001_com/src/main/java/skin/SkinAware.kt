package skin

import com.qmuiteam.qmui.skin.IQMUISkinHandlerView

/**
 * A view that recolours itself on a skin change: QMUI calls handle(manager, skinIndex, theme,
 * attrs) instead of applying the skin values itself.
 */
interface SkinAware : IQMUISkinHandlerView
