/*
 * Casts the fragment to ChatFragment and opens its album picker; other fragment types throw
 * ClassCastException.
 */
package com.tencent.wehear.reactnative.modules

import com.qmuiteam.qmui.arch.QMUIFragment
import com.tencent.wehear.business.chat.ChatFragment

class JumpWithSessionTask(
    val fragment: QMUIFragment
) {
    fun run() {
        (fragment as ChatFragment).openAlbumPicker()
    }
}
