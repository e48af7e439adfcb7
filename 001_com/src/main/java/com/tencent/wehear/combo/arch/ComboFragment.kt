/*
 * Base fragment that takes a unique id from a shared counter and owns a storage-permission
 * launcher whose result is posted on the event bus, tagged with that id.
 */
package com.tencent.wehear.combo.arch

import app.activity.MultiPermissionLauncher
import app.bus.EventBus
import app.central.SlotCleaner
import com.qmuiteam.qmui.arch.QMUIFragment
import app.overlay.ToggleState

abstract class ComboFragment : QMUIFragment() {
    val uniqueId = SlotCleaner.idCounter++

    val writeStoragePermission =
        MultiPermissionLauncher(
            this,
            "用于保存图片以及下载音频节目到本地",
            { EventBus.post(ToggleState(uniqueId, it)) }
        )
}
