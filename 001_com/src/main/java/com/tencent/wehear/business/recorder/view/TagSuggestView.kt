/*
 * Draws a bold 11dp text label that dims while pressed; its text and background colors come from
 * skin attributes and follow skin changes.
 */
package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin

class TagSuggestView(context: Context) : QMUIAlphaTextView(context) {
  init {
    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
    typeface = Typeface.DEFAULT_BOLD
    // Radius -1 asks QMUI for half the view height, so both ends are fully rounded.
    setRadius(-1)
    val dpInt12 = dip(12)
    setChangeAlphaWhenPress(true)
    setPadding(dpInt12, dip(5), dpInt12, dip(4))
    skin {
      setTextColor(R.attr.wh_skin_support_color_06)
      setBackgroundColor(R.attr.wh_skin_support_color_00_with_alpha_01)
    }
  }
}
