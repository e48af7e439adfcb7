/*
 * Casts the fragment to ChatFragment and launches its album launcher with an empty selection list
 * and a false flag.
 */
package com.tencent.wehear.reactnative.modules

import com.qmuiteam.qmui.arch.QMUIFragment
import com.tencent.wehear.business.chat.ChatFragment
import app.imageselect.ImageSelectInput

class JumpWithSessionPickerTask(
    val fragment: QMUIFragment
) {
    fun run() {
        (fragment as ChatFragment).albumLauncher.launch(ImageSelectInput(arrayListOf(), false))
    }
}
