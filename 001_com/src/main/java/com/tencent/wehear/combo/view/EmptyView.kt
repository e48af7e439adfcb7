/*
 * Builds a placeholder panel that stacks a loading indicator, a bold title, a detail line and a
 * button in one vertical packed chain, so whichever children are visible sit together as a group.
 * Each child starts GONE and is shown only when it is given content: a null text or a false
 * loading flag hides it, and the chain closes up around it. show, showLoading and reset set all
 * four children and then the panel's own visibility in a single call, while the per-child setters
 * change one part at a time. Colors come from the skin blocks applied at creation, and the color,
 * background and skin-value setters let callers override them per child.
 */
package com.tencent.wehear.combo.view

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.layout.QMUIButton
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.dip
import app.topbar.ViewInsetsUtils
import util.AttrResolver
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import skin.SkinUtils
import com.qmuiteam.qmui.kotlin.skin

class EmptyView : ConstraintLayout {

    /**
     * The loading indicator heads the chain; it is created with a generated id because the other
     * children's constraints refer to it by id.
     */
    val loadingView = WHLoadingView(context).apply {
        id = View.generateViewId()
        visibility = View.GONE
    }

    /**
     * Property initializers run after super() and before every constructor body, so all four
     * children and their ids already exist when the constructors build the constraints.
     */
    val titleView = TextView(context).apply {
        id = View.generateViewId()
        visibility = View.GONE
        typeface = Typeface.DEFAULT_BOLD
        gravity = Gravity.CENTER_HORIZONTAL
        setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_title_text_size).toFloat()
        )
        skin(block = EmptyViewTitleSkin)
    }

    val detailView = TextView(context).apply {
        id = View.generateViewId()
        visibility = View.GONE
        gravity = Gravity.CENTER_HORIZONTAL
        setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_sub_title_text_size).toFloat()
        )
        skin(block = EmptyViewDetailSkin)
    }

    /**
     * The button keeps its WRAP_CONTENT width but is never narrower than minimumWidth; its height
     * comes from its layout params. It starts GONE like the other children.
     */
    val button = QMUIButton(context).apply {
        id = View.generateViewId()
        ViewInsetsUtils.clearMinSize(this)
        radius = -1
        minimumWidth = AttrResolver.getAttrDimen(context, R.attr.combo_empty_view_btn_width)
        typeface = Typeface.DEFAULT_BOLD
        setChangeAlphaWhenPress(true)
        setChangeAlphaWhenDisable(true)
        setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_btn_text_size).toFloat()
        )
        skin(block = EmptyViewBtnSkin)
        visibility = View.GONE
    }

    /**
     * Adds the children in chain order (loading, title, detail, button), running from the parent's
     * top to its bottom. Every link uses CHAIN_PACKED, so spare space goes above and below the
     * group rather than between the items. The two other constructors repeat these steps exactly,
     * so any layout change has to be made in all three.
     */
    constructor(context: Context) : super(context) {
        addView(
            loadingView,
            LayoutParams(dip(40), LayoutParams.WRAP_CONTENT).apply {
                q_2.d(this)
                topToTop = LayoutParams.PARENT_ID
                // This is a forward reference to the title's id, and it resolves only because
                // every child was created before this body runs.
                bottomToTop = titleView.id
                verticalChainStyle = LayoutParams.CHAIN_PACKED
            }
        )
        addView(
            titleView,
            LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT).apply {
                q_2.d(this)
                topToBottom = loadingView.id
                bottomToTop = detailView.id
                verticalChainStyle = LayoutParams.CHAIN_PACKED
                leftMargin = AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_title_margin_hor)
                rightMargin = AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_title_margin_hor)
                topMargin = AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_title_normal_margin_top)
                // no top margin while the loading view is gone
                goneTopMargin = 0
            }
        )
        addView(
            detailView,
            LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT).apply {
                q_2.d(this)
                topToBottom = titleView.id
                bottomToTop = button.id
                verticalChainStyle = LayoutParams.CHAIN_PACKED
                leftMargin = AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_sub_title_margin_hor)
                rightMargin = AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_sub_title_margin_hor)
                // Unlike the title, the detail view has no goneTopMargin, so it keeps this top
                // margin even when the title above it is GONE.
                topMargin =
                    AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_sub_title_normal_margin_top)
            }
        )
        addView(
            button,
            LayoutParams(
                LayoutParams.WRAP_CONTENT, AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_btn_height)
            ).apply {
                q_2.d(this)
                topToBottom = detailView.id
                // The button closes the chain at the parent's bottom; the button's top margin
                // likewise stays in place whether or not the views above it are visible.
                bottomToBottom = LayoutParams.PARENT_ID
                leftMargin = AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_btn_margin_hor)
                rightMargin = AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_btn_margin_hor)
                topMargin = AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_btn_normal_margin_top)
                verticalChainStyle = LayoutParams.CHAIN_PACKED
            }
        )
    }

    /**
     * Builds the same chain as the single-argument constructor, with attrs passed to
     * ConstraintLayout.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addView(
            loadingView,
            LayoutParams(dip(40), LayoutParams.WRAP_CONTENT).apply {
                q_2.d(this)
                topToTop = LayoutParams.PARENT_ID
                bottomToTop = titleView.id
                verticalChainStyle = LayoutParams.CHAIN_PACKED
            }
        )
        addView(
            titleView,
            LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT).apply {
                q_2.d(this)
                topToBottom = loadingView.id
                bottomToTop = detailView.id
                verticalChainStyle = LayoutParams.CHAIN_PACKED
                leftMargin = AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_title_margin_hor)
                rightMargin = AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_title_margin_hor)
                topMargin = AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_title_normal_margin_top)
                // no top margin while the loading view is gone
                goneTopMargin = 0
            }
        )
        addView(
            detailView,
            LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT).apply {
                q_2.d(this)
                topToBottom = titleView.id
                bottomToTop = button.id
                verticalChainStyle = LayoutParams.CHAIN_PACKED
                leftMargin = AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_sub_title_margin_hor)
                rightMargin = AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_sub_title_margin_hor)
                topMargin =
                    AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_sub_title_normal_margin_top)
            }
        )
        addView(
            button,
            LayoutParams(
                LayoutParams.WRAP_CONTENT, AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_btn_height)
            ).apply {
                q_2.d(this)
                topToBottom = detailView.id
                bottomToBottom = LayoutParams.PARENT_ID
                leftMargin = AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_btn_margin_hor)
                rightMargin = AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_btn_margin_hor)
                topMargin = AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_btn_normal_margin_top)
                verticalChainStyle = LayoutParams.CHAIN_PACKED
            }
        )
    }

    /**
     * Builds the same chain again, with attrs and defStyleAttr passed to ConstraintLayout.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        addView(
            loadingView,
            LayoutParams(dip(40), LayoutParams.WRAP_CONTENT).apply {
                q_2.d(this)
                topToTop = LayoutParams.PARENT_ID
                bottomToTop = titleView.id
                verticalChainStyle = LayoutParams.CHAIN_PACKED
            }
        )
        addView(
            titleView,
            LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT).apply {
                q_2.d(this)
                topToBottom = loadingView.id
                bottomToTop = detailView.id
                verticalChainStyle = LayoutParams.CHAIN_PACKED
                leftMargin = AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_title_margin_hor)
                rightMargin = AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_title_margin_hor)
                topMargin = AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_title_normal_margin_top)
                // no top margin while the loading view is gone
                goneTopMargin = 0
            }
        )
        addView(
            detailView,
            LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT).apply {
                q_2.d(this)
                topToBottom = titleView.id
                bottomToTop = button.id
                verticalChainStyle = LayoutParams.CHAIN_PACKED
                leftMargin = AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_sub_title_margin_hor)
                rightMargin = AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_sub_title_margin_hor)
                topMargin =
                    AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_sub_title_normal_margin_top)
            }
        )
        addView(
            button,
            LayoutParams(
                LayoutParams.WRAP_CONTENT, AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_btn_height)
            ).apply {
                q_2.d(this)
                topToBottom = detailView.id
                bottomToBottom = LayoutParams.PARENT_ID
                leftMargin = AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_btn_margin_hor)
                rightMargin = AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_btn_margin_hor)
                topMargin = AttrResolver.getAttrDimen(context, R.attr.qmui_empty_view_btn_normal_margin_top)
                verticalChainStyle = LayoutParams.CHAIN_PACKED
            }
        )
    }


    /**
     * Sets every child, then shows the panel. For example, show(false, "No data", null, "Retry",
     * l) leaves the loader and detail GONE, the title and button VISIBLE with l attached, and the
     * panel VISIBLE.
     */
    fun show(
        loading: Boolean, title: String?, detail: String?,
        buttonText: String?, buttonClickListener: OnClickListener?
    ) {
        setLoadingShowing(loading)
        setTitleText(title)
        setDetailText(detail)
        setButton(buttonText, buttonClickListener)
        visibility = View.VISIBLE
    }

    /**
     * Hides the panel first, then clears every child so that a later show or showLoading starts
     * from a blank state.
     */
    fun reset() {
        visibility = View.GONE
        setLoadingShowing(false)
        setTitleText(null)
        setDetailText(null)
        setButton(null, null)
    }

    /**
     * Only null hides the title. An empty string still sets it VISIBLE, and the view keeps its
     * title margins while showing no text.
     */
    fun setTitleText(text: String?) {
        titleView.text = text
        titleView.visibility = if (text != null) View.VISIBLE else View.GONE
    }

    fun setDetailText(text: String?) {
        detailView.text = text
        detailView.visibility = if (text != null) View.VISIBLE else View.GONE
    }

    /**
     * The listener is replaced on every call, even with null, so an earlier listener never
     * survives a later setButton.
     */
    fun setButton(buttonText: String?, onClickListener: OnClickListener?) {
        button.text = buttonText
        button.visibility = if (buttonText != null) View.VISIBLE else View.GONE
        button.setOnClickListener(onClickListener)
    }

    fun setLoadingShowing(loadingShowing: Boolean) {
        loadingView.visibility = if (loadingShowing) View.VISIBLE else View.GONE
    }

    /**
     * Clears the title, detail and button and shows the panel. With false, the panel is VISIBLE
     * but every child is GONE.
     */
    fun showLoading(loadingShowing: Boolean) {
        setLoadingShowing(loadingShowing)
        setTitleText(null)
        setDetailText(null)
        setButton(null, null)
        visibility = View.VISIBLE
    }

    /**
     * Replaces the button's whole background drawable, including the one set by the skin block.
     */
    fun setBtnBackground(background: Drawable) {
        button.background = background
    }

    fun setBtnTextColor(color: Int) {
        button.setTextColor(color)
    }

    fun setTitleColor(color: Int) {
        titleView.setTextColor(color)
    }

    fun setDetailColor(color: Int) {
        detailView.setTextColor(color)
    }

    /**
     * Each skin-value setter passes its builder, including null, straight to SkinUtils for a
     * single child.
     */
    fun setDetailSkinValue(skinValue: QMUISkinValueBuilder?) {
        SkinUtils.setSkinValue(detailView, skinValue)
    }

    fun setTitleSkinValue(skinValue: QMUISkinValueBuilder?) {
        SkinUtils.setSkinValue(titleView, skinValue)
    }

    fun setBtnSkinValue(skinValue: QMUISkinValueBuilder?) {
        SkinUtils.setSkinValue(button, skinValue)
    }

    fun setLoadingSkinValue(valueBuilder: QMUISkinValueBuilder?) {
        SkinUtils.setSkinValue(loadingView, valueBuilder)
    }
}
