/*
 * Stacks a cover and its blur layers inside one QMUI constraint layout. wrapLayout holds a
 * BasicCoverView with a half-transparent WHBlurHashImageView above it, and a BlurView built from
 * wrapLayout is added over both. Every child uses 0×0 constraint params aligned to all four parent
 * edges, so all layers fill the same area. The order of the addView calls sets the drawing order.
 */
package com.tencent.wehear.reactnative.view

import android.content.Context
import com.qmuiteam.qmui.kotlin.alignParent4
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.tencent.wehear.combo.blur.BlurView
import com.tencent.wehear.ui.cover.BasicCoverView
import app.text2.IconSize

class WHAlbumCoverWithBlurView(context: Context) : QMUIConstraintLayout(context) {

    val wrapLayout = QMUIConstraintLayout(context)
    val coverView = BasicCoverView(context, IconSize.Size100)
    /**
     * Half alpha lets the cover underneath show through the blurhash layer.
     */
    val blurHashImageView = WHBlurHashImageView(context).apply {
        alpha = 0.5f
    }
    val coverBlurView = BlurView(wrapLayout)

    init {
        addView(wrapLayout, ConstraintLayout.LayoutParams(0, 0).apply { alignParent4() })
        wrapLayout.addView(coverView, ConstraintLayout.LayoutParams(0, 0).apply { alignParent4() })
        wrapLayout.addView(blurHashImageView, ConstraintLayout.LayoutParams(0, 0).apply { alignParent4() })

        // Added after wrapLayout, so the blur layer draws on top of the cover and the blurhash.
        addView(coverBlurView, ConstraintLayout.LayoutParams(0, 0).apply { alignParent4() })
    }
}
