/*
 * Resets the child back stack to the MineFragment entry, but only when started while resumed, and
 * reports the visible child's scheme only if that scheme names an action.
 */
package com.tencent.wehear.business.home.mine

import com.tencent.wehear.R
import com.tencent.wehear.arch.NavTabPagerSubNavFragment
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.core.central.SchemeParts

class MineNavFragment: NavTabPagerSubNavFragment() {

    override fun start() {
        if (!isResumed) {
            return
        }
        // Flag 0 keeps the MineFragment entry itself and pops only the entries above it.
        childFragmentManager.popBackStack(MineFragment::class.simpleName, 0)
    }

    override fun getSchemeParts(): SchemeParts? {
        val scheme = (childFragmentManager.findFragmentById(R.id.qmui_activity_fragment_container_id) as? WehearFragment)?.schemeInfo
        // A null or blank action yields null.
        return if (scheme?.action?.isBlank() == false) {
            scheme
        } else {
            null
        }
    }

    override fun getHashSchemeName() = "mine"
}
