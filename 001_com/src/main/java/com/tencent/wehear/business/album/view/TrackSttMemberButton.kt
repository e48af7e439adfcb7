/*
 * A rounded, press-dimming button with two centered, bold, white single-line texts. The first line
 * has a fixed membership prompt. The second starts empty and is reached through line2Tv. The two
 * lines form a packed vertical chain, so they stay together in the middle of a button at least
 * 52dp tall. intercept answers true for every skin index and theme.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.skin.IQMUISkinDispatchInterceptor
import dimen.DimenUtils
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.tencent.wehear.R
import app.text.applyGradient
import views.ViewExtensions

class TrackSttMemberButton(context: Context) : QMUIConstraintLayout(context), IQMUISkinDispatchInterceptor {

    val line1Tv: QMUISpanTouchFixTextView
    val line2Tv: QMUISpanTouchFixTextView

    /**
     * Used as both the left and right padding, so the texts keep this distance from the rounded
     * edges.
     */
    val paddingHor = DimenUtils.dimenPx(this, R.dimen.common_space_hor_large)

    init {
        line1Tv = QMUISpanTouchFixTextView(context).apply {
            id = View.generateViewId()
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            gravity = Gravity.CENTER_HORIZONTAL
            typeface = Typeface.DEFAULT_BOLD
            // Single line with end ellipsis, so long text is cut off instead of making the button
            // taller.
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            text = "升级会员 · 可不限时查看文稿"
            setTextColor(Color.WHITE)
        }
        line2Tv = QMUISpanTouchFixTextView(context).apply {
            id = View.generateViewId()
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER_HORIZONTAL
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(Color.WHITE)
        }

        // The button dims while pressed to show touch feedback, and its corners are rounded to
        // 12dp.
        setChangeAlphaWhenPress(true)
        setRadius(DimenUtils.dp(this, 12))

        val gd = GradientDrawable()
        gd.applyGradient()
        background = gd
        minHeight = DimenUtils.dp(this, 52)

        ViewExtensions.skin(this) { background(R.attr.wh_skin_support_color_17_with_alpha_01) }

        setPadding(
            paddingHor,
            DimenUtils.dp(this, 6),
            paddingHor,
            DimenUtils.dp(this, 6)
        )

        // 两行文字组成竖直方向的 packed 链
        val upFlexLp = ConstraintLayout.LayoutParams(
            0,
            LayoutParams.WRAP_CONTENT
        ).apply {
            q_2.d(this)
            topToTop = LayoutParams.PARENT_ID
            bottomToTop = line2Tv.id
            // ConstraintLayout reads the chain style from the chain's head, which is this first
            // line.
            verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
        }
        addView(line1Tv, upFlexLp)
        val downFlexLp = ConstraintLayout.LayoutParams(
            0,
            LayoutParams.WRAP_CONTENT
        ).apply {
            q_2.d(this)
            topToBottom = line1Tv.id
            bottomToBottom = LayoutParams.PARENT_ID
            // The 2dp gap lies inside the packed chain, so it stays between the lines and the pair
            // stays centered as a whole.
            topMargin = DimenUtils.dp(this@TrackSttMemberButton, 2)
        }
        addView(line2Tv, downFlexLp)
    }

    /**
     * Returns true for every index and theme.
     */
    override fun intercept(index: Int, theme: Resources.Theme): Boolean {
        return true
    }
}
