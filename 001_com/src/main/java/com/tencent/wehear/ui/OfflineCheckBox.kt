/*
 * A box that stacks four centered children (a download icon, a waiting icon, a circular progress
 * bar and a check icon) and shows the ones matching an integer state. setState sets every child's
 * visibility from the new state, and it reads the previous state before recording the new one to
 * decide how the progress is applied.
 */
package com.tencent.wehear.ui

import app.theme.backgroundColor
import app.theme.tint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import dimen.DimenUtils
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.qmuiteam.qmui.widget.QMUIProgressBar
import com.tencent.wehear.R
import views.applySkin

class OfflineCheckBox(context: Context) : QMUIFrameLayout(context) {

    /**
     * The setter is private, so the value changes only through setState, and it starts at 0,
     * matching the check icon that is visible by default.
     */
    var state = 0
        private set

    val downloadIcon = AppCompatImageView(context).apply {
        id = View.generateViewId()
        setImageResource(R.drawable.icon_catalog_download_big)
        visibility = View.GONE
        applySkin {
            tint(R.attr.wh_skin_support_color_12)
        }
    }

    val waitingIcon = AppCompatImageView(context).apply {
        id = View.generateViewId()
        setImageResource(R.drawable.icon_catalog_waiting_big)
        visibility = View.GONE
        applySkin {
            tint(R.attr.wh_skin_support_color_12)
        }
    }

    val progressBar = QMUIProgressBar(context).apply {
        id = View.generateViewId()
        setType(QMUIProgressBar.TYPE_FILL_CIRCLE)
        visibility = View.GONE
        applySkin {
            backgroundColor(R.attr.wh_skin_support_color_12)
            progressColor(R.attr.wh_skin_support_color_12)
        }
    }
    /**
     * Unlike the other three children it has no id and no skin tint, and it is visible from the
     * start.
     */
    val checkIcon = AppCompatImageView(context).apply {
        setImageResource(R.drawable.icon_catalog_checkbox_big)
    }

    init {
        addView(downloadIcon, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            gravity = Gravity.CENTER
        })
        addView(waitingIcon, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            gravity = Gravity.CENTER
        })
        addView(progressBar, FrameLayout.LayoutParams(
            DimenUtils.dpToPx(this, 18),
            DimenUtils.dpToPx(this, 18),
        ).apply {
            gravity = Gravity.CENTER
        })
        addView(checkIcon, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            gravity = Gravity.CENTER
        })
    }

    fun setState(newState: Int, progress: Float = 0f) {
        // State 6 shows the download icon, 4 the waiting icon, 3 the progress bar and anything
        // below 3 the check icon, while other values such as 5 show none of them.
        downloadIcon.visibility = (if (newState == 6) View.VISIBLE else View.GONE)
        waitingIcon.visibility = (if (newState == 4) View.VISIBLE else View.GONE)
        progressBar.visibility = (if (newState == 3) View.VISIBLE else View.GONE)
        // A progress of 0.37 becomes 37, and the flag is true only when the previous state was
        // already 3, because state is updated last.
        progressBar.setProgress((progress * 100).toInt(), state == 3)
        checkIcon.visibility = (if (newState < 3) View.VISIBLE else View.GONE)
        // Only 0, 1 and 2 pick a check image, so a negative state shows the check icon with
        // whichever image it last had.
        when (newState) {
            0 -> checkIcon.setImageResource(R.drawable.icon_catalog_checkbox_big)
            1 -> checkIcon.setImageResource(R.drawable.icon_catalog_checkbox_choice_big)
            2 -> checkIcon.setImageResource(R.drawable.icon_catalog_checkbox_prohibit_big)
        }
        state = newState
    }

}
