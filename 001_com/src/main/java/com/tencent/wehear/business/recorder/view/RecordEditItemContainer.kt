/*
 * Builds a skinned block whose corner radius comes from the caller, and exposes a bold 15sp title
 * view for callers to place and fill.
 */
package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.graphics.Typeface
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.tencent.wehear.R
import dimen.DimenUtils
import views.applySkin

class RecordEditItemContainer(context: Context, radius: Int) : QMUILinearLayout(context) {
    val titleTv: QMUIQQFaceView = QMUIQQFaceView(context).also {
        it.setTypeface(Typeface.DEFAULT_BOLD)
        it.setTextSize(DimenUtils.spInt(it, 15))
        it.applySkin {
            textColor(R.attr.wh_skin_support_color_07)
        }
    }

    init {
        // The qualified label is needed because the constructor parameter named radius shadows the
        // inherited property.
        this@RecordEditItemContainer.radius = radius
        this.applySkin { background(R.attr.wh_skin_support_color_block_bg_01) }
    }
}
