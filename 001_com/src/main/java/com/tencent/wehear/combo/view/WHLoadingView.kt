/*
 * Shows a LoadingDotsDrawable in an image view and colours its paint from the
 * combo_skin_support_loading_color attribute, first from the context at construction and again
 * from the theme handed to onApply. Its animation follows visibility: setting VISIBLE starts it,
 * and INVISIBLE or GONE stops it.
 */
package com.tencent.wehear.combo.view

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.tencent.wehear.R
import app.widget2.LoadingDotsDrawable
import skin.ThemeApplyListener
import util.AttrResolver

open class WHLoadingView : AppCompatImageView, Animatable, ThemeApplyListener {

    /**
     * createDrawable runs while this class initialises, before a subclass's own fields are set, so
     * an override must not read them.
     */
    private val mDrawable: LoadingDotsDrawable = createDrawable()

    constructor(context: Context) : super(context) {
        setImageDrawable(mDrawable)
        scaleType = ScaleType.FIT_CENTER
        setColor(AttrResolver.getAttrColor(getContext(), R.attr.combo_skin_support_loading_color))
        // Both constructors set the same image, scale type, colour and tag, so a change to one
        // must be mirrored in the other.
        setTag(R.id.qmui_skin_apply_listener, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setImageDrawable(mDrawable)
        scaleType = ScaleType.FIT_CENTER
        setColor(AttrResolver.getAttrColor(getContext(), R.attr.combo_skin_support_loading_color))
        setTag(R.id.qmui_skin_apply_listener, this)
    }

    open fun createDrawable(): LoadingDotsDrawable {
        return LoadingDotsDrawable(context)
    }

    override fun isRunning(): Boolean {
        return mDrawable.isRunning
    }

    /**
     * Resolves the colour from the theme passed in rather than from the view's context.
     */
    override fun onApply(view: View, applyCount: Int, theme: Resources.Theme) {
        setColor(AttrResolver.getThemeAttrColor(theme, R.attr.combo_skin_support_loading_color))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        // With an exact width, the height follows at 150/240, e.g. 480 wide gives 300; otherwise
        // the drawable's own size and maximum bar height are used.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            val widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)
            val width = widthSpecSize
            val height = width * 150 / 240
            setMeasuredDimension(width, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        } else {
            val width = mDrawable.size
            val height = mDrawable.barMaxHeight
            setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
        }
    }

    /**
     * Changes only the drawable's paint, then invalidates the drawable so the new colour is drawn.
     */
    fun setColor(color: Int) {
        mDrawable.paint.color = color
        mDrawable.invalidateSelf()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        when (visibility) {
            View.VISIBLE -> start()
            View.INVISIBLE, View.GONE -> stop()
        }
    }

    override fun start() {
        mDrawable.start()
    }

    override fun stop() {
        mDrawable.stop()
    }
}
