/*
 * Reuses the negative confirm sheet to ask whether to keep playing on a non-WIFI network, with
 * confirm relabeled to continue playing.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import com.tencent.wehear.R
import app.pagepanel.SchemeStackViewModel

class NotWifiPlayRemindSheet(context: Context, schemeFrameViewModel: SchemeStackViewModel): NegativeConfirmSheet(context, schemeFrameViewModel) {
    init {
        tips.text = "当前并非 WIFI 环境，是否继续播放"
        confirmBtn.text = context.resources.getString(R.string.continue_play)
    }
}
