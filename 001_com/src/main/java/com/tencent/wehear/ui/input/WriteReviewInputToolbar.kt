/*
 * Adds two icons to the base toolbar's operations container: a 24dp emoji icon and a select icon,
 * 32dp apart. Each is attached to the icon beside it and to the near parent edge, which forms a
 * packed horizontal chain, so the pair stays grouped together. setEmojiSelect swaps the emoji
 * icon's drawable to reflect the selection state.
 */
package com.tencent.wehear.ui.input

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout


import com.qmuiteam.qmui.kotlin.dip

import com.tencent.wehear.R

import com.qmuiteam.qmui.kotlin.skin

class WriteReviewInputToolbar(context: Context) : BaseInputToolBar(context) {

    val emojiIcon: AppCompatImageView

    val selectIcon: AppCompatImageView

    init {
        emojiIcon = AppCompatImageView(context).apply {
            id = View.generateViewId()
            setImageResource(R.drawable.icon_toolbar_emoji)
            skin {
                tintColor(R.attr.wh_skin_support_color_05)
            }
        }
        selectIcon = AppCompatImageView(context).apply {
            id = View.generateViewId()
            setImageResource(R.drawable.icon_toolbar_choice_program)
        }

        // The emoji icon is the chain's head, because its left side is attached to the parent.
        // ConstraintLayout reads the chain style from the head, so CHAIN_PACKED is set here and
        // not on the select icon.
        operations.addView(emojiIcon, ConstraintLayout.LayoutParams(dip(24), dip(24)).apply {
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            rightToLeft = selectIcon.id
            horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
            q_2.f(this)
        })

        operations.addView(selectIcon, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            leftToRight = emojiIcon.id
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            // Inside a packed chain this margin is the fixed gap between the two icons.
            leftMargin = dip(32)
            q_2.f(this)
        })
    }

    /**
     * Shows the keyboard drawable while emoji is selected and the emoji drawable otherwise.
     */
    fun setEmojiSelect(select: Boolean) {
        emojiIcon.setImageResource(if (select) R.drawable.icon_toolbar_keyboard else R.drawable.icon_toolbar_emoji)
    }
}
