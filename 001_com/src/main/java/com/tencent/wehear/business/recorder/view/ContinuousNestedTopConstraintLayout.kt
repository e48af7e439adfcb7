/*
 * A constraint layout that can act as the top view of a QMUI continuous nested scroll, while
 * having no scrolling of its own.
 */
package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.os.Bundle
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.nestedScroll.IQMUIContinuousNestedScrollCommon
import com.qmuiteam.qmui.nestedScroll.IQMUIContinuousNestedTopView

class ContinuousNestedTopConstraintLayout(context: Context): QMUIConstraintLayout(context), IQMUIContinuousNestedTopView {

    override fun injectScrollNotifier(callback: IQMUIContinuousNestedScrollCommon.OnScrollNotifier?) {

    }

    /**
     * The whole amount is returned as unconsumed, so the nested scroll parent handles all of the
     * scrolling.
     */
    override fun consumeScroll(velocityY: Int): Int {
        return velocityY
    }

    /**
     * Current offset and range are both always zero, since this view has nothing to scroll.
     */
    override fun getCurrentScroll(): Int {
        return 0
    }

    override fun getScrollOffsetRange(): Int {
        return 0
    }

    // Nothing scrolls inside this layout, so there is no scroll state to keep.
    override fun saveScrollInfo(bundle: Bundle) {
    }

    override fun restoreScrollInfo(bundle: Bundle) {
    }
}
