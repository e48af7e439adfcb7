package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.voip.room.RoomRole
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.tencent.wehear.R
import views.applySkin

/**
 * Operator area of a voice room: the record controls of RecordOperatorArea, which the host runs,
 * and a hint line shown to the other members in their place.
 */
class RichRecordOperatorArea(context: Context) : QMUIFrameLayout(context) {

    val recordArea = RecordOperatorArea(context).also {
        it.id = View.generateViewId()
    }

    /** The record button row of the controls. */
    val recordLayout: RecordOperatorContainer
        get() = recordArea.recordLayout

    val hintView = AppCompatTextView(context).also {
        it.id = View.generateViewId()
        it.gravity = Gravity.CENTER
        it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        it.text = "由主持人控制录制"
        it.visibility = View.GONE
        it.applySkin { textColor(R.attr.wh_skin_support_color_08) }
    }

    init {
        addView(recordArea, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(hintView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Shows the record state to the host on the controls; other roles get the hint instead. */
    fun applyRoleState(state: Int, role: RoomRole) {
        recordArea.recordStatus = state
        val isHost = role == RoomRole.host
        recordArea.visibility = if (isHost) View.VISIBLE else View.GONE
        hintView.visibility = if (isHost) View.GONE else View.VISIBLE
    }
}
