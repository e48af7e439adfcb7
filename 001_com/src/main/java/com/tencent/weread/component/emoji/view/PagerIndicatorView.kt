/*
 * Draws a row of equally spaced dots, one per page, centred in the view, with the current page's
 * dot in the selected color. The owner sets pageCount and currentIndex, and each change redraws
 * the view. Skin changes come in through handle, which recolors the dots from theme attributes
 * when those are set. onMeasure sizes the view to fit exactly the dots that onDraw paints.
 */
package com.tencent.weread.component.emoji.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.collection.SimpleArrayMap
import util.AttrResolver
import skin.SkinAware
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.kotlin.dip

class PagerIndicatorView(context: Context) : View(context), SkinAware {

    /**
     * Theme attributes for the two dot colors; 0 means keep the built-in default color.
     */
    var normalColorAttr = 0
    var selectedColorAttr = 0

    private val mPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            this.style = Paint.Style.FILL
        }
    }

    private var normalColor: Int = 0xFFEBEBEB.toInt()

    private var selectedColor: Int = 0xFF999999.toInt()

    // 半径
    var dotRadius: Int = dip(2)

    // 间距
    var dotSpacing: Int = dip(10)


    var pageCount: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Setting the same index again skips the redraw.
     */
    var currentIndex: Int = 0
        set(value) {
            if (field == value) {
                return
            }
            field = value
            invalidate()
        }

    override fun handle(
        manager: QMUISkinManager,
        skinIndex: Int,
        theme: Resources.Theme,
        attrs: SimpleArrayMap<String, Int>?
    ) {
        if (normalColorAttr != 0) {
            normalColor = AttrResolver.resolveColor(theme, normalColorAttr)
        }
        if (selectedColorAttr != 0) {
            selectedColor = AttrResolver.resolveColor(theme, selectedColorAttr)
        }
        invalidate()
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (pageCount == 0) {
            return
        }
        // An index from 0 to pageCount is drawn; when it equals pageCount, no dot matches, so
        // every dot uses the normal color.
        if (currentIndex < 0 || currentIndex > pageCount) {
            return
        }
        val cX = width / 2
        val cY = height / 2
        if (pageCount > 0) {
            for (index in 0 until pageCount) {
                // Dots are spaced one pitch apart, where pitch = 2 × radius + spacing. An odd
                // count puts the middle dot on the centre; with radius 2 and spacing 10 (pitch
                // 14), 3 dots sit at cX−14, cX and cX+14. An even count shifts every dot right by
                // half a pitch, so 4 dots sit at cX−21, cX−7, cX+7 and cX+21, even on both sides.
                val x = if (pageCount % 2 == 0) {
                    cX + (index - pageCount / 2) * (2 * dotRadius + dotSpacing) + dotSpacing / 2 + dotRadius
                } else {
                    cX + (index - pageCount / 2) * (2 * dotRadius + dotSpacing)
                }
                mPaint.color = if (index == currentIndex) selectedColor else normalColor
                canvas.drawCircle(x.toFloat(), cY.toFloat(), dotRadius.toFloat(), mPaint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)

        val defaultWidth = if (pageCount == 0) {
            0
        } else {
            // The dots plus the gaps between them; 5 pages with radius 2 and spacing 10 give 20 +
            // 40 = 60.
            2 * dotRadius * pageCount + dotSpacing * (pageCount - 1)
        }

        val width : Int = when (widthMode) {
            MeasureSpec.AT_MOST -> {
                if (defaultWidth > widthSize) {
                    widthSize
                } else {
                    defaultWidth
                }
            }
            MeasureSpec.UNSPECIFIED -> {
                defaultWidth
            }

            MeasureSpec.EXACTLY -> {
                widthSize
            }
            else -> {
                0
            }
        }
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // The default height is one dot's diameter.
        val defaultHeight = maxOf(2 * dotRadius, 0)


        val height : Int = when (heightMode) {
            MeasureSpec.AT_MOST -> {
                if (defaultHeight > heightSize) {
                    heightSize
                } else {
                    defaultHeight
                }
            }

            MeasureSpec.UNSPECIFIED -> {
                defaultHeight
            }

            MeasureSpec.EXACTLY -> {
                heightSize
            }
            else -> {
                0
            }
        }

        setMeasuredDimension(width, height)

    }
}
