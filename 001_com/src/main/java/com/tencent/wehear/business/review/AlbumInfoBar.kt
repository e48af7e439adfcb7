/*
 * Builds a row with a cover on the left, a close icon on the right and two single-line text views
 * stacked between them, under a 1px top divider. The cover, texts and icon are public mutable
 * properties, so callers fill in the cover, title and info text. Each child gets a generated id
 * because the constraints reference the others by id. Colors come from skin attributes.
 */
package com.tencent.wehear.business.review

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.tencent.wehear.R
import com.tencent.wehear.module.font.FontRepo
import com.tencent.wehear.ui.cover.BasicCoverView
import app.text2.IconSize
import com.qmuiteam.qmui.kotlin.dip
import util.AttrResolver
import skin.SkinUtils
import com.qmuiteam.qmui.kotlin.skin

class AlbumInfoBar(context: Context) : QMUIConstraintLayout(context) {
  var basicCoverView = BasicCoverView(context, IconSize.Size56).apply {
    id = generateViewId()
  }
  var titleInfo = AppCompatTextView(context).apply {
    id = generateViewId()
    includeFontPadding = false
    typeface = FontRepo.getSourceHanSerifBoldTypeface() ?: Typeface.DEFAULT_BOLD
    setSingleLine()
    ellipsize = TextUtils.TruncateAt.END
    textSize = 17F
    skin {
      setTextColor(R.attr.wh_skin_support_color_03)
    }
  }

  var infoView = AppCompatTextView(context).apply {
    id = generateViewId()
    includeFontPadding = false
    typeface = FontRepo.getSourceHanSerifBoldTypeface() ?: Typeface.DEFAULT_BOLD
    setSingleLine()
    ellipsize = TextUtils.TruncateAt.END
    textSize = 13F
    skin {
      setTextColor(R.attr.wh_skin_support_color_09)
    }
  }

  var closeIcon = AppCompatImageView(context).apply {
    id = generateViewId()
    val padding = dip(20)
    // 20dp padding on every side enlarges the icon's touch area and keeps it away from the edge.
    setPadding(padding, padding, padding, padding)
    setImageResource(R.mipmap.icon_clear)
  }

  init {
    // The divider color is resolved once from the current skin so it shows right away; the skin
    // block below re-applies it on later skin changes.
    onlyShowTopDivider(
      0, 0, 1,
      AttrResolver.resolveColor(SkinUtils.skinOf(this), R.attr.wh_skin_support_color_separator)
    )
    skin {
      topSeparator(R.attr.wh_skin_support_color_separator)
    }

    addView(
      basicCoverView, ConstraintLayout.LayoutParams(
        ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
      ).apply {
        q_2.f(this)
        leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        leftMargin = dip(20)
      }
    )
    addView(
      closeIcon, ConstraintLayout.LayoutParams(
        ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
      ).apply {
        q_2.f(this)
        rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        leftMargin = dip(13)
      }
    )
    // Width MATCH_CONSTRAINT stretches the title between the cover and the close icon, so long
    // text is cut with an ellipsis before the icon.
    addView(
      titleInfo, ConstraintLayout.LayoutParams(
        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT
      ).apply {
        leftToRight = basicCoverView.id
        rightToLeft = closeIcon.id
        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        bottomToTop = infoView.id
        verticalBias = 0F
        // Chain style 2 is packed: title and info, linked top to bottom, sit together, and bias 0
        // on the chain head puts the pair at the top of the parent.
        verticalChainStyle = 2
        leftMargin = dip(13)
      }
    )
    addView(
      infoView, ConstraintLayout.LayoutParams(
        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT
      ).apply {
        leftToLeft = titleInfo.id
        rightToLeft = closeIcon.id
        topToBottom = titleInfo.id
        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        verticalBias = 0F
      }
    )
  }
}
