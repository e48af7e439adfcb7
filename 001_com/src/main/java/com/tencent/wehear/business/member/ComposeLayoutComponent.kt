/*
 * Lays out a themed constraint layout with a top bar pinned to the top and a ComposeView filling
 * the height below it. Both the root and the top bar take their background from skin rules.
 * composeView is public so that content can be set on it.
 */
package com.tencent.wehear.business.member

import android.content.Context
import android.view.View
import androidx.compose.foundation.lazy.grid.q_2
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.kotlin.skin

open class ComposeLayoutComponent(context: Context) : QMUIConstraintLayout(context) {
    /**
     * Needs a generated id because composeView constrains its top to this bar's id.
     * fitsSystemWindows lets the bar account for system window insets.
     */
    val topBar = QMUITopBarLayout(context).apply {
        id = View.generateViewId()
        fitsSystemWindows = true
        skin(block = TopBarSkin)
    }

    val composeView = ComposeView(context)

    init {
        skin(block = RootSkin)

        addView(
            topBar,
            ConstraintLayout.LayoutParams(
                0, ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                q_2.d(this)
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            }
        )

        // A width and height of 0 make the view stretch to its constraints: from the bottom of the
        // top bar down to the bottom of the parent.
        addView(
            composeView,
            ConstraintLayout.LayoutParams(
                0, 0
            ).apply {
                q_2.d(this)
                topToBottom = topBar.id
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
        )
    }
}
