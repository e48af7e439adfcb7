/*
 * Stacks an album info bar, hidden at first, above a 52dp input toolbar pinned to the bottom, all
 * on one skin background color. Both children are public so callers can show the info bar and use
 * the toolbar.
 */
package com.tencent.wehear.business.review

import android.content.Context
import android.view.View
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.tencent.wehear.R
import com.tencent.wehear.ui.input.WriteReviewInputToolbar
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.onDebounceClick
import com.qmuiteam.qmui.kotlin.skin

class WriteReviewBottomBar(context: Context) : QMUIConstraintLayout(context) {
  val infoBar = AlbumInfoBar(context).apply {
    id = generateViewId()
    visibility = View.GONE
    skin{
      setBackgroundColor(R.attr.wh_skin_support_color_bg_03)
    }
    onDebounceClick {}
  }
  val toolbar = WriteReviewInputToolbar(context).apply {
    id = generateViewId()
    skin{
      setBackgroundColor(R.attr.wh_skin_support_color_bg_03)
    }
    onDebounceClick {}
  }

  init {
    skin{
      setBackgroundColor(R.attr.wh_skin_support_color_bg_03)
    }

    addView(
      infoBar, ConstraintLayout.LayoutParams(-1, dip(90)).apply {
        q_2.d(this)
        bottomToTop = toolbar.id
      }
    )
    addView(
      toolbar, ConstraintLayout.LayoutParams(-1, dip(52)).apply {
        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        q_2.d(this)
      }
    )
  }
}
