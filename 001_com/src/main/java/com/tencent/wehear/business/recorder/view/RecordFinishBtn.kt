/*
 * Draws the finish-recording button: a two-colour gradient background behind a centred finish
 * icon, with the same QMUIFrameLayout radius setting as the play button.
 */
package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import androidx.appcompat.widget.AppCompatImageView
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.tencent.wehear.R

class RecordFinishBtn(context: Context) : QMUIFrameLayout(context) {
    init {
        radius = -1
        // The gradient runs vertically, from the first colour at the top to the second at the
        // bottom.
        background = GradientDrawable().also {
            it.orientation = GradientDrawable.Orientation.TOP_BOTTOM
            it.colors = intArrayOf(
                    0xffff6939.toInt(),
                    0xffff117e.toInt()
            )
        }
        addView(AppCompatImageView(context).also {
            it.setImageResource(R.drawable.icon_recorder_finish)
        }, LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        ).also {
            it.gravity = Gravity.CENTER
        })
    }
}
