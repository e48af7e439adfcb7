/*
 * Draws a theme-tinted bubble drawable behind a vertical linear layout, stretched to the measured
 * size on every draw; the QMUI skin system recolors it through handle().
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.tencent.wehear.R
import androidx.appcompat.content.res.AppCompatResources
import androidx.collection.SimpleArrayMap
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.skin.IQMUISkinHandlerView
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIResHelper

/**
 * 评论气泡
 */
class BubbleView(context: Context) : QMUILinearLayout(context), IQMUISkinHandlerView {

    /**
     * mutate() gives this view its own drawable state, so tinting one bubble does not recolor
     * others. A null drawable means no background is drawn.
     */
    private val background = AppCompatResources.getDrawable(context, 2131623936)?.mutate()

    override fun dispatchDraw(canvas: Canvas) {
        background?.setBounds(0, 0, measuredWidth, measuredHeight)
        background?.draw(canvas)
        super.dispatchDraw(canvas)
    }

    init {
        orientation = VERTICAL
        setWillNotDraw(false)
        minimumHeight = dip(34)
        setPadding(dip(17), 0, dip(14), 0)
    }

    override fun handle(appSkinManager: QMUISkinManager, skinTag: Int, theme: Resources.Theme, attrs: SimpleArrayMap<String, Int>?) {
        val color = QMUIResHelper.getAttrColor(theme, R.attr.commentBubbleColor)
        background?.setTint(color)
        // Redraws so the new tint shows at once.
        invalidate()
    }

}
