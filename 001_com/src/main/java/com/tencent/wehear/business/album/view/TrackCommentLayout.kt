package com.tencent.wehear.business.album.view

import android.app.Activity
import com.tencent.wehear.R

class TrackCommentLayout(activity: Activity) : BaseCommentLayout(activity) {
    init {
        // Replaces the base layout's background with the lin_app_2 skin attribute.
        g.g.a.m.d.h(this, false) {
            it.c(R.attr.lin_app_2)
        }
    }
}
