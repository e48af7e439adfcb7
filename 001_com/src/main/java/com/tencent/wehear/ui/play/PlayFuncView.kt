/*
 * Draws its children, normally an icon, as a plain constraint layout while text is blank. With
 * text, the children are drawn into an offscreen layer and the band below the icon's kept height
 * is erased. A centered bold label is then painted into that space. The text setter caches the
 * label width so drawing never re-measures it, and applySkin recolors the shared paint.
 */
package com.tencent.wehear.ui.play

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Typeface
import util.AttrResolver
import androidx.collection.SimpleArrayMap
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.tencent.wehear.R
import dimen.DimenUtils
import app.topbar.setPressAlphaOptional
import skin.SkinAware
import com.qmuiteam.qmui.skin.QMUISkinManager
import text.StringUtils

open class PlayFuncView(context: Context) : QMUIConstraintLayout(context), SkinAware {

    private val paint = Paint().apply {
        textSize = DimenUtils.dpToPx(this@PlayFuncView, 10).toFloat()
        color = Color.WHITE
        typeface = Typeface.DEFAULT_BOLD
    }
    var text: String = ""
        set(value) {
            if (field != value) {
                field = value
                // Width is measured once per change, with the size and typeface fixed at
                // construction. Skin changes only alter color, so the cached width stays valid.
                textWidth = paint.measureText(value)
                invalidate()
            }
        }
    /**
     * Size fields only affect drawing, so their setters invalidate without requesting layout.
     */
    var iconSize: Int = DimenUtils.dpToPx(this, 24)
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }
    var iconKeepHeight: Int = DimenUtils.dpToPx(this, 16)
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }
    private var textWidth: Float = 0f
    private val clearXfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

    init {
        setChangeAlphaWhenDisable(true)
        setChangeAlphaWhenPress(true)
        id = generateViewId()
        setPressAlphaOptional()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Blank covers empty or whitespace-only text, which skips the offscreen layer entirely.
        if (StringUtils.isBlank(text)) {
            super.dispatchDraw(canvas)
        } else {
            // Cut away the children below the icon's kept height, then draw the label there
            val iconTopY = (height - iconSize) / 2f + iconKeepHeight
            // The separate layer confines the DST_OUT erase to the children's own pixels rather
            // than whatever is already drawn beneath this view.
            val saveCount = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
            super.dispatchDraw(canvas)
            // DST_OUT keeps the destination only where the source is transparent, so the opaque
            // rect clears the lower band of the children.
            paint.xfermode = clearXfermode
            canvas.drawRect(0f, iconTopY, width.toFloat(), height.toFloat(), paint)
            canvas.restoreToCount(saveCount)
            // The xfermode must be cleared before drawText, or the label would erase the canvas
            // instead of painting it.
            paint.xfermode = null
            // Ascent is negative, so subtracting it places the text top about 2dp below iconTopY;
            // for example, a 48dp height with the defaults gives iconTopY = 12 + 16 = 28dp.
            canvas.drawText(
                text,
                (width - textWidth) / 2,
                iconTopY + DimenUtils.dpToPx(this, 2) - paint.fontMetricsInt.ascent,
                paint
            )
        }
    }

    override fun applySkin(
        skinManager: QMUISkinManager,
        skinIndex: Int,
        theme: Resources.Theme,
        attrMap: SimpleArrayMap<String, Int>?
    ) {
        // Until the first skin apply, the label stays white from the paint's initializer.
        paint.color = AttrResolver.resolveColor(theme, R.attr.wh_skin_support_color_00)
        invalidate()
    }
}
