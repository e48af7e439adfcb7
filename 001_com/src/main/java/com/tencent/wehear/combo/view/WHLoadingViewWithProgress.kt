/*
 * Pull-to-refresh header view that draws its loading dots with a SecondaryLoadingDotsDrawable.
 * While the user drags, onPull maps the pull distance to a 0..1 progress on that drawable in
 * PROGRESS mode. doRefresh then switches the drawable to START mode and starts its animation. Both
 * colours come from two skin attributes: they are resolved from the context at construction and
 * from the theme whenever onApply runs, and both paths go through setLoadingColors.
 */
package com.tencent.wehear.combo.view

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.View
import app.widget2.LoadingDotsDrawable
import app.widget2.SecondaryLoadingDotsDrawable
import dimen.DimenUtils
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout
import com.tencent.wehear.R
import util.AttrResolver

class WHLoadingViewWithProgress : WHLoadingView, QMUIPullRefreshLayout.IRefreshView {
    /**
     * Pull distance in pixels at or below which onPull reports progress 0, while mLoadingEndTop is
     * where progress reaches 1; onPull divides by their difference, so end must stay above start.
     */
    var mLoadingStartTop = 0

    var mLoadingEndTop = DimenUtils.dpToPx(this, 64)

    /**
     * Assigned only in createDrawable; setLoadingColors, onPull and doRefresh read it unchecked
     * and throw UninitializedPropertyAccessException if they run before createDrawable.
     */
    private lateinit var mDrawableWithProgress: SecondaryLoadingDotsDrawable

    /**
     * setLoadingColors here relies on createDrawable having already produced the drawable by the
     * time this constructor body runs.
     */
    constructor(context: Context) : super(context) {
        setLoadingColors(
            AttrResolver.resolveColor(this.context, R.attr.combo_skin_support_loading_color),
            AttrResolver.resolveColor(this.context, R.attr.combo_skin_support_loading_color_secondary)
        )
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setLoadingColors(
            AttrResolver.resolveColor(this.context, R.attr.combo_skin_support_loading_color),
            AttrResolver.resolveColor(this.context, R.attr.combo_skin_support_loading_color_secondary)
        )
    }

    override fun doRefresh() {
        mDrawableWithProgress.setAnimationMode(SecondaryLoadingDotsDrawable.AnimationMode.START)
        mDrawableWithProgress.start()
    }

    override fun createDrawable(): LoadingDotsDrawable {
        // Keeps the typed instance so that the animation mode, tweenProgress and the secondary
        // barPaint can be reached later.
        mDrawableWithProgress = SecondaryLoadingDotsDrawable(context)
        return mDrawableWithProgress
    }

    /**
     *
     * @param offset 下拉偏移
     * @param pullDownRefreshViewHeight 下拉头的高度
     * @param percent 下拉偏移百分比
     */
    override fun onPull(
        offset: Int,
        pullDownRefreshViewHeight: Int,
        percent: Int
    ) {
        mDrawableWithProgress.setAnimationMode(SecondaryLoadingDotsDrawable.AnimationMode.PROGRESS)

        // A negative percent counts as 0. Example: start 0, end 128 px, offset 50, percent 14
        // gives realTop 64 and progress 0.5, while realTop 200 clamps to 1.
        val realTop = offset + if (percent<0) 0 else percent

        val progress = if (realTop < mLoadingStartTop) {
            0F
        } else if (realTop > mLoadingEndTop) {
            1F
        } else {
            (realTop - mLoadingStartTop).toFloat() / (mLoadingEndTop - mLoadingStartTop).toFloat()
        }
        // Invalidates only when progress changes, so repeated pulls at the same position cause no
        // redraw.
        if (mDrawableWithProgress.tweenProgress != progress) {
            mDrawableWithProgress.tweenProgress = progress
            mDrawableWithProgress.invalidateSelf()
        }
    }

    fun setLoadingColors(color: Int, secondary: Int) {
        // paint takes the primary dot colour and barPaint takes the secondary one.
        mDrawableWithProgress.paint.color = color
        mDrawableWithProgress.barPaint.color = secondary
        mDrawableWithProgress.invalidateSelf()
    }

    override fun onApply(view: View, type: Int, theme: Resources.Theme) {
        val color = AttrResolver.resolveColor(theme, R.attr.combo_skin_support_loading_color)
        val secondary = AttrResolver.resolveColor(theme , R.attr.combo_skin_support_loading_color_secondary)
        setLoadingColors(color, secondary)
    }

    override fun setAlpha(alpha: Float) {
        // The guard lets setAlpha run before createDrawable without throwing; an alpha of 0.5 maps
        // to 127.
        if (::mDrawableWithProgress.isInitialized) {
            mDrawableWithProgress.alpha = (255 * alpha).toInt()
        }
        super.setAlpha(alpha)
    }

}
