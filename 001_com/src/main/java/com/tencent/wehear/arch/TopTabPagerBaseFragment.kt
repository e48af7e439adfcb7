/*
 * Gives top-tab pages empty setListener and cancel hooks and turns off swipe back.
 */
package com.tencent.wehear.arch

import app.theme.ListenerCallback
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * 支持顶部页签的页面 base
 */
abstract class TopTabPagerBaseFragment : WehearFragment(), ArchTouchDispatcher {

    override fun setListener(topBar: QMUITopBarLayout) {
    }

    override fun cancel() {
        // do nothing
    }

    override fun canHandleSwipeBack(): Boolean = false
}
