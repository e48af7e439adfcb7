/*
 * Shows an offline download state as one of four overlapping children in a frame measured at
 * exactly 12dp square. All four children fill the frame. Until updateStatus is first called they
 * keep their default visibility. For codes 1 to 4, updateStatus leaves exactly one child visible
 * and records the code, so a progress update animates only when the previous update was also
 * "downloading". Every child takes its tint from the same skin attribute.
 */
package com.tencent.wehear.ui

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.qmuiteam.qmui.widget.QMUIProgressBar
import com.tencent.wehear.R

import com.qmuiteam.qmui.kotlin.dip

import com.qmuiteam.qmui.kotlin.skin

class OfflineStatusIcon(context: Context) : QMUIFrameLayout(context) {

    private val downloadIcon = AppCompatImageView(context).apply {
        setImageResource(R.drawable.icon_catalog_download_small)

        skin { tintColor(R.attr.wh_skin_support_color_11) }
    }

    private val unfinishedIcon = AppCompatImageView(context).apply {
        setImageResource(R.drawable.icon_subscribe_download_unfinished)

        skin { tintColor(R.attr.wh_skin_support_color_11) }
    }
    private val waitingIcon = AppCompatImageView(context).apply {
        setImageResource(R.drawable.icon_catalog_waiting_small)

        skin { tintColor(R.attr.wh_skin_support_color_11) }
    }

    private val progressBar = com.qmuiteam.qmui.widget.QMUIProgressBar(context).apply {
        id = View.generateViewId()

        setType(QMUIProgressBar.TYPE_FILL_CIRCLE);

        skin {
            background(R.attr.wh_skin_support_color_11)
            progressColor(R.attr.wh_skin_support_color_11)
        }
    }

    /**
     * Last status passed to updateStatus. It starts at 0, so the first downloading update sets its
     * progress without animation.
     */
    private var state = 0

    init {
        addView(downloadIcon, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(waitingIcon, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(unfinishedIcon, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(progressBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's specs are ignored. The same exact 12dp spec is passed for both width and
        // height, so the view is always square.
        val widthSpec = MeasureSpec.makeMeasureSpec(dip(12), MeasureSpec.EXACTLY)
        super.onMeasure(widthSpec, widthSpec)
    }

    // status: 1 not downloaded, 2 partly downloaded, 3 downloading, 4 waiting
    fun updateStatus(status: Int, progress: Float) {
        // Codes outside 1 to 4 (for example 0 or 5) match no branch and leave visibility
        // unchanged, but they are still stored in state below.
        when (status) {
            1 -> {
                downloadIcon.visibility = VISIBLE
                unfinishedIcon.visibility = GONE
                waitingIcon.visibility = GONE
                progressBar.visibility = GONE
            }
            // Progress arrives as a fraction and is truncated to a whole percent, e.g. 0.425
            // becomes 42.
            3 -> {
                downloadIcon.visibility = GONE
                unfinishedIcon.visibility = GONE
                waitingIcon.visibility = GONE
                progressBar.visibility = VISIBLE
                // animate only when the previous status was already downloading
                progressBar.setProgress((progress * 100).toInt(), state == 3)
            }
            2 -> {
                downloadIcon.visibility = GONE
                unfinishedIcon.visibility = VISIBLE
                waitingIcon.visibility = GONE
                progressBar.visibility = GONE
            }
            4 -> {
                waitingIcon.visibility = VISIBLE
                unfinishedIcon.visibility = GONE
                downloadIcon.visibility = GONE
                progressBar.visibility = GONE
            }
        }
        // Assigned only after the branch, so the animation check in case 3 compares against the
        // previous status rather than this one.
        state = status
    }
}
