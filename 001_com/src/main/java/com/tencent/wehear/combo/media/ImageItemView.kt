/*
 * Abstract full-size page for one media item. A zoomable PhotoView and an empty view share the
 * same bounds, and a bar with two buttons floats 34dp above the bottom edge. The empty view and
 * the bar both start GONE. The buttons read mediaInfo only when they are clicked, so subclasses
 * that fill the views in bindInfo must also assign mediaInfo, or every click does nothing.
 */
package com.tencent.wehear.combo.media

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout

import dimen.DimenUtils

import com.github.chrisbanes.photoview.PhotoView
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.widget.QMUIEmptyView

import com.qmuiteam.qmui.kotlin.onDebounceClick

abstract class ImageItemView(context: Context): QMUIConstraintLayout(context) {
    /**
     * Added after imageView with identical constraints, so when visible it covers the image.
     */
    val emptyView = QMUIEmptyView(context).apply {
        id = View.generateViewId()
        visibility = View.GONE
        setTitleColor(Color.WHITE)
    }

    val imageView = PhotoView(context).apply {
        id = View.generateViewId()
        visibility = View.VISIBLE
        // CENTER_INSIDE shrinks large images to fit but never enlarges small ones beyond their own
        // size.
        scaleType = ImageView.ScaleType.CENTER_INSIDE
    }

    val negativeButton = QMUIAlphaTextView(context).apply {
        id = View.generateViewId()
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        setSingleLine(true)
        ellipsize = TextUtils.TruncateAt.END
        text = "取消"
        typeface = Typeface.DEFAULT_BOLD
        setTextColor(Color.WHITE)
        // mediaInfo is read when the click happens, not when the button is built, so rebinding the
        // view to another item changes what is forwarded; while it is null the click is ignored.
        onDebounceClick {
            mediaInfo?.run {
                onNegativeClick(this)
            }
        }
    }

    val positiveButton = QMUIAlphaTextView(context).apply {
        id = View.generateViewId()
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        setSingleLine(true)
        ellipsize = TextUtils.TruncateAt.END
        text = "确定"
        typeface = Typeface.DEFAULT_BOLD
        setTextColor(Color.WHITE)
        onDebounceClick {
            mediaInfo?.run {
                onPositiveClick(this)
            }
        }
    }

    val operationLinearLayout = QMUILinearLayout(context).apply {
        id = View.generateViewId()
        visibility = View.GONE
        // Raises the bar above its siblings, so elevation on the image or empty view cannot draw
        // over it.
        z = 100f

        // Each button has WRAP_CONTENT width and weight 1, so the bar's spare width is split
        // evenly between them on top of their text widths; 52dp height matches the bar's own
        // height.
        addView(
            negativeButton,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DimenUtils.dpToPx(this, 52),
                1.0f
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
        )

        addView(
            positiveButton,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DimenUtils.dpToPx(this, 52),
                1.0f
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
        )
    }

    /**
     * Null until assigned; both button handlers skip their callbacks while it is null.
     */
    var mediaInfo: MediaItemInfo? = null

    /**
     * Default hooks do nothing, so a subclass overrides only the buttons it uses.
     */
    open fun onNegativeClick(mediaInfo: MediaItemInfo) {

    }

    open fun onPositiveClick(mediaInfo: MediaItemInfo) {

    }

    init {
        // A 0 by 0 size in ConstraintLayout means match-constraints, so the final size comes
        // entirely from the constraints set inside apply.
        addView(imageView, ConstraintLayout.LayoutParams(0, 0).apply {
            q_2.c(this)
        })

        addView(emptyView, ConstraintLayout.LayoutParams(0, 0).apply {
            q_2.c(this)
        })

        // Width 0 takes the horizontal extent from the constraints; the bottom edge is tied to the
        // parent with a 34dp gap.
        addView(operationLinearLayout, ConstraintLayout.LayoutParams(0, DimenUtils.dpToPx(this, 52)).apply {
            q_2.d(this)
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            bottomMargin = DimenUtils.dpToPx(this@ImageItemView, 34)
        })
    }

    abstract fun bindInfo(info: MediaItemInfo)
}
