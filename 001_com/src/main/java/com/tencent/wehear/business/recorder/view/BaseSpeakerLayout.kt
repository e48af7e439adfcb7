/*
 * Lays out speaker cells at a fixed 80dp width in a wrapping float layout with 12dp between rows.
 * Horizontal spacing is recomputed on every measure, so four cells fill each row unless avarage is
 * off and there are fewer than four children.
 */
package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.view.Gravity
import com.qmuiteam.qmui.widget.QMUIFloatLayout
import com.qmuiteam.qmui.kotlin.dip

open class BaseSpeakerLayout(context: Context): QMUIFloatLayout(context){

    val cellWidth = dip(80)
    var gapWidth = dip(10)

    /**
     * True aligns cells to the left and false centers them; gravity is set again only when the
     * value actually changes.
     */
    var avarage = true
        set(value) {
            if (field != value) {
                field = value
                gravity = if (value) Gravity.LEFT else Gravity.CENTER_HORIZONTAL
            }
        }

    init {
        setChildHorizontalSpacing(gapWidth)
        setChildVerticalSpacing(dip(12))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val specWidth = MeasureSpec.getSize(widthMeasureSpec)
        val contentWidth = specWidth - paddingLeft - paddingRight
        for (i in 0 until childCount) {
            val lp = getChildAt(i).layoutParams as? MarginLayoutParams
            if (lp != null) {
                lp.width = cellWidth
            }
        }
        // For example, a content width of 350dp gives diff = 350 - 320 = 30dp, so the spacing is
        // 10dp and four cells exactly fill a row. A negative diff keeps whatever spacing was set
        // last.
        if (!avarage && childCount < 4) {
            setChildHorizontalSpacing(gapWidth)
        } else {
            val diff = contentWidth - cellWidth * 4
            if (diff >= 0) {
                setChildHorizontalSpacing(diff / 3)
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

}
