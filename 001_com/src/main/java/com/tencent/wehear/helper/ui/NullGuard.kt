package com.tencent.wehear.helper.ui

import android.view.View

/** Null check on a view that an apply block goes on to configure. */
object NullGuard {
    /** Throws NullPointerException when view is null. */
    @JvmStatic
    fun setup(view: View?) {
        com.tencent.wehear.core.check.NullGuard.ensure(view)
    }
}
