/*
 * Hosts the browser, opening `SandBoxEntranceFragment` first, and sets the default skin manager
 * once the base activity is created.
 */
package com.tencent.weread.component.sandbox

import android.os.Bundle
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.arch.QMUIFragmentActivity
import com.qmuiteam.qmui.arch.annotation.DefaultFirstFragment

@DefaultFirstFragment(SandBoxEntranceFragment::class)
open class SandBoxFragmentActivity : QMUIFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSkinManager(QMUISkinManager.defaultInstance(this))
    }
}
