/*
 * Shows the login bottom sheet with the bonus flag passed through, but only while the fragment is
 * resumed.
 */
package com.tencent.wehear.reactnative.modules

import android.content.Context
import com.qmuiteam.qmui.arch.QMUIFragment
import com.tencent.wehear.arch.WehearFragment
import app.login.listeners.showLoginSheet

fun QMUIFragment.showNeedLoginForFreeSecBottomSheet(context: Context, bonus: Boolean) {
    // The cast throws if this fragment is not a WehearFragment.
    if (!(this as WehearFragment).isResumed) return
    showLoginSheet(
        context = context,
        needBonus = bonus,
        viewModel = (this as WehearFragment).schemeFrameViewModel,
    )
}
