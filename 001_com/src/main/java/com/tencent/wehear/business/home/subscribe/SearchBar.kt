/*
 * A rounded search bar view built entirely in code, with a search icon, a single-line label, a
 * thin vertical separator and an edit label laid out left to right in a constraint layout. Each
 * constructor first creates the four children and then calls init. init sets the bar's own id,
 * corner radius and skinned background, then adds the children with constraints that refer to one
 * another's ids. The constructors differ only in the separator they build, which decides the skin
 * applier tagged on it. The separator color is color attribute 06 at 25% alpha, computed the same
 * way at creation and in applySeparatorSkin.
 */
package com.tencent.wehear.business.home.subscribe

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import util.AttrResolver
import com.qmuiteam.qmui.util.QMUIColorHelper
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.tencent.ilink.network.ViewSkinUtils
import com.tencent.wehear.R
import compat.ColorResources
import dimen.DimenUtils
import app.theme.SearchBarThemeApplier
import app.theme.WebThemeApplier
import views.ViewExtensions

class SearchBar : QMUIConstraintLayout {
    @JvmField val searchIv: AppCompatImageView
    @JvmField val searchTv: AppCompatTextView
    /**
     * Kept private, unlike the other children, and reached only through getEditTv.
     */
    private val editTv: QMUIAlphaTextView
    @JvmField val separator: View

    /**
     * Code-only constructor; its separator carries the WebThemeApplier.searchBar applier rather
     * than the light or dark one.
     */
    constructor(context: Context) : super(context) {
        searchIv = AppCompatImageView(getContext()).apply {
            id = generateViewId()
            ViewSkinUtils.setSearchDrawable(this, R.mipmap.icon_search)
        }
        searchTv = getSearchTextView()
        editTv = getEditTextView()
        separator = getSeparatorView()

        // init must run after all four children exist, since it adds them and reads their ids for
        // the constraints.
        init()

    }

