package com.tencent.weread.component.sandbox

import android.os.Bundle
import ca.SkinManager
import com.qmuiteam.qmui.arch.QMUIFragmentActivity
import t9.RootFragment

/**
 * The entrance listing is this activity's root fragment.
 */
@RootFragment(SandBoxEntranceFragment::class)
open class SandBoxFragmentActivity : QMUIFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        g(SkinManager.skinOf(this))
    }
}
