/*
 * Builds a fixed 56dp square badge that stacks a finished icon, a download icon and a
 * filled-circle progress bar on top of each other. All three are sized to match the parent and
 * colored through QMUI skin attributes. Nothing here hides any child, so the progress bar, added
 * last, draws above both icons.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.qmuiteam.qmui.widget.QMUIProgressBar
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin

class IntroOfflineStatusIcon(context: Context) : QMUIFrameLayout(context) {
    init {
        val finishIcon = AppCompatImageView(context).apply {
            setImageResource(R.drawable.icon_details_download_finish)
            scaleType = ImageView.ScaleType.CENTER
            skin { src(R.attr.wh_skin_support_color_03) }
        }
        val downloadIcon = AppCompatImageView(context).apply {
            setImageResource(R.drawable.icon_details_download)
            scaleType = ImageView.ScaleType.CENTER
            skin { src(R.attr.wh_skin_support_color_03) }
        }
        // Receives a generated view id, and its own background is transparent so the badge's
        // skinned background shows behind the fill.
        val progress = QMUIProgressBar(context).apply {
            id = View.generateViewId()
            setType(QMUIProgressBar.TYPE_FILL_CIRCLE)
            setBackgroundColor(Color.TRANSPARENT)
            skin { progressColor(R.attr.wh_skin_support_color_00_with_alpha_05) }
        }
        skin { background(R.attr.wh_skin_support_color_00_with_alpha_01) }
        radius = -1
        addView(finishIcon, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(downloadIcon, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(progress, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Ignores the parent's specs and passes 56dp EXACTLY for both sides, so the badge never
     * resizes with its container.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = dip(56)
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
        )
    }
}
