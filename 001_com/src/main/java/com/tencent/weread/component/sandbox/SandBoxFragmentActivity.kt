package com.tencent.weread.component.sandbox

import android.os.Bundle
import com.qmuiteam.qmui.skin.QMUISkinManager as SkinManager
import com.qmuiteam.qmui.arch.QMUIFragmentActivity
import com.qmuiteam.qmui.arch.annotation.DefaultFirstFragment as RootFragment

/**
 * The entrance listing is this activity's root fragment.
 */
@RootFragment(SandBoxEntranceFragment::class)
open class SandBoxFragmentActivity : QMUIFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSkinManager(SkinManager.defaultInstance(this))
    }
}
