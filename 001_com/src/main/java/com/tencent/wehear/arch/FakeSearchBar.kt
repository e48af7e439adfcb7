/*
 * A rounded, non-editable search bar: an icon on the left and a single-line hint text stretching
 * to the right edge, inside a constraint layout with a 12dp corner radius. Every constructor
 * repeats the same setup: the radius, a skin-apply listener that recolors the background through
 * applyBackground, and the two children with their constraints. The children come from property
 * initializers, which Kotlin runs after the superclass constructor but before each constructor
 * body, so they already exist when the bodies add them. Callers reach the children through
 * searchIv and searchTv.
 */
package com.tencent.wehear.arch

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.foundation.lazy.grid.q_2
import androidx.core.content.ContextCompat
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.skin.IQMUISkinApplyListener
import com.tencent.wehear.R
import dimen.DimenUtils
import com.qmuiteam.qmui.util.QMUIColorHelper
import views.ViewExtensions
import theme.color

class FakeSearchBar: QMUIConstraintLayout {

    constructor(context: Context): super(context) {
        setRadius(DimenUtils.dp(this, 12))
        // The skin framework calls this listener with the skin index when a skin is applied, so
        // the background follows the current theme instead of being set once.
        setTag(R.id.qmui_skin_apply_listener, IQMUISkinApplyListener { view, skinIndex, theme ->
            applyBackground(view, skinIndex, theme)
        })
        addView(mSearchIv, LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            q_2.f(this)
            leftToLeft = LayoutParams.PARENT_ID
            leftMargin = DimenUtils.dp(this@FakeSearchBar, 12)
        })
        // MATCH_CONSTRAINT gives zero width, so the text takes whatever space lies between the
        // icon's right edge and the parent's right side minus the 12dp margin.
        addView(mSearchTv, LayoutParams(
            LayoutParams.MATCH_CONSTRAINT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            q_2.f(this)
            rightMargin = DimenUtils.dp(this@FakeSearchBar, 12)
            // mSearchIv already has a generated id from its initializer; without an id this
            // constraint could not refer to it.
            leftToRight = mSearchIv.id
            rightToRight = LayoutParams.PARENT_ID
        })
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        setRadius(DimenUtils.dp(this, 12))
        setTag(R.id.qmui_skin_apply_listener, IQMUISkinApplyListener { view, skinIndex, theme ->
            applyBackground(view, skinIndex, theme)
        })
        addView(mSearchIv, LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            q_2.f(this)
            leftToLeft = LayoutParams.PARENT_ID
            leftMargin = DimenUtils.dp(this@FakeSearchBar, 12)
        })
        addView(mSearchTv, LayoutParams(
            LayoutParams.MATCH_CONSTRAINT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            q_2.f(this)
            rightMargin = DimenUtils.dp(this@FakeSearchBar, 12)
            leftToRight = mSearchIv.id
            rightToRight = LayoutParams.PARENT_ID
        })
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(
        context,
        attrs,
        defStyleAttr
    ) {
        setRadius(DimenUtils.dp(this, 12))
        setTag(R.id.qmui_skin_apply_listener, IQMUISkinApplyListener { view, skinIndex, theme ->
            applyBackground(view, skinIndex, theme)
        })
        addView(mSearchIv, LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            q_2.f(this)
            leftToLeft = LayoutParams.PARENT_ID
            leftMargin = DimenUtils.dp(this@FakeSearchBar, 12)
        })
        addView(mSearchTv, LayoutParams(
            LayoutParams.MATCH_CONSTRAINT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            q_2.f(this)
            rightMargin = DimenUtils.dp(this@FakeSearchBar, 12)
            leftToRight = mSearchIv.id
            rightToRight = LayoutParams.PARENT_ID
        })
    }

    val searchIv get() = mSearchIv

    val searchTv get() = mSearchTv

    private val mSearchIv: AppCompatImageView = AppCompatImageView(context).apply {
        setImageResource(R.drawable.icon_search)
        id = View.generateViewId()
    }
    private val mSearchTv: AppCompatTextView = AppCompatTextView(context).apply {
        this.id = View.generateViewId()
        text = "搜索"
        textSize = 14f
        setSingleLine()
        setPadding(DimenUtils.dp(this, 6), 0, DimenUtils.dp(this, 6), 0)
        // The color is set once from the resource so the text is colored before any skin applies.
        // The skin rule below then reapplies it from the theme attribute on each skin change.
        setTextColor(ContextCompat.getColor(context, R.color.wh_skin_support_color_09))
        ViewExtensions.skin(this) {
            textColor(R.attr.wh_skin_support_color_09)
        }
    }

    companion object {
        @JvmStatic
        fun applyBackground(view: View, style: Int, themeResource: Resources.Theme) {
            when (style) {
                1 -> {
                    val color = themeResource.color(R.attr.wh_skin_support_color_12)
                    val withAlpha = QMUIColorHelper.setColorAlpha(color, 0.25f)
                    view.setBackgroundColor(withAlpha)
                }
                else -> {
                    val color = themeResource.color(R.attr.wh_skin_support_color_00)
                    val withAlpha = QMUIColorHelper.setColorAlpha(color, 0.05f)
                    view.setBackgroundColor(withAlpha)
                }
            }
        }
    }
}
