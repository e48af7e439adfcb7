/*
 * Builds, in code, a card whose top row is a bold heading and whose lower row holds a 48dp rounded
 * icon, a title with an info line beneath it, and a non-clickable pill-style button at the right
 * edge. Every child view is created in a property initializer. Those initializers run before
 * `init` because they are declared above it. `init` then adds each child with ConstraintLayout
 * params that point at the ids of views added earlier. Colors are set only through skin builder
 * objects that name theme attributes, never fixed colors.
 */
package com.tencent.wehear.business.home.mine

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import dimen.DimenUtils
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.skin
import app.topbar.ViewInsetsUtils

class ApplyPodcastItemView(context: Context): QMUIConstraintLayout(context) {

    /**
     * The inner name only holds the configured view so the block can return it; the 6dp radius
     * rounds its corners.
     */
    val iconIv = kotlin.run {
        val iconIv = QMUIRadiusImageView2(context).apply {
            id = View.generateViewId()
            radius = DimenUtils.dp(this, 6)
        }
        iconIv
    }
    val cardTitleTv = kotlin.run {
        QMUISpanTouchFixTextView(context).apply {
            id = View.generateViewId()
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            typeface = Typeface.DEFAULT_BOLD
            skin(block = CardTitleSkin)
        }
    }

    val titleTv = kotlin.run {
        QMUISpanTouchFixTextView(context).apply {
            id = View.generateViewId()
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            typeface = Typeface.DEFAULT_BOLD
            skin(block = TitleSkin)
        }
    }
    val infoTv = kotlin.run {
        QMUISpanTouchFixTextView(context).apply {
            id = View.generateViewId()
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            skin(block = InfoSkin)
        }
    }
    val accessoryTv = kotlin.run {
        QMUIButton(context).apply {
            id = View.generateViewId()
            // The button only displays a fixed label, so it does not take touches for itself.
            isClickable = false
            radius = -1
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            typeface = Typeface.DEFAULT_BOLD
            val padding = DimenUtils.dp(this, 12)
            // Horizontal padding is 12dp on each side, while the bottom padding is 1dp more than
            // the top.
            setPadding(padding, DimenUtils.dp(this, 6), padding, DimenUtils.dp(this, 7))
            setChangeAlphaWhenPress(false)
            ViewInsetsUtils.clearMinSize(this)
            text = "立即开通"
            skin(block = AccessorySkin)
        }
    }
    init {
        // The card's own corner radius comes from a shared dimension resource.
        radius = DimenUtils.dimen(this, R.dimen.item_card_radius)
        val padding = DimenUtils.dp(this, 16)
        // Top padding is zero because the heading adds its own 15dp top margin.
        setPadding(padding, 0, padding, padding)
        skin(block = BlockBgSkin)

        // The heading is added first because the icon and the title are constrained to its id.
        addView(cardTitleTv, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            q_2.e(this)
            topMargin = DimenUtils.dp(this@ApplyPodcastItemView, 15)
        })

        // icon sits below the card title, aligned to its left edge
        val size = DimenUtils.dp(this, 48)
        addView(iconIv, ConstraintLayout.LayoutParams(size, size).apply {
            leftToLeft = cardTitleTv.id
            topToBottom = cardTitleTv.id
            topMargin = DimenUtils.dp(this@ApplyPodcastItemView, 11)
        })

        // button is vertically centered on the icon and pinned to the parent's right
        addView(accessoryTv, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topToTop = iconIv.id
            bottomToBottom = iconIv.id
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        })

        // The title spans from the icon to the button. A bias of 0 keeps short text at the left,
        // and constrainedWidth makes long text respect both anchors so it cannot run under the
        // button.
        addView(titleTv, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            leftToRight = iconIv.id
            rightToLeft = accessoryTv.id
            horizontalBias = 0f
            constrainedWidth = true
            rightMargin = DimenUtils.dp(this@ApplyPodcastItemView, 16)
            leftMargin = DimenUtils.dp(this@ApplyPodcastItemView, 13)
            topMargin = DimenUtils.dp(this@ApplyPodcastItemView, 13)
            // The icon starts 11dp below the heading and the title starts 13dp below it, so the
            // title's top sits 2dp lower than the icon's top.
            topToBottom = cardTitleTv.id
        })

        // MATCH_CONSTRAINT makes the info line fill from the title's left edge to 16dp short of
        // the button, so its width does not depend on the title's width.
        addView(infoTv, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            leftToLeft = titleTv.id
            rightMargin = DimenUtils.dp(this@ApplyPodcastItemView, 16)
            rightToLeft = accessoryTv.id
            topMargin = DimenUtils.dp(this@ApplyPodcastItemView, 3)
            topToBottom = titleTv.id
        })
    }

    /**
     * Each skin is a singleton that implements the function type, so every item view reuses the
     * same instance.
     */
    object CardTitleSkin: (QMUISkinValueBuilder) -> Unit {
        override fun invoke(skin: QMUISkinValueBuilder) {
            skin.textColor(R.attr.wh_skin_support_color_05)
        }
    }
    object TitleSkin: (QMUISkinValueBuilder) -> Unit {
        override fun invoke(skin: QMUISkinValueBuilder) {
            skin.textColor(R.attr.wh_skin_support_color_00)
        }
    }
    object InfoSkin: (QMUISkinValueBuilder) -> Unit {
        override fun invoke(skin: QMUISkinValueBuilder) {
            skin.textColor(R.attr.wh_skin_support_color_08)
        }
    }
    object AccessorySkin: (QMUISkinValueBuilder) -> Unit {
        override fun invoke(skin: QMUISkinValueBuilder) {
            // The button takes both its background and its text color from theme attributes.
            skin.background(R.attr.wh_skin_support_color_00_with_alpha_01)
            skin.textColor(R.attr.wh_skin_support_color_17)
        }
    }

    object BlockBgSkin: (QMUISkinValueBuilder) -> Unit {
        override fun invoke(skin: QMUISkinValueBuilder) {
            skin.background(R.attr.wh_skin_support_color_block_bg_01)
        }
    }



}
