/*
 * Base activity that shows permission hints in an overlay that subclasses create. The first
 * showPermissionTip call creates the overlay, caches it and attaches it to the root view. Later
 * calls reuse it, and each message is shown in a coroutine from the activity's scope.
 */
package com.tencent.wehear.combo.arch

import com.qmuiteam.qmui.arch.QMUIFragmentActivity
import app.overlay.ViewOverlay
import util.FragmentScopes
import kotlinx.coroutines.launch

abstract class ComboFragmentActivity : QMUIFragmentActivity() {
    @JvmField var permissionTipView: ViewOverlay? = null

    abstract fun createPermissionTipView(): ViewOverlay

    fun showPermissionTip(text: String) {
        val inst = permissionTipView ?: run {
            val view = createPermissionTipView()
            permissionTipView = view
            view.attach(rootView)
            view
        }
        FragmentScopes.scopeOf(this).launch {
            inst.showMessage(text)
        }
    }
}
