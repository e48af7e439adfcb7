/*
 * Draws text centred within fixed side padding, with each clause on its own line. setText splits
 * the text at commas and full stops, segments it into textSource and picks a text size by length.
 * onMeasure then lays the lines out against the available width and takes their height, and onDraw
 * paints them through the shared textLayout style, which setTextColor, setTypeface and applySkin
 * also change.
 */
package com.tencent.wehear.business.member.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Typeface
import android.view.View
import compat.ColorResources
import skin.SkinAware
import com.qmuiteam.qmui.skin.QMUISkinManager
import dimen.DimenUtils
import app.text.layout.TextLayout
import app.text.layout.TextStyle
import app.text.segment.TextSegmenter
import com.tencent.wehear.R
import com.tencent.wehear.module.font.FontRepo
import util.AttrResolver
import util.DisplayUtils
import text.StringUtils
import androidx.collection.SimpleArrayMap
import java.util.regex.Pattern

class ContentLayout(context: Context) : View(context), SkinAware {
    val lineLayout = TextLayout()

    val contentPaddingHor = DimenUtils.dp(this, 8)

    /**
     * Starts with the same size and minWidth that setText uses for text shorter than 20
     * characters.
     */
    private val textLayout = TextStyle().also {
        it.setTextSize(DisplayUtils.dp(context, 18).toFloat())
        it.minWidth = DisplayUtils.dp(context, 4)
        it.setAlignment(TextStyle.Alignment.CENTER)
        it.setTextColor(ColorResources.ColorLookup.getColor(context, R.color.wh_skin_support_color_05))
        FontRepo.getSystemDefaultTypeface().apply {
            it.typeface = this
            it.textPaint.typeface = this
        }
    }

    val parser = TextSegmenter { true }

    override fun applySkin(manager: QMUISkinManager, index: Int, theme: Resources.Theme, attrs: SimpleArrayMap<String, Int>?) {
        val textColor = attrs?.get("textColor")
        if (textColor != null) {
            setTextColor(AttrResolver.resolveColor(theme, textColor))
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        // Only horizontal padding is applied; save/restore keeps the shift from leaking into later
        // drawing.
        canvas.translate(contentPaddingHor.toFloat(), 0f)
        lineLayout.draw(canvas, textLayout)
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // Width left for text after padding on both sides: a 360px view with 8dp padding at
        // density 3 (24px) gives 312px.
        textLayout.marginStart = widthSize - 2 * contentPaddingHor
        textLayout.marginEnd = Int.MAX_VALUE
        lineLayout.layoutText(textLayout, false)
        // Height comes only from the laid-out lines; heightMeasureSpec is not read.
        setMeasuredDimension(widthSize, lineLayout.computeHeight())
    }

    fun setText(text: CharSequence?) {
        // Each punctuation-separated clause goes on its own line
        val trimed = text?.let {
            // Each ASCII or full-width comma or full stop becomes one newline, so the length is
            // unchanged: "a,b。c" becomes three lines.
            val pattern = Pattern.compile(",|\\.|，|。")
            pattern.matcher(it).replaceAll("\n")
        }
        // Unchanged text skips re-segmenting and relayout. Null text with no current source also
        // returns here.
        if (lineLayout.textSource?.text == trimed) {
            return
        }
        lineLayout.textSource = parser.segment(trimed)

        // Length is counted after the swap. Twenty or more characters gives 15dp type with
        // minWidth 7dp. Null, blank or shorter text gives 18dp and 4dp.
        if (trimed != null && !StringUtils.isBlank(trimed) && trimed.length >= 20) {
            textLayout.setTextSize(DisplayUtils.dp(context, 15).toFloat())
            textLayout.minWidth = DisplayUtils.dp(context, 7)
        } else {
            textLayout.setTextSize(DisplayUtils.dp(context, 18).toFloat())
            textLayout.minWidth = DisplayUtils.dp(context, 4)
        }
        requestLayout()
    }

    fun setTextColor(color: Int) {
        textLayout.textColor = color
        textLayout.textPaint.color = color
        invalidate()
    }

    fun setTypeface(typeface: Typeface) {
        textLayout.typeface = typeface
        textLayout.textPaint.typeface = typeface
        // A typeface changes glyph widths and so line breaks, so this needs a new measure, not
        // just the redraw that setTextColor asks for.
        requestLayout()
    }
}
