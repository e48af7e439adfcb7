package com.tencent.wehear.business.album.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.tencent.wehear.R
import androidx.appcompat.content.res.AppCompatResources
import androidx.collection.SimpleArrayMap as g_2
import com.qmuiteam.qmui.kotlin.dip as f
import com.qmuiteam.qmui.skin.IQMUISkinHandlerView as e_2
import com.qmuiteam.qmui.skin.QMUISkinManager as h_2
import com.qmuiteam.qmui.util.QMUIResHelper as k_2

/**
 * 评论气泡
 */
class BubbleView(context: Context) : QMUILinearLayout(context), e_2 {

    /**
     * Mutated so tinting does not change other users of the same drawable.
     */
    private val background = AppCompatResources.getDrawable(context, 2131623936)?.mutate()

    /**
     * Drawn before the children so the text sits on top of the bubble.
     */
    override fun dispatchDraw(canvas: Canvas) {
        background?.setBounds(0, 0, measuredWidth, measuredHeight)
        background?.draw(canvas)
        super.dispatchDraw(canvas)
    }

    init {
        orientation = VERTICAL
        setWillNotDraw(false)
        minimumHeight = f(34)
        setPadding(f(17), 0, f(14), 0)
    }

    /**
     * Tint is reapplied whenever the skin changes.
     */
    override fun handle(appSkinManager: h_2, skinTag: Int, theme: Resources.Theme, attrs: g_2<String, Int>?) {
        val color = k_2.getAttrColor(theme, R.attr.commentBubbleColor)
        background?.setTint(color)
        invalidate()
    }

}
