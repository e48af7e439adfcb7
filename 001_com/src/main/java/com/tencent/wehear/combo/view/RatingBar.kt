/*
 * Shows a rating as segments drawn by a SegmentedDrawable, which holds the value, the max and step
 * sizes, the segment dimensions and the observers. The view places the segments by gravity,
 * measures to their size when not constrained, and turns touch positions into values.
 * updateValueAt writes helper.value and notifies the observers only when the value changes. The
 * observer registered in init relays each change to listener.onRatingChanged, and lifting the
 * finger sends onRatingFinished. Skin changes are passed on only when the helper implements
 * IQMUISkinApplyListener.
 */
package com.tencent.wehear.combo.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import com.qmuiteam.qmui.skin.IQMUISkinApplyListener
import com.qmuiteam.qmui.skin.IQMUISkinHandlerView
import com.qmuiteam.qmui.skin.QMUISkinManager
import kotlin.math.ceil
import app.widget2.SegmentedDrawable

class RatingBar(
    context: Context,
    val helper: SegmentedDrawable
) : View(context), IQMUISkinHandlerView {

    /**
     * onRatingChanged fires for each distinct value. onRatingFinished fires once on ACTION_UP,
     * even when the value did not change.
     */
    interface OnRatingListener {
        fun onRatingChanged(value: Int)
        fun onRatingFinished(value: Int)
    }

    var listener: OnRatingListener? = null
    private var dragging: Boolean = false

    /**
     * When userDraggable is false, down and move are ignored but ACTION_UP still sets the value,
     * so a tap selects without dragging.
     */
    var userSelectable: Boolean = true
    var userDraggable: Boolean = true

    /**
     * Only LEFT and CENTER are handled specially; any other value right-aligns the segments.
     */
    var gravity = Gravity.LEFT

    init {
        helper.observers.add { value ->
            listener?.onRatingChanged(value)
        }
    }

    private fun updateValueAt(x: Float) {
        // Example: with total segment width 200, maxValue 10 and x 45 from the segments' start,
        // this gives ceil(2.25) = 3. With minValue 2 as the step, the stored value becomes
        // ceil(1.5) * 2 = 4.
        val totalWidth = helper.getTotalWidth()
        // This offset must match the x that onDraw uses, or touches would not line up with the
        // drawn segments.
        val offset = when (gravity) {
            Gravity.LEFT -> 0f
            Gravity.CENTER -> (width - totalWidth) / 2f
            else -> width - totalWidth.toFloat()
        }
        // Clamping to 1 makes a touch at or left of the segments' start give a raw value of at
        // least 1 instead of 0.
        val localX = (x - offset).let { lx -> if (lx < 1f) 1f else lx }
        val value = ceil((localX / totalWidth) * helper.maxValue).toInt()
        // Touches past the right end are clamped to maxValue.
        val valueToSet = if (value <= 0) 0 else {
            val max = helper.maxValue
            if (value > max) max else value
        }
        // round up to a multiple of the step
        val newValue = ceil(valueToSet.toDouble() / helper.minValue).toInt() *
                helper.minValue
        // Observers, and through them onRatingChanged, hear only real changes, so repeated moves
        // inside one segment stay silent.
        if (helper.value != newValue) {
            helper.value = newValue
            helper.observers.forEach {
                it.invoke(helper.value)
            }
        }
        invalidate()
    }

    override fun handle(
        manager: QMUISkinManager,
        attrId: Int,
        theme: Resources.Theme,
        attrMap: androidx.collection.SimpleArrayMap<String, Int>?
    ) {
        // A helper without the apply interface gets no skin update and no redraw.
        if (helper is IQMUISkinApplyListener) {
            helper.onApply(this, attrId, theme)
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val x = when (gravity) {
            Gravity.LEFT -> {
                0f
            }

            Gravity.CENTER -> {
                (width - helper.getTotalWidth()) / 2f
            }

            else -> {
                width - helper.getTotalWidth().toFloat()
            }

        }
        val y = (height - helper.segmentHeight) / 2f
        // Restoring to the saved count undoes both the offscreen layer and the translation in one
        // step.
        val saved = canvas.saveLayer(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), null)
        canvas.translate(x, y)
        helper.drawSegments(canvas)
        canvas.restoreToCount(saved)
    }

    /**
     * Wrap-content and unspecified sizes become exactly the segments' size. For example, AT_MOST
     * 500 with a total width of 200 measures 200; only EXACTLY specs pass through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val sizeSpecWidth =
            if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
                MeasureSpec.makeMeasureSpec(helper.getTotalWidth(), MeasureSpec.EXACTLY)
            } else {
                widthMeasureSpec
            }
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val sizeSpecHeight =
            if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
                MeasureSpec.makeMeasureSpec(helper.segmentHeight, MeasureSpec.EXACTLY)
            } else {
                heightMeasureSpec
            }
        super.onMeasure(sizeSpecWidth, sizeSpecHeight)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (userSelectable && isEnabled) {
            val x = event.x.let { x -> if (x < 1f) 1f else x }
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (userDraggable) {
                        dragging = true
                        isPressed = true
                        updateValueAt(x)
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    if (dragging) {
                        isPressed = true
                        updateValueAt(x)
                    }
                }

                // The value is set on release whether or not a drag started, which is what makes
                // taps work.
                MotionEvent.ACTION_UP -> {
                    dragging = false
                    isPressed = false
                    updateValueAt(x)
                    listener?.onRatingFinished(helper.value)
                }

                // A cancel keeps the last value set during the drag and sends no finished
                // callback.
                MotionEvent.ACTION_CANCEL -> {
                    if (dragging) {
                        dragging = false
                        isPressed = false
                    }
                }
            }
            // Every event is consumed while the bar is selectable and enabled, so later events of
            // the gesture keep arriving here.
            return true
        }
        return super.onTouchEvent(event)
    }
}
