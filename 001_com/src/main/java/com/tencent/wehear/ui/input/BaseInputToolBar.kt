/*
 * Builds a toolbar with a close icon on the left, a send icon on the right and an operations area
 * that subclasses fill. All three views are created as fields and added in init with their
 * constraint parameters, under a thin top divider.
 */
package com.tencent.wehear.ui.input

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.foundation.lazy.grid.q_2
import androidx.core.content.ContextCompat
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.dip

abstract class BaseInputToolBar(context: Context) : QMUIConstraintLayout(context) {

    /**
     * Plain image with no click handling set here.
     */
    val closeIcon = AppCompatImageView(context).apply {
        id = View.generateViewId()
        setImageResource(R.drawable.icon_toolbar_close)
    }

    /**
     * Starts disabled and non-clickable and dims when disabled or pressed; enabling it is left to
     * subclasses.
     */
    val sendIcon = QMUIAlphaImageButton(context).apply {
        id = View.generateViewId()
        setChangeAlphaWhenDisable(true)
        setChangeAlphaWhenPress(true)
        setImageResource(R.drawable.icon_toolbar_send)
        isEnabled = false
        isClickable = false
    }

    /**
     * Container for extra toolbar actions; it gets a zero-width, constraint-sized layout in init.
     */
    val operations = QMUIConstraintLayout(context).apply {
        id = View.generateViewId()
    }

    init {
        // Shows a 1-pixel top divider with no insets, coloured from a fixed color resource rather
        // than a skin attribute.
        onlyShowTopDivider(
            0, 0, 1,
            ContextCompat.getColor(context, R.color.wh_skin_support_color_00_12)
        )

        val closeParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            // Pinned 16dp from the left edge; send is mirrored 16dp from the right.
            leftToLeft = LayoutParams.PARENT_ID
            leftMargin = dip(16)
        }
        q_2.f(closeParams)
        addView(closeIcon, closeParams)

        val sendParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            rightToRight = LayoutParams.PARENT_ID
            rightMargin = dip(16)
        }
        q_2.f(sendParams)
        addView(sendIcon, sendParams)
        val operationParams = LayoutParams(
            LayoutParams.MATCH_CONSTRAINT,
            LayoutParams.WRAP_CONTENT
        )
        q_2.c(operationParams)
        addView(operations, operationParams)
    }
}
