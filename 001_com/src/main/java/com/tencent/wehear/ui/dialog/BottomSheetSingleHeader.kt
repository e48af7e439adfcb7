/*
 * A bottom-sheet header holding one bold title view at 18sp with a skinned text color. The title
 * is added with zero width, so its constraints decide how wide it is, and it is inset by the large
 * horizontal spacing on both sides. Vertical space comes from the container's 12dp top and 17dp
 * bottom padding plus a 4dp top margin on the title.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.graphics.Typeface
import android.view.View
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.tencent.wehear.R
import views.applySkin
import dimen.DimenUtils

class BottomSheetSingleHeader(context: Context) : QMUIConstraintLayout(context) {

    val titleTv: QMUIQQFaceView = QMUIQQFaceView(context).apply {
        id = View.generateViewId()
        setTextSize(DimenUtils.spToPx(this, 18))
        setTypeface(Typeface.DEFAULT_BOLD)
        applySkin {
            textColor(R.attr.wh_skin_support_color_00)
        }
    }

    init {
        setPadding(0, DimenUtils.dpToPx(this, 12), 0, DimenUtils.dpToPx(this, 17))
        // A width of 0 means MATCH_CONSTRAINT, so the title spans between its left and right
        // constraints, minus its margins.
        addView(titleTv, ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            .apply {
                q_2.d(this)
                topToTop = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                topMargin = DimenUtils.dpToPx(this@BottomSheetSingleHeader, 4)
                leftMargin = DimenUtils.getDimenPx(this@BottomSheetSingleHeader, R.dimen.common_space_hor_large)
                rightMargin = DimenUtils.getDimenPx(this@BottomSheetSingleHeader, R.dimen.common_space_hor_large)
            })
    }
}
