/*
 * A rounded play control that stacks a continue icon and a pause icon at its centre and shows
 * exactly one of them according to state. State 1 shows pause and any other value shows continue;
 * setting the same value again does nothing.
 */
package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.tencent.wehear.R

class PlayOperatorBtn(context: Context) : QMUIFrameLayout(context) {

    private val continueIcon = AppCompatImageView(context).also {
        it.id = FrameLayout.generateViewId()
        it.setImageResource(R.drawable.icon_recorder_continue)
    }

    private val pauseIcon = AppCompatImageView(context).also {
        it.id = FrameLayout.generateViewId()
        it.setImageResource(R.drawable.icon_recorder_pause)
        it.visibility = View.GONE
    }

    /**
     * Starts at 0, matching the initial visibilities (continue shown, pause hidden), since the
     * setter only updates them on a change.
     */
    var state: Int = 0
        set(value) {
            if (field != value) {
                field = value
                pauseIcon.visibility = if (value == 1) View.VISIBLE else View.GONE
                continueIcon.visibility = if (value == 1) View.GONE else View.VISIBLE
            }
        }

    init {
        radius = -1
        setBackgroundColor(0xffffebee.toInt())
        // Both icons share the centre, so visibility alone decides which one is seen.
        addView(continueIcon, LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        ).also {
            it.gravity = Gravity.CENTER
        })
        addView(pauseIcon, LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        ).also {
            it.gravity = Gravity.CENTER
        })
    }
}
