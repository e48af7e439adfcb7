// Stand-in for QMUI type's LineTypeView (com.qmuiteam:type), which is not served: a view that
// splits its text with a text parser (emoji codes become images) and lays it out in lines with the
// app's TextLayout, within maxLines and ellipsized as set.
package com.qmuiteam.qmui.type.view

import android.content.Context
import android.graphics.Canvas
import android.text.TextUtils
import android.util.AttributeSet
import app.text.layout.TextLayout
import app.text.segment.Segmenter
import app.text.segment.TextSegmenter
import kotlin.math.max
import kotlin.math.min

open class LineTypeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTypeView(context, attrs, defStyleAttr) {

    val lineLayout = TextLayout()

    var textParser: Segmenter = TextSegmenter.getInstance()
        set(value) {
            field = value
            parseText()
        }

    var text: CharSequence? = null
        set(value) {
            field = value
            parseText()
        }

    var ellipsized: TextUtils.TruncateAt?
        get() = lineLayout.ellipsize
        set(value) {
            lineLayout.ellipsize = value
            requestLayout()
        }

    var textContentColor: Int
        get() = getTextColor()
        set(value) = setTextColor(value)

    private fun parseText() {
        lineLayout.textSource = textParser.segment(text)
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val horizontalPadding = paddingLeft + paddingRight
        // the style's marginStart is the width lines are filled to
        environment.marginStart = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE / 2 else max(0, widthSize - horizontalPadding)
        environment.marginEnd = Int.MAX_VALUE
        lineLayout.layoutText(environment, false)
        val contentWidth = lineLayout.lines.maxOfOrNull { it.contentWidth } ?: 0
        val width = when (widthMode) {
            MeasureSpec.EXACTLY -> widthSize
            MeasureSpec.AT_MOST -> min(widthSize, contentWidth + horizontalPadding)
            else -> contentWidth + horizontalPadding
        }
        val contentHeight = lineLayout.computeHeight() + paddingTop + paddingBottom
        setMeasuredDimension(width, resolveSize(contentHeight, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())
        lineLayout.draw(canvas, environment)
        canvas.restore()
    }
}
