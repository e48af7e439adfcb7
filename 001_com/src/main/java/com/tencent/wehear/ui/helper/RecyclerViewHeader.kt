package com.tencent.wehear.ui.helper

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the list's first row just below [header], which lies over the list's top: the list's top
 * padding follows the header's height, and the rows scroll on under it. With
 * [applySystemBottomInsets], the bottom padding also keeps the last row above the navigation bar.
 */
fun RecyclerView.attachHeader(header: View, applySystemBottomInsets: Boolean = true) {
    clipToPadding = false
    header.addOnLayoutChangeListener { v, _, top, _, bottom, _, oldTop, _, oldBottom ->
        if (bottom - top != oldBottom - oldTop || paddingTop != v.height) {
            setPadding(paddingLeft, v.height, paddingRight, paddingBottom)
        }
    }
    if (applySystemBottomInsets) {
        ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
            val bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bottomInset)
            insets
        }
    }
}
