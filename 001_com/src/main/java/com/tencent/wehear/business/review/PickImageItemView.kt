/*
 * Shows a picked image center-cropped in an 8dp-rounded, thinly bordered frame, with a delete icon
 * over its top-right corner. Both views are public so callers can load the image and handle taps.
 */
package com.tencent.wehear.business.review

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.dip

class PickImageItemView(context: Context) : QMUIFrameLayout(context){

  val imageView: AppCompatImageView
  val closeIcon: AppCompatImageView

  init {
    imageView = AppCompatImageView(context).apply {
      scaleType = ImageView.ScaleType.CENTER_CROP
    }
    closeIcon = AppCompatImageView(context).apply {
      setImageResource(R.mipmap.icon_delete_image)
      // CENTER keeps the icon at its own size, while 4dp padding on each side widens the tap area
      // around it.
      scaleType = ImageView.ScaleType.CENTER
      setPadding(dip(4), dip(4), dip(4), dip(4))
    }
    radius = dip(8)
    setBorderWidth(1)
    setShowBorderOnlyBeforeL(false)
    // The border color comes from a color resource, not a skin attribute, so it stays fixed across
    // skins.
    setBorderColor(ContextCompat.getColor(context, R.color.wh_skin_support_color_00_10))
    // The image fills the rounded frame.
    addView(imageView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    // Added last, the close icon draws above the image in the top-right
    // corner.
    addView(closeIcon, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
      gravity = Gravity.TOP or Gravity.RIGHT
    })
  }

}
