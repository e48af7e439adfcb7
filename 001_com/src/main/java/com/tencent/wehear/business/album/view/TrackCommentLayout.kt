/*
 * A BaseCommentLayout whose only addition is a skinned background taken from the lin_app_2
 * attribute.
 */
package com.tencent.wehear.business.album.view

import android.app.Activity
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.skin

class TrackCommentLayout(activity: Activity) : BaseCommentLayout(activity) {
    init {
        skin(false) {
            background(R.attr.lin_app_2)
        }
    }
}
