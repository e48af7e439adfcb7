/*
 * Pushes each playback value, null included, into the activity's player bar when the bar exists.
 */
package com.tencent.wehear.arch

import com.tencent.wehear.service.GlobalBtnService

class PlayerNavStateUpdater(private val activity: PanelFragmentActivity) {

    fun update(value: GlobalBtnService.PlaybackInfo?) {
        activity.playerNavView?.updatePlayInfo(value)
    }
}
