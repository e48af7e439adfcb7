package com.tencent.wehear.combo.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.CompoundButton
import androidx.collection.SimpleArrayMap
import com.qmuiteam.qmui.skin.IQMUISkinHandlerView
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIResHelper

/**
 * The switch of the setting rows: a pill track with a round thumb at the end matching the state; a
 * tap toggles it. The colours are set directly, and those given as skin attributes are resolved
 * again on each skin change.
 */
class CheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CompoundButton(context, attrs), IQMUISkinHandlerView {

    var uncheckedColorAttr = 0
    var checkedColorAttr = 0
    var thumbColorAttr = 0

    var uncheckedTrackColor = Color.LTGRAY
    var checkedTrackColor = Color.DKGRAY
    var thumbColor = Color.WHITE

    /**
     * Where the thumb is drawn while it slides, from 0 (the off end) to 1 (the on end); a negative
     * value puts it at the end matching the checked state.
     */
    var thumbX = -1f

    private val trackWidth = QMUIDisplayHelper.dp2px(context, 44)
    private val trackHeight = QMUIDisplayHelper.dp2px(context, 24)
    private val thumbInset = QMUIDisplayHelper.dp2px(context, 2)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val rect = RectF()

    init {
        buttonDrawable = null
        background = null
        isClickable = true
    }

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize(trackWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(trackHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val left = paddingLeft + (width - paddingLeft - paddingRight - trackWidth) / 2f
        val top = paddingTop + (height - paddingTop - paddingBottom - trackHeight) / 2f
        rect.set(left, top, left + trackWidth, top + trackHeight)
        val radius = trackHeight / 2f
        paint.color = if (isChecked) checkedTrackColor else uncheckedTrackColor
        canvas.drawRoundRect(rect, radius, radius, paint)
        paint.color = thumbColor
        val cx = if (thumbX >= 0f) {
            rect.left + radius + (rect.width() - 2 * radius) * thumbX.coerceAtMost(1f)
        } else if (isChecked) rect.right - radius else rect.left + radius
        canvas.drawCircle(cx, rect.centerY(), radius - thumbInset, paint)
    }

    override fun handle(manager: QMUISkinManager, skinIndex: Int, theme: Resources.Theme, attrs: SimpleArrayMap<String, Int>?) {
        if (uncheckedColorAttr != 0) uncheckedTrackColor = QMUIResHelper.getAttrColor(theme, uncheckedColorAttr)
        if (checkedColorAttr != 0) checkedTrackColor = QMUIResHelper.getAttrColor(theme, checkedColorAttr)
        if (thumbColorAttr != 0) thumbColor = QMUIResHelper.getAttrColor(theme, thumbColorAttr)
        invalidate()
    }
}
