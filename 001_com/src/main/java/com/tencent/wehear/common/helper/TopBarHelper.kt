package com.tencent.wehear.common.helper

import com.qmuiteam.qmui.widget.QMUITopBarLayout

/** Shows or hides the bottom divider line of a page's [topBar]. */
fun setupTopBar(topBar: QMUITopBarLayout, showDivider: Boolean = true) {
    topBar.setBottomDividerAlpha(if (showDivider) 255 else 0)
}
