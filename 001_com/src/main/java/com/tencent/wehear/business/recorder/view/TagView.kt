/*
 * Lays out a bold name and a close icon in a vertically centered row on a rounded, skin-colored
 * background. The whole row is clickable, and its height is forced to 30dp, so the -1 radius (half
 * the height in QMUI) gives 15dp round ends.
 */
package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin

class TagView(context: Context) : QMUILinearLayout(context) {
  val nameTv: AppCompatTextView = AppCompatTextView(context).apply {
    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
    typeface = Typeface.DEFAULT_BOLD
    skin {
      setTextColor(R.attr.wh_skin_support_color_03)
    }
  }

  val deleteIcon: AppCompatImageView = AppCompatImageView(context).apply {
    setImageResource(R.drawable.icon_toolbar_close)
    val padding = dip(8)
    // The icon's 8dp vertical padding and 3dp right padding give it a larger touch area and form
    // the tag's right edge, since the container itself has no right padding.
    setPadding(dip(1), padding, dip(3), padding)
    skin {
      tintColor(R.attr.wh_skin_support_color_10)
    }
  }

  init {
    orientation = HORIZONTAL
    gravity = Gravity.CENTER_VERTICAL
    setRadius(-1)
    setPadding(dip(12), 0, 0, 0)
    addView(nameTv)
    addView(deleteIcon)
    isClickable = true
    skin {
      setBackgroundColor(R.attr.wh_skin_support_color_00_with_alpha_01)
    }
  }

  // The tag always has a fixed height of 30dp.
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(
      widthMeasureSpec,
      MeasureSpec.makeMeasureSpec(dip(30), MeasureSpec.EXACTLY)
    )
  }
}