    /**
     * Constructor with attributes; here the separator carries the light applier.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        searchIv = AppCompatImageView(getContext()).apply {
            id = generateViewId()
            ViewSkinUtils.setSearchDrawable(this, R.mipmap.icon_search)
        }
        searchTv = getSearchTextView()
        editTv = getEditTextView()
        separator = getSeparatorViewWithLight()

        init()
    }
    /**
     * Here the separator carries the dark applier; otherwise this matches the other constructors.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        searchIv = AppCompatImageView(getContext()).apply {
            id = generateViewId()
            ViewSkinUtils.setSearchDrawable(this, R.mipmap.icon_search)
        }
        searchTv = getSearchTextView()
        editTv = getEditTextView()
        separator = getSeparatorViewWithDark()

        init()
    }

    private fun init() {
        id = R.id.search_bar_view_id
        // 100dp is more than half the height of any bar under 200dp tall, so the ends draw fully
        // rounded.
        radius = DimenUtils.dp2px(this,100)
        ViewExtensions.skin(this, block = {
            background(R.attr.wh_skin_support_color_block_bg_01)
        })

        addView(searchIv, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            q_2.f(this)
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            leftMargin = DimenUtils.dp2px(this@SearchBar, 12)
        })
        // Zero-width match-constraint between the icon and the separator, so the label takes all
        // the leftover width and its single line of text is limited to it.
        addView(searchTv, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            q_2.f(this)
            leftToRight = searchIv.id
            rightToLeft = separator.id
        })
        // One pixel wide, with its height spanning the constraints minus 12dp above and below, so
        // the line stops short of the rounded edges. Its right edge attaches to editTv through
        // editTv's fixed resource id.
        addView(separator, ConstraintLayout.LayoutParams(1, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT).apply {
            q_2.f(this)
            topMargin = DimenUtils.dp2px(this@SearchBar, 12)
            bottomMargin = DimenUtils.dp2px(this@SearchBar, 12)
            rightToLeft = editTv.id
        })
        // Pinned to the parent's right edge at full bar height; its width, including 16dp padding
        // on each side, decides where the separator and label end.
        addView(editTv, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            q_2.f(this)
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        })
    }

    private fun getSearchTextView(): AppCompatTextView {
        return AppCompatTextView(context).apply {
            id = generateViewId()
            text = "微信听书"
            textSize = 14f
            setSingleLine()
            setPadding(DimenUtils.dp2px(this, 6), 0, DimenUtils.dp2px(this, 6), 0)
            // The color resource gives an initial color, and the skin block names the matching
            // theme attribute so that a skin applied later can replace it.
            setTextColor(ColorResources.ColorCompat.getColor(context, R.color.wh_skin_support_color_11))
            ViewExtensions.skin(this, block = {
                textColor(R.attr.wh_skin_support_color_11)
            })

        }
    }

    private fun getEditTextView(): QMUIAlphaTextView {
        return QMUIAlphaTextView(getContext()).apply {
            // Uses a fixed resource id instead of a generated one, so it can be looked up by id;
            // the separator's constraint also depends on it.
            id = R.id.search_bar_edit_text_view_id
            textSize = 14f
            gravity = Gravity.CENTER
            text = "编辑"
            setTypeface(Typeface.DEFAULT)
            setPadding(DimenUtils.dp2px(this, 16), 0, DimenUtils.dp2px(this, 16), 0)
            setTextColor(ColorResources.ColorCompat.getColor(context, R.color.wh_skin_support_color_06))
            ViewExtensions.skin(this, block = {
                textColor(R.attr.wh_skin_support_color_06)
            })
        }
    }

    private fun getSeparatorView(): View {
        return View(getContext()).apply {
            id = generateViewId()
            // Resolved once from the current context theme; a later skin change needs the tagged
            // applier or applySeparatorSkin to work it out again.
            val color = QMUIColorHelper.setColorAlpha(
                AttrResolver.getAttrColor(context, R.attr.wh_skin_support_color_06),
                0.25f
            )
            setBackgroundColor(color)

            // The applier stored under the QMUI skin listener tag is the only thing that sets this
            // separator apart from the dark and light variants.
            setTag(R.id.qmui_skin_apply_listener, WebThemeApplier.searchBar)
        }
    }
    private fun getSeparatorViewWithDark(): View {
        return View(getContext()).apply {
            id = generateViewId()
            val color = QMUIColorHelper.setColorAlpha(
                AttrResolver.getAttrColor(context, R.attr.wh_skin_support_color_06),
                0.25f
            )
            setBackgroundColor(color)

            setTag(R.id.qmui_skin_apply_listener, SearchBarThemeApplier.searchBarDark)
        }
    }

    private fun getSeparatorViewWithLight(): View {
        return View(getContext()).apply {
            id = generateViewId()
            val color = QMUIColorHelper.setColorAlpha(
                AttrResolver.getAttrColor(context, R.attr.wh_skin_support_color_06),
                0.25f
            )
            setBackgroundColor(color)

            setTag(R.id.qmui_skin_apply_listener, SearchBarThemeApplier.searchBarLight)
        }
    }

    fun getSearchIv(): AppCompatImageView {
        return searchIv
    }

    fun getSearchTv(): AppCompatTextView {
        return searchTv
    }

    /**
     * The only public access to the private edit label; the other getters return the same objects
     * as their public fields.
     */
    fun getEditTv(): QMUIAlphaTextView {
        return editTv
    }

    fun getSeparator(): View {
        return separator
    }

    companion object {
        /**
         * Recomputes the separator color against the given theme, again attribute 06 at 25% alpha.
         * param is never read, so any value gives the same result.
         */
        @JvmStatic
        fun applySeparatorSkin(view: View, param: Int, theme: Resources.Theme) {
            val color = QMUIColorHelper.setColorAlpha(
                AttrResolver.getThemeAttrColor(theme, R.attr.wh_skin_support_color_06),
                0.25f
            )
            view.setBackgroundColor(color)
        }
    }
}
