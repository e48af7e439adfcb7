package app.topbar

import com.qmuiteam.qmui.widget.QMUITopBarLayout

/** Sets the bar's divider and shadow to alpha (0..1), as a scrolled list does; the background stays. */
fun QMUITopBarLayout.applyDefaultAlpha(alpha: Float) = TopBarScrollUtils.applyAlpha(this, alpha)
