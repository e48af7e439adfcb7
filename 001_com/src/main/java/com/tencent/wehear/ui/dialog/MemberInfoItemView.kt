/*
 * Builds one row of member information: a 32dp box holding a 16dp icon on the left, and to its
 * right a text block with a bold main line above a smaller line that carries a trailing active
 * label and icon. The views are public properties, so callers set the texts and images after
 * construction. Text colors and the active icon's tint come from skin attributes. The box's
 * background is instead picked by hand from the skin manager's current skin, once when the box is
 * built and again through a listener tied to init and to window attach and detach.
 */
package com.tencent.wehear.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout

import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.tencent.wehear.R

import com.qmuiteam.qmui.kotlin.dip

import org.koin.core.context.GlobalContext

import com.qmuiteam.qmui.skin.QMUISkinManager

import com.qmuiteam.qmui.kotlin.skin

class MemberInfoItemView(context: Context): QMUIConstraintLayout(context) {

    val icon: AppCompatImageView = AppCompatImageView(context).apply {
        id = View.generateViewId()
        scaleType = ImageView.ScaleType.CENTER_INSIDE
    }
    /**
     * Resolved from Koin's global context while the view is being built, so Koin must already be
     * started with a QMUISkinManager definition or construction fails.
     */
    val skinManager: QMUISkinManager = GlobalContext.get().get()

    // Keeps the icon container's tint in line with the current skin.
    val skinChangeListener: QMUISkinManager.OnSkinChangeListener = QMUISkinManager.OnSkinChangeListener { _, _, _ ->
        if (skinManager.currentSkin == 2) {
            // Same two-way choice as in the container's initializer below; both places must change
            // together, or the color shown at first display will differ from the one shown after a
            // skin switch.
            container.setBackgroundColor(Color.parseColor("#14CCCCCC"))
        } else {
            container.setBackgroundColor(Color.parseColor("#14FF3C5A"))
        }
    }

    /**
     * The initializer sets the starting color itself because the listener only runs on a later
     * skin change. The listener above reads container only when it fires, which happens after
     * construction.
     */
    @SuppressLint("ResourceAsColor")
    val container = QMUIConstraintLayout(context).apply {
        id = View.generateViewId()
        radius = 360
        if (skinManager.currentSkin == 2) {
            setBackgroundColor(Color.parseColor("#14CCCCCC"))
        } else {
            setBackgroundColor(Color.parseColor("#14FF3C5A"))
        }
        addView(icon, ConstraintLayout.LayoutParams(dip(16), dip(16)).apply {
            q_2.c(this)
        })
    }

    val textContainer = QMUIConstraintLayout(context).apply {
        id = View.generateViewId()
    }

    val mainDoc = AppCompatTextView(context).apply {
        id = View.generateViewId()
        setTextSize(TypedValue.COMPLEX_UNIT_DIP,14f)
        typeface = Typeface.DEFAULT_BOLD
        skin {
            textColor(R.attr.wh_skin_support_color_00)
        }
    }

    val subDoc = AppCompatTextView(context).apply {
        id = View.generateViewId()
        setTextSize(TypedValue.COMPLEX_UNIT_DIP,12f)
        skin {
            textColor(R.attr.wh_skin_support_color_09)
        }
    }

    val activeText = AppCompatTextView(context).apply {
        id = View.generateViewId()
        setTextSize(TypedValue.COMPLEX_UNIT_DIP,12f)
        skin {
            textColor(R.attr.wh_skin_support_color_17)
        }
    }

    val activeIcon = AppCompatImageView(context).apply {
        id = View.generateViewId()
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        skin {
            tintColor(R.attr.wh_skin_support_color_17)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing before adding keeps the init registration, or one left from an earlier attach,
        // from being added a second time.
        skinManager.removeSkinChangeListener(skinChangeListener)
        skinManager.addSkinChangeListener(skinChangeListener)
    }

    /**
     * Removing the listener stops the skin manager holding this view after it leaves the window.
     * Registration happens in init and again on every attach.
     */
    public override fun onDetachedFromWindow() {
        skinManager.removeSkinChangeListener(skinChangeListener)
        super.onDetachedFromWindow()
    }

    init {
        // Runs after every property initializer, so container already exists whenever a skin
        // change calls the listener.
        skinManager.addSkinChangeListener(skinChangeListener)
        addView(container, ConstraintLayout.LayoutParams(dip(32), dip(32)).apply {
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            q_2.f(this)
        })
        // Width 0 lets the left and right constraints size the text block to the space between the
        // 12dp gap after the box and the parent's right edge.
        addView(textContainer, ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            leftToRight = container.id
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            leftMargin = dip(12)
            q_2.f(this)
        })

        // This bottomToTop and subDoc's topToBottom link the two lines into a vertical chain
        // between the top and bottom of textContainer.
        textContainer.addView(mainDoc, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToTop = subDoc.id
        })
        textContainer.addView(subDoc, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topToBottom = mainDoc.id
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            topMargin = context.dip(4)
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        })
        // Shares subDoc's top constraint and 4dp margin, so the label starts level with subDoc,
        // 1dp to its right.
        textContainer.addView(activeText, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            leftToRight = subDoc.id
            leftMargin = context.dip(1)
            topToBottom = mainDoc.id
            topMargin = context.dip(4)
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        })
        // Tying top and bottom to activeText centers the icon vertically on the label.
        textContainer.addView(activeIcon, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            leftToRight = activeText.id
            leftMargin = context.dip(1)
            topToTop = activeText.id
            bottomToBottom = activeText.id
        })

        setPadding(0, dip(20), 0, dip(20))
    }
}
