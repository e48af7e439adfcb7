/*
 * The idle state of the timer header: a bold title at the bottom left, above a 1px bottom divider.
 */
package com.tencent.wehear.business.album

import android.content.Context
import android.graphics.Typeface
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.qmuiteam.qmui.skin.QMUISkinHelper
import com.qmuiteam.qmui.kotlin.alignParent4
import com.qmuiteam.qmui.kotlin.alignParentLeftBottom
import com.qmuiteam.qmui.kotlin.alignParentRightBottom
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.kotlin.sp
import com.qmuiteam.qmui.kotlin.wrapContent

class TimeOffIdleView(context: Context) : QMUIConstraintLayout(context) {
    private val titleView = QMUIQQFaceView(context).apply {
        id = View.generateViewId()
        setTextSize(sp(18))
        setTypeface(Typeface.DEFAULT_BOLD)
        text = "定时关闭"
        skin { textColor(2130969954) }
    }

    init {
        // The 20dp left and 15dp bottom margins keep the title off the corner and clear of the
        // divider.
        addView(titleView, ConstraintLayout.LayoutParams(wrapContent, wrapContent).also {
            it.alignParentLeftBottom()
            it.leftMargin = dip(20)
            it.bottomMargin = dip(15)
        })
        // Draws the divider now in the current skin color, with no insets and 1px thick; the
        // bottomSeparator skin rule recolors it when the skin changes.
        onlyShowBottomDivider(0, 0, 1, QMUISkinHelper.getSkinColor(this, 2130970015))
        skin { bottomSeparator(2130970015) }
    }
}
