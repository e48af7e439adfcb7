/*
 * Lays out a single chat input row using constraints. The image select button is pinned to the
 * parent's right edge, and the album icon sits directly to its left. The input container stretches
 * from the left edge up to the album icon.
 */
package com.tencent.wehear.ui.input

import android.content.Context
import android.view.ViewGroup

import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout

import com.qmuiteam.qmui.kotlin.dip

class ChatFakeInputLayout(context: Context) : BaseFakeInputLayout(context) {

    init {
        val smallPadding = dip(10)
        setPadding(0, dip(8), 0, dip(20))

        inputContainer.radius = -1

        // The right padding is spaceHor, so the gap at the row's right edge matches the margins on
        // both sides of the input container.
        imageSelectButton.setPadding(smallPadding, smallPadding, spaceHor, smallPadding)
        selectAlbumIcon.setPadding(dip(21), smallPadding, smallPadding, smallPadding)

        addView(imageSelectButton, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            q_2.f(this)
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        })
        addView(selectAlbumIcon, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            q_2.f(this)
            rightToLeft = imageSelectButton.id
        })
        // A width of 0 means match constraints. The container takes whatever width is left between
        // the parent's left edge and the album icon, less spaceHor on each side, and its height is
        // fixed at 36dp.
        addView(inputContainer, ConstraintLayout.LayoutParams(0, dip(36)).apply {
            q_2.f(this)
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            rightToLeft = selectAlbumIcon.id
            leftMargin = spaceHor
            rightMargin = spaceHor
        })
    }

}
