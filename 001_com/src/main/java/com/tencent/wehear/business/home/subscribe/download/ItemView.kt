/*
 * Builds one horizontal list row from a checkbox, a one-line title that fills the free width and a
 * small info label on the right. All three child views are created, styled and added in the
 * constructor and exposed as fields for callers to fill. Each text color is set once directly and
 * also registered with the skin system, so it follows skin changes.
 */
package com.tencent.wehear.business.home.subscribe.download

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.view.Gravity
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.tencent.wehear.R

class ItemView(context: Context): QMUILinearLayout(context) {
    val checkbox: CheckBox
    val textView: AppCompatTextView
    val infoView: AppCompatTextView
    init {
        checkbox = CheckBox(context).apply {
            val drawable = StateListDrawable()
            drawable.addState(
                intArrayOf(android.R.attr.state_checked),
                AppCompatResources.getDrawable(context, R.drawable.icon_catalog_checkbox_choice_big))
            // The empty state set matches any state, so it must come after the checked entry,
            // because StateListDrawable uses the first entry that matches.
            drawable.addState(
                intArrayOf(),
                AppCompatResources.getDrawable(context, R.drawable.icon_catalog_checkbox_big)?.mutate()
            )
            buttonDrawable = drawable
            setBackgroundColor(Color.TRANSPARENT)
            // A disabled, non-clickable checkbox does not consume touches, so taps fall through to
            // the row and the checked state only changes from code.
            isEnabled = false
            isClickable = false
        }
        textView = AppCompatTextView(context).apply {
            textSize = 15f
            setTextColor(ContextCompat.getColor(context, R.color.wh_skin_support_color_00))
            skin {
                textColor(R.attr.wh_skin_support_color_00)
            }
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
        }
        infoView = AppCompatTextView(context).apply {
            textSize = 12f
            setTextColor(ContextCompat.getColor(context, R.color.wh_skin_support_color_09))
            skin {
                textColor(R.attr.wh_skin_support_color_09)
            }
        }
        orientation = HORIZONTAL
        val margin = dip(20)
        val vMargin = dip(16)
        setPadding(margin, vMargin, margin, vMargin)

        addView(checkbox, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_VERTICAL
        })

        // Zero width with weight 1 gives the title whatever space the checkbox and info label
        // leave, so a long title is ellipsized instead of pushing the label out.
        addView(textView, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            weight = 1f
            gravity = Gravity.CENTER_VERTICAL
            leftMargin = dip(12)
            // This shifts the text 1dp up from center.
            topMargin = dip(-1)
        })
        addView(infoView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_VERTICAL
            // Uses the same 1dp upward shift as the title so both texts stay on one baseline.
            topMargin = dip(-1)
        })
    }
}
