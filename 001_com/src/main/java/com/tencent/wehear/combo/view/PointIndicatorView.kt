/*
 * Draws count filled circles in one row, with the circle at selectIndex in selectColor and the
 * rest in normalColor. Each circle sits in a square cell of pointSize plus pointClickExtendSize on
 * every side, and cells are gap apart. The same geometry drives onMeasure, onDraw and tap
 * hit-testing, so a change to one must be matched in the others. Setters skip unchanged values;
 * size fields request layout and color or index fields only redraw.
 */
package com.tencent.wehear.combo.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.qmuiteam.qmui.kotlin.dip

open class PointIndicatorView(context: Context) : View(context) {

    var count: Int = 0
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
            }
        }

    var pointSize: Int = dip(6)
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
            }
        }

    var gap: Int = dip(0)
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
            }
        }

    var pointClickExtendSize: Int = dip(4)
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
            }
        }

    var normalColor: Int = Color.GRAY
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    var selectColor: Int = Color.BLACK
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    var selectIndex: Int = 0
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    /**
     * Called only when a tap selects a different index; the index is already updated when it runs.
     */
    var onIndexClick: ((index: Int) -> Unit)? = null

    val paint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    val gestureDetector = GestureDetector(
        context, object : GestureDetector.SimpleOnGestureListener() {
            // Returning true claims the gesture, so the detector keeps receiving events and can
            // report the tap.
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                // Taps above or below the cell row, or left of the view, are ignored.
                if (e.y < 0 || e.y > pointSize + pointClickExtendSize * 2
                    || e.x < 0
                ) {
                    return false
                }
                val totalWidth = (pointSize + pointClickExtendSize * 2)
                val gapWidth = (pointSize + pointClickExtendSize * 2 + gap)
                // Example with pointSize 12, extend 8 and gap 4: the cell is 28 and the stride 32.
                // At x=70 the index is 2 and the offset is 6, which is a hit; at x=60 the offset
                // is 28, which falls in the gap, so the tap is ignored.
                val touchIndex = (e.x.toInt()) / gapWidth
                val pointX = (e.x.toInt()) % gapWidth
                if (pointX >= totalWidth || touchIndex >= count) {
                    return false
                }
                // Tapping the dot that is already selected returns true but does not call
                // onIndexClick. selectIndex itself is never checked against count.
                if (touchIndex != selectIndex) {
                    selectIndex = touchIndex
                    onIndexClick?.invoke(touchIndex)
                }
                return true
            }
        })

    override fun onDraw(canvas: Canvas) {
        for (i in 0 until count) {
            paint.color = if (i == selectIndex) {
                selectColor
            } else {
                normalColor
            }
            canvas.drawCircle(
                (pointClickExtendSize + (pointClickExtendSize * 2 + pointSize) * i + gap * i + pointSize / 2f),
                pointClickExtendSize + pointSize / 2f,
                pointSize / 2f, paint
            )
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val pointWithPadding = (pointSize + pointClickExtendSize * 2)
        // Forces an exact size and ignores the parent's specs. Three cells of 28 with gap 4 give
        // 3·28+2·4=92; count 0 gives −4, which is clamped to 0.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                (count * pointWithPadding + gap * (count - 1)).coerceAtLeast(0), MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(pointWithPadding, MeasureSpec.EXACTLY)
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }
}
