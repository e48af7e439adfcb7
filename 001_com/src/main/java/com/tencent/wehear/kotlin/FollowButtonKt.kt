package com.tencent.wehear.kotlin

import android.view.View

/** Touch styling shared by the follow button and the player's small buttons. */
object FollowButtonKt {
    /** Turns the view's touch feedback on or off. */
    @JvmStatic
    fun applyTouchStyle(view: View, enabled: Boolean) {
        view.applyTouchFeedback(enabled)
    }
}
