/*
 * A selectable album row card, laid out left to right as a 48 size cover, a serif bold name and a
 * check box. The card has 12dp rounded corners and a skinned block background. The name fills the
 * space left between the cover and the box.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.tencent.wehear.R
import com.tencent.wehear.module.font.FontRepo
import com.tencent.wehear.ui.cover.BasicCoverView
import com.qmuiteam.qmui.kotlin.skin
import androidx.core.content.ContextCompat
import app.text2.IconSize

class PodcasterAlbumItemView(context: Context): QMUIConstraintLayout(context) {
    val coverView = BasicCoverView(context, IconSize.Size48).apply {
        // Ids are generated here because nameTv's constraints refer to the cover and check box by
        // id.
        id = View.generateViewId()
    }
    val nameTv = AppCompatTextView(context).apply {
        typeface = FontRepo.getSourceHanSerifBoldTypeface()
        textSize = 15f
        ellipsize = TextUtils.TruncateAt.END
        includeFontPadding = false

        skin {
            textColor(R.attr.wh_skin_support_color_00)
        }
    }

    val checkBox = CheckBox(context).apply {
        id = View.generateViewId()

        val drawable = StateListDrawable()
        val checkDrawableSelected = ContextCompat.getDrawable(context, R.drawable.icon_catalog_checkbox_choice_big)
        // mutate() gives this unchecked icon its own drawable state, so later changes to it stay
        // off other users of the same resource.
        val checkDrawableUnselected = ContextCompat.getDrawable(context, R.drawable.icon_catalog_checkbox_big)?.mutate()
        drawable.addState(intArrayOf(android.R.attr.state_checked), checkDrawableSelected)
        // The empty state set matches every state, and StateListDrawable picks the first match.
        // For that reason it must come after the checked entry, or the checked icon would never
        // show.
        drawable.addState(intArrayOf(), checkDrawableUnselected)
        buttonDrawable = drawable
        // The box does not take taps itself, so its checked state changes only when code sets it.
        isClickable = false
        setBackgroundColor(Color.TRANSPARENT)
    }

    init {
        radius = dip(12)
        skin {
            background(R.attr.wh_skin_support_color_block_bg_04)
        }
        dip(12).let {
            // Padding is 12dp on the left, top and bottom, and 16dp on the right.
            setPadding(dip(12), it, dip(16), it)
        }
        addView(coverView, ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            q_2.f(this)
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        })
        addView(checkBox, ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            q_2.f(this)
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        })
        // MATCH_CONSTRAINT stretches the name between the cover and the check box, so long names
        // are cut at the end.
        addView(nameTv, ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            leftToRight = coverView.id
            rightToLeft = checkBox.id
            leftMargin = this@PodcasterAlbumItemView.dip(12)
            rightMargin = this@PodcasterAlbumItemView.dip(16)
            q_2.f(this)
        })
    }
}
