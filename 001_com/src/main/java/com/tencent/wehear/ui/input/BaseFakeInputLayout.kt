/*
 * Gives the comment input layout a skinned background for placeholder input bars.
 */
package com.tencent.wehear.ui.input

import android.content.Context
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.skin

abstract class BaseFakeInputLayout(
    context: Context
) : BaseCommentInputLayout(context) {

    init {
        skin {
            background(R.attr.wh_skin_support_color_bg_03)
        }
    }
}
