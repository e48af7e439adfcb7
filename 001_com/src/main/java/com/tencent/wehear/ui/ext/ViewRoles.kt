package com.tencent.wehear.ui.ext

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * Makes the view act as a button: clickable, focusable, and announced as a button by
 * accessibility services.
 */
fun View.button() {
    isClickable = true
    isFocusable = true
    accessibilityDelegate = object : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.className = Button::class.java.name
        }
    }
}

/**
 * Lets what lies behind the top bar show through: its background is drawn at alpha (0 to 1), and
 * its bottom divider only with showDivider.
 */
fun QMUITopBarLayout.transparent(alpha: Float, showDivider: Boolean) {
    setBackgroundAlpha((alpha.coerceIn(0f, 1f) * 255).toInt())
    setBottomDividerAlpha(if (showDivider) 255 else 0)
}
