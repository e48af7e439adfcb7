/*
 * Shows a small recording-status row: a ripple while recording, a pause icon while paused, or an
 * endlessly rotating wait icon otherwise, each with a bold label. setState first tears down any
 * rotation and resets the icon angle, then picks the visible views and text for the status.
 * iconRotator keeps itself alive by reposting from each animation's end action until setState
 * removes it.
 */
package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.tencent.wehear.R
import com.tencent.wehear.business.album.view.LivingRipple
import dimen.DimenUtils
import views.applySkin

class MiniRecordStatusView(context: Context) : LinearLayout(context) {

    val livingRipple: LivingRipple
    val icon: AppCompatImageView
    val statusTv: AppCompatTextView

    /**
     * Each run turns the icon a further 180 degrees and reposts itself when that turn ends,
     * looping until cancelled; removing its own callbacks first keeps at most one run pending.
     */
    var iconRotator: Runnable = object : Runnable {
        override fun run() {
            icon.removeCallbacks(this)
            icon.animate().rotation(icon.rotation + 180f).withEndAction { icon.post(this) }.start()
        }
    }

    fun setState(status: Int) {
        // Both the queued run and the running rotation are stopped; a cancelled
        // ViewPropertyAnimator does not run its end action, so the loop cannot restart itself.
        icon.removeCallbacks(iconRotator)
        icon.animate().cancel()
        icon.rotation = 0f
        // 2 is recording and 3 is paused; any other value shows the waiting state.
        when (status) {
            2 -> {
                livingRipple.visibility = View.VISIBLE
                icon.visibility = View.GONE
                statusTv.text = "录制中"

            }
            3 -> {
                livingRipple.visibility = View.GONE
                icon.visibility = View.VISIBLE
                icon.setImageResource(R.drawable.icon_recorder_pause_small)
                statusTv.text = "暂停中"
            }
            else -> {
                livingRipple.visibility = View.GONE
                icon.visibility = View.VISIBLE
                icon.setImageResource(R.drawable.icon_recorder_wait)
                statusTv.text = "等待开始"
                // Only this branch starts rotation, and the reset above keeps the pause icon
                // upright.
                icon.post(iconRotator)
            }
        }
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        livingRipple = LivingRipple(context).also {
            it.visibility = View.GONE
        }
        // Visible from the start but has no image until setState sets one.
        icon = AppCompatImageView(context).also {
            it.visibility = View.VISIBLE
            it.applySkin {
                tintColor(R.attr.wh_skin_support_color_17)
            }
        }
        statusTv = AppCompatTextView(context).also {
            it.typeface = Typeface.DEFAULT_BOLD
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            it.applySkin {
                textColor(R.attr.wh_skin_support_color_17)
            }
        }
        // Children sit left to right (ripple, icon, label), with 2dp after each of the first two.
        addView(livingRipple, LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        ).also { it.rightMargin = DimenUtils.dpInt(this, 2) })
        addView(icon, LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        ).also { it.rightMargin = DimenUtils.dpInt(this, 2) })
        addView(statusTv, LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        ))
    }
}
