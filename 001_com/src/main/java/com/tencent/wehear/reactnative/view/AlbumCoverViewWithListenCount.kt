/*
 * Extends BasicCoverView with an optional listen-count badge anchored at the bottom-right corner.
 * The badge is a rounded QMUIConstraintLayout holding an icon and a count label.
 * checkInitCountView builds it lazily, the first time renderListenCount gets a positive count, and
 * a CoverBlurView is then placed behind its contents. clearBlurView releases and detaches that
 * blur view, and the next positive count creates a fresh one. Counts of zero or below only hide
 * the badge, so a cover that never shows a positive count never builds it.
 */
package com.tencent.wehear.reactnative.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.tencent.wehear.R
import com.tencent.wehear.module.font.FontRepo
import com.tencent.wehear.ui.cover.BasicCoverView
import com.tencent.wehear.ui.cover.CoverBlurView
import app.text2.IconSize
import com.qmuiteam.qmui.kotlin.dip
import app.topbar.CountFormatter

class AlbumCoverViewWithListenCount : BasicCoverView {
    constructor(context: Context) : super(context, IconSize.Size100)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Set only after the badge exists, and while non-null it is a child of countView. That is why
     * clearBlurView can call countView.removeView without checking whether countView is
     * initialized.
     */
    private var coverBlurView: CoverBlurView? = null
    private lateinit var countView: QMUIConstraintLayout
    private lateinit var countTv: TextView

    /**
     * The isInitialized check on countView turns every call after the first into a no-op, so
     * countTv and the badge are created and added to this view once.
     */
    private fun checkInitCountView() {
        if (!this::countView.isInitialized) {
            val iv = AppCompatImageView(context).apply {
                id = generateViewId()
                setImageResource(R.drawable.icon_cover_listen_count)
            }
            countTv = AppCompatTextView(context).apply {
                id = generateViewId()
                textSize = 9f
                setTextColor(0xffffffff.toInt())
                typeface = FontRepo.getDinMediumTypeface()
                isSingleLine = true
                setPadding(0, dip(4), 0, dip(4))
                ellipsize = TextUtils.TruncateAt.END
            }
            val qmuiCountView = QMUIConstraintLayout(context).apply {
                setRadiusAndShadow(0xffffffff.toInt(), dip(32), 0f)
                addView(iv, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                    rightToLeft = countTv.id
                    q_2.f(this)
                    horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                    leftToRight = countTv.id
                })
                addView(countTv, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                    leftToRight = iv.id
                    q_2.f(this)
                    rightMargin = dip(9)
                })
            }
            countView = qmuiCountView
            addView(qmuiCountView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.RIGHT or Gravity.BOTTOM
                leftMargin = dip(8)
                bottomMargin = dip(8)
            })
        }
    }

    /**
     * Called before any badge exists, this only cancels the inherited reloadJob, because
     * coverBlurView is then null and countView is never touched.
     */
    fun clearBlurView() {
        reloadJob?.cancel()
        coverBlurView?.let {
            it.release()
            countView.removeView(it)
        }
        coverBlurView = null
    }

    fun getCoverBlurView(): CoverBlurView? {
        return coverBlurView
    }

    fun renderListenCount(count: Int) {
        if (count > 0) {
            checkInitCountView()
            if (coverBlurView == null) {
                coverBlurView = CoverBlurView(this).apply {
                    // Index 0 puts the blur view first among the badge's children, so the icon and
                    // the count are drawn on top of it.
                    countView.addView(this, 0, ConstraintLayout.LayoutParams(0, 0).apply { q_2.c(this) })
                }
            }
            countView.visibility = View.VISIBLE
            // Counts from 10000 up are shown in units of ten thousand: 12345 becomes 1.2345
            // formatted by CountFormatter.decimalFormat followed by 万, while 9999 stays 9999.
            countTv.text = if (count >= 10000) {
                CountFormatter.decimalFormat.format(count / 10000.0f) + "万"
            } else {
                count.toString()
            }
        } else {
            // Guarded because a non-positive count may arrive before the badge was ever built.
            if (this::countView.isInitialized) {
                countView.visibility = View.GONE
            }
        }
    }

    fun setCoverConfig(coverConfig: IconSize) {
        config = coverConfig
    }
}
