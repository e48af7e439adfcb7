package com.tencent.wehear.reactnative.modules

import android.content.Context
import com.qmuiteam.qmui.arch.QMUIFragment as a_2
import com.tencent.wehear.arch.WehearFragment
import app.login.listeners.showLoginSheet

fun a_2.showNeedLoginForFreeSecBottomSheet(context: Context, bonus: Boolean) {
    // Does nothing unless the fragment is resumed. The cast throws if the receiver is not a
    // WehearFragment.
    if (!(this as WehearFragment).isResumed) return
    showLoginSheet(
        context = context,
        needBonus = bonus,
        viewModel = (this as WehearFragment).schemeFrameViewModel,
    )
}
