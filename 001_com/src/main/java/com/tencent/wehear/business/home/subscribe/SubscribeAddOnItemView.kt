/*
 * Builds a square tile that shows an add icon on a rounded, faintly tinted background. Each
 * constructor runs the same setup after its super call: it creates an image view, gives it a
 * skin-aware background, then adds it to this layout with constraints that keep it square. The
 * setup is copied three times, so any change to the tile must be made in all three constructors.
 */
package com.tencent.wehear.business.home.subscribe

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.util.QMUIColorHelper
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.skin.IQMUISkinApplyListener
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.util.QMUIResHelper

class SubscribeAddOnItemView : QMUIConstraintLayout {

    /**
     * Used when the view is created from code, with no XML attributes.
     */
    constructor(context: Context) : super(context) {
        val imageView = AppCompatImageView(context).apply {
            id = View.generateViewId()
            // The drawable is kept in a local so the skin listener below recolors this same
            // instance instead of building a new background.
            val drawable = GradientDrawable().apply {
                cornerRadius = dip(8).toFloat()
                // The skin color's alpha is set to 0.04 of full, about 10 out of 255, so the tile
                // shows only a faint wash of that color.
                setColor(QMUIColorHelper.setColorAlpha(QMUIResHelper.getAttrColor(context, R.attr.wh_skin_support_color_00), 0.04f))
            }
            background = drawable
            // re-tints the rounded background whenever the skin changes
            setTag(R.id.qmui_skin_apply_listener, IQMUISkinApplyListener { _, _, theme ->
                drawable.setColor(QMUIColorHelper.setColorAlpha(QMUIResHelper.getAttrColor(theme, R.attr.wh_skin_support_color_00), 0.04f))
            })
            setImageResource(R.drawable.icon_subscribe_add)
            // CENTER_INSIDE shrinks the icon only if it is larger than the tile and never enlarges
            // it, so the icon keeps its own size and stays centered.
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        // The tile dims when disabled but keeps its alpha while pressed.
        setChangeAlphaWhenDisable(true)
        setChangeAlphaWhenPress(false)
        // Zero width and height let the constraints decide the size, and the 1:1 ratio below ties
        // the two sides together so the tile stays square.
        addView(imageView, ConstraintLayout.LayoutParams(0, 0).apply {
            // 0 is the parent id, so the image's top is pinned to this layout's top.
            topToTop = 0
            q_2.d(this)
            dimensionRatio = "1:1"
        })
    }

    /**
     * Inflation path from XML; the attributes reach only the superclass, and the tile's own setup
     * does not read them.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        val imageView = AppCompatImageView(context).apply {
            id = View.generateViewId()
            val drawable = GradientDrawable().apply {
                cornerRadius = dip(8).toFloat()
                setColor(QMUIColorHelper.setColorAlpha(QMUIResHelper.getAttrColor(context, R.attr.wh_skin_support_color_00), 0.04f))
            }
            background = drawable
            // re-tints the rounded background whenever the skin changes
            setTag(R.id.qmui_skin_apply_listener, IQMUISkinApplyListener { _, _, theme ->
                drawable.setColor(QMUIColorHelper.setColorAlpha(QMUIResHelper.getAttrColor(theme, R.attr.wh_skin_support_color_00), 0.04f))
            })
            setImageResource(R.drawable.icon_subscribe_add)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        setChangeAlphaWhenDisable(true)
        setChangeAlphaWhenPress(false)
        addView(imageView, ConstraintLayout.LayoutParams(0, 0).apply {
            topToTop = 0
            q_2.d(this)
            dimensionRatio = "1:1"
        })
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        val imageView = AppCompatImageView(context).apply {
            id = View.generateViewId()
            val drawable = GradientDrawable().apply {
                cornerRadius = dip(8).toFloat()
                setColor(QMUIColorHelper.setColorAlpha(QMUIResHelper.getAttrColor(context, R.attr.wh_skin_support_color_00), 0.04f))
            }
            background = drawable
            // re-tints the rounded background whenever the skin changes
            setTag(R.id.qmui_skin_apply_listener, IQMUISkinApplyListener { _, _, theme ->
                drawable.setColor(QMUIColorHelper.setColorAlpha(QMUIResHelper.getAttrColor(theme, R.attr.wh_skin_support_color_00), 0.04f))
            })
            setImageResource(R.drawable.icon_subscribe_add)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        setChangeAlphaWhenDisable(true)
        setChangeAlphaWhenPress(false)
        addView(imageView, ConstraintLayout.LayoutParams(0, 0).apply {
            topToTop = 0
            q_2.d(this)
            dimensionRatio = "1:1"
        })
    }
}
