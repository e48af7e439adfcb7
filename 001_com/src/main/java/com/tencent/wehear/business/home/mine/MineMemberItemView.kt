/*
 * Extends the general mine row with a small bold pill button pinned 16dp from the right edge, and
 * re-anchors the inherited accessoryTv so it sits just left of that button. The button starts
 * GONE, and becomeMemberBtn exposes it so outside code can change its visibility and text.
 */
package com.tencent.wehear.business.home.mine

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import androidx.compose.foundation.lazy.grid.q_2
import dimen.DimenUtils.dip
import com.qmuiteam.qmui.layout.QMUIButton
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.skin
import app.topbar.ViewInsetsUtils

class MineMemberItemView(context: Context) : MineGeneralItemView(context) {
    val becomeMemberBtn: QMUIButton
    init {
        val imageTv = QMUIButton(context).also {
            val button = it
            // A generated id is needed so that accessoryTv's rightToLeft constraint below can
            // refer to this button.
            button.id = View.generateViewId()
            // Because the button is not clickable, a tap on it is not consumed here and passes to
            // the row.
            it.isClickable = false
            it.setRadius(-1)
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            button.typeface = Typeface.DEFAULT_BOLD
            val horizontalPadding = dip(button, 12)
            button.setPadding(horizontalPadding, dip(button, 6), horizontalPadding, dip(button, 7))
            button.setChangeAlphaWhenPress(false)
            ViewInsetsUtils.clearMinSize(button)
            button.text = "成为会员"
            button.visibility = View.GONE
            button.skin {
                background(R.attr.wh_skin_support_color_00_with_alpha_01)
                textColor(R.attr.wh_skin_support_color_17)
            }
        }
        becomeMemberBtn = imageTv
        addView(imageTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            q_2.f(this)
            rightToRight = LayoutParams.PARENT_ID
            rightMargin = dip(this@MineMemberItemView, 16)
        })
        // Anchor the accessory text to the left of the button instead of the parent's right edge
        (accessoryTv.layoutParams as? LayoutParams)?.apply {
            // The old parent anchor is cleared first so the text is not held by two right-side
            // constraints at once.
            rightToRight = LayoutParams.UNSET;
            rightToLeft = imageTv.id
        }
    }
}
