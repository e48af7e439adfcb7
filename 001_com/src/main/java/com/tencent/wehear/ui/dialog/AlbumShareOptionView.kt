/*
 * Shows a centred row of fixed-mode text tabs, one per entry in options and in the same order,
 * with no indicator. Callers read the selection through showShareTrack and set it through
 * setItem1Select; both map onto tab positions 0 and 1.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.LinearLayout
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.widget.tab.QMUITab
import com.qmuiteam.qmui.widget.tab.QMUITabSegment2
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.dip
import listeners.SkinApplyListener
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.kotlin.sp

class AlbumShareOptionView(context: Context, options: List<String>) : QMUILinearLayout(context) {

    /**
     * True only when the second tab is selected. With fewer than two options it can never be true.
     */
    val showShareTrack: Boolean
        get() = optionContainer.selectedIndex == 1

    /**
     * Passing true selects the first tab, so showShareTrack then reads false. Passing false
     * selects the second tab.
     */
    fun setItem1Select(flag: Boolean) {
        optionContainer.selectTab(if (flag) 0 else 1)
    }

    val optionContainer: QMUITabSegment2 = QMUITabSegment2(context).apply {
        setMode(QMUITabSegment2.MODE_FIXED)
        // init builder
        updateParentTabBuilder {
            it.setIconPosition(QMUITab.ICON_POSITION_TOP)
            it.setColorAttr(R.attr.wh_skin_support_color_00, R.attr.wh_skin_support_color_00_with_alpha_30)
            it.setTypeface(Typeface.DEFAULT_BOLD, Typeface.DEFAULT_BOLD)
            it.setTextSize(this@apply.sp(16), this@apply.sp(16))
        }
        setIndicator(null)
        setItemSpaceInScrollMode(this@apply.dip(16))
        setPadding(this@apply.dip(16), 0, this@apply.dip(16), 0)
        skin {
            background(R.attr.wh_skin_support_color_fix_transparent)
        }
        setRadius(-1)
        // set tab
        val builder = tabBuilder()
        reset()
        options.forEach {
            builder.setText(it)
            builder.setSelectedColorAttr(R.attr.wh_skin_support_color_00_with_alpha_30)
            builder.setNormalColorAttr(R.attr.wh_skin_support_color_00)
            addTab(builder.build(context))
        }
        notifyDataChanged()
    }

    init {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_HORIZONTAL
        optionContainer.setTag(R.id.qmui_skin_apply_listener, SkinApplyListener(this, context, 1))
        val horizontalPadding = dip(16)
        setPadding(horizontalPadding, dip(8), horizontalPadding, dip(12))
        val params =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip(36))
        // This call replaces the padding set just above. It leaves 90dp on each side and 8dp at
        // the bottom around the 36dp-high tab strip.
        setPadding(
            dip(90),
            0,
            dip(90),
            dip(8)
        )
        addView(optionContainer, params)
    }

}
