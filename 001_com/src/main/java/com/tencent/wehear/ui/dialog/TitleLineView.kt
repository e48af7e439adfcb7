/*
 * Draws whatever the supplied IndicatorDrawer paints onto a view that is always 16dp tall.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.graphics.Canvas
import android.view.View
import app.ui.grid.IndicatorDrawer
import com.qmuiteam.qmui.kotlin.dip

class TitleLineView(context: Context, private val drawer: IndicatorDrawer) : View(context) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's height spec is ignored and replaced with EXACTLY 16dp, while the width spec
        // passes through unchanged.
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(context.dip(16), MeasureSpec.EXACTLY))
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        drawer.draw(canvas)
    }
}
