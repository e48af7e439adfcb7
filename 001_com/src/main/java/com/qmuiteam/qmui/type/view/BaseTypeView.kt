/*
 * Keeps a view's text settings in one TextStyle and exposes getter and setter pairs for line
 * height, line space, paragraph space, color, size and typeface. Every setter first calls
 * ensureNotRunning, then writes only when the new value differs from the stored one. Color, size
 * and typeface are also copied into the style's text paint. Changes that affect measurement call
 * requestLayout, while a color change only calls invalidate.
 */
package com.qmuiteam.qmui.type.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import app.text.layout.TextStyle

/**
 * View whose text settings are kept in a [TextStyle]; they cannot be changed while it is running.
 */
open class BaseTypeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    val environment: TextStyle = TextStyle()

    /**
     * Throws a RuntimeException naming methodName if any stack in spanStacks holds at least one
     * entry; with no stacks, or all of them empty, it returns normally.
     */
    fun ensureNotRunning(methodName: String) {
        var isRunning = false
        for (i in 0 until environment.spanStacks.size()) {
            if (environment.spanStacks.valueAt(i).size > 0) {
                isRunning = true
                break
            }
        }
        if (isRunning) {
            throw RuntimeException("can not perform $methodName when running.")
        }
    }

    fun setLineHeight(lineHeight: Int) {
        ensureNotRunning("setLineHeight")
        // Equal values return early, so repeated calls with the same height trigger no layout
        // pass.
        if (environment.lineHeightDp != lineHeight) {
            environment.lineHeightDp = lineHeight
            requestLayout()
        }
    }

    fun getLineHeight(): Int {
        return environment.lineHeightDp
    }

    fun setLineSpace(lineSpace: Int) {
        ensureNotRunning("setLineSpace")
        if (environment.lineSpaceDp != lineSpace) {
            environment.lineSpaceDp = lineSpace
            requestLayout()
        }
    }

    fun getLineSpace(): Int {
        return environment.lineSpaceDp
    }

    fun setParagraphSpace(paragraphSpace: Int) {
        ensureNotRunning("setParagraphSpace")
        if (environment.paragraphSpaceDp != paragraphSpace) {
            environment.paragraphSpaceDp = paragraphSpace
            requestLayout()
        }
    }

    fun getParagraphSpace(): Int {
        return environment.paragraphSpaceDp
    }

    fun setTextColor(textColor: Int) {
        ensureNotRunning("setTextColor")
        if (environment.textColor != textColor) {
            environment.textColor = textColor
            // The paint is updated too so drawing picks up the color; the size of the text does
            // not change, so a redraw is enough.
            environment.textPaint.color = textColor
            invalidate()
        }
    }

    fun getTextColor(): Int {
        return environment.textColor
    }

    fun setTextSize(textSize: Float) {
        ensureNotRunning("setTextSize")
        if (environment.textSize != textSize) {
            environment.textSize = textSize
            environment.textPaint.textSize = textSize
            requestLayout()
        }
    }

    fun getTextSize(): Float {
        return environment.textSize
    }

    fun setTypeface(typeface: Typeface?) {
        ensureNotRunning("setTypeface")
        // Null is accepted and compared with !=, so clearing the typeface also counts as a change.
        if (environment.typeface != typeface) {
            environment.typeface = typeface
            environment.textPaint.typeface = typeface
            requestLayout()
        }
    }

    fun getTypeface(): Typeface? {
        return environment.typeface
    }
}
