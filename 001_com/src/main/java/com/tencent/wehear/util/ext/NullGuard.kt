package com.tencent.wehear.util.ext

import android.view.View

/** Null checks on views that an apply block goes on to style. */
object NullGuard {
    /** Throws NullPointerException when view is null. */
    @JvmStatic
    fun applyViewStyle(view: View?) {
        com.tencent.wehear.core.check.NullGuard.ensure(view)
    }

    /** Throws NullPointerException when button is null. */
    @JvmStatic
    fun applyButtonStyle(button: View?) {
        com.tencent.wehear.core.check.NullGuard.ensure(button)
    }
}
