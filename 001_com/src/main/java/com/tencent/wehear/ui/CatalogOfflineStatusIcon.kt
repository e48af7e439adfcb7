/*
 * Builds a 16dp composite status icon: a catalog image fills the square, and an 8dp fill-circle
 * progress bar sits over its bottom-right corner. Both children share one skin attribute, so the
 * progress bar's progress and text colors follow the icon tint when the skin changes. The children
 * are added in init after their properties are set up.
 */
package com.tencent.wehear.ui

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.kotlin.alignParent4
import com.qmuiteam.qmui.kotlin.alignParentRightBottom
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.qmuiteam.qmui.widget.QMUIProgressBar
import com.tencent.wehear.R

class CatalogOfflineStatusIcon(context: Context): QMUIConstraintLayout(context) {
    private val icon = AppCompatImageView(context).apply {
        // Constraint layout params refer to views by id, so each child needs a generated id before
        // alignment.
        id = View.generateViewId()
        setImageResource(R.drawable.icon_lecture_list)
        skin(false, IconSkinColorSetter)
    }

    private val progressBar = QMUIProgressBar(context).apply {
        id = View.generateViewId()
        setType(QMUIProgressBar.TYPE_FILL_CIRCLE)
        skin(false, ProgressSkinColorSetter)
    }

    // Always measured as a fixed 16dp square.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both specs are replaced, so any size the parent offers is ignored.
        val sizeSpec = MeasureSpec.makeMeasureSpec(dip(16), MeasureSpec.EXACTLY)
        super.onMeasure(sizeSpec, sizeSpec)
    }

    init {
        // A 0x0 size lets the constraints from alignParent4 set the icon's size.
        addView(icon, ConstraintLayout.LayoutParams(0, 0).apply { alignParent4() })
        // Added after the icon, so the progress bar is drawn on top of it.
        addView(progressBar, ConstraintLayout.LayoutParams(dip(8), dip(8)).apply { alignParentRightBottom() })
    }

    private companion object {
        private val IconSkinColorSetter: (QMUISkinValueBuilder) -> Unit = {
            it.tintColor(R.attr.wh_skin_support_color_03)
        }

        private val ProgressSkinColorSetter: (QMUISkinValueBuilder) -> Unit = {
            it.progressColor(R.attr.wh_skin_support_color_03)
            it.textColor(R.attr.wh_skin_support_color_03)
        }
    }
}
