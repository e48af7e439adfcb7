/*
 * Nav tab for the explore page that names its scheme and passes up the scheme info of the fragment
 * currently shown in its container.
 */
package com.tencent.wehear.business.home

import com.tencent.wehear.R
import com.tencent.wehear.arch.NavTabPagerSubNavFragment
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.core.central.SchemeParts

class ExploreNavFragment: NavTabPagerSubNavFragment() {
    override fun getHashSchemeName(): String {
        return "explore"
    }

    override fun getSchemeParts(): SchemeParts? {
        // Returns the child's parts only when the child is a WehearFragment with a non-blank
        // action; otherwise returns null.
        val child = childFragmentManager.findFragmentById(R.id.qmui_activity_fragment_container_id)
        if (child is WehearFragment) {
            val parts = child.schemeInfo
            val action = parts?.action
            if (!action.isNullOrBlank()) {
                return parts
            }
        }
        return null
    }

    override fun start() {
        if (!isResumed) {
            return
        }
        // Only when resumed, pops back to the entry named after ExploreFragment; flag 0 keeps that
        // entry on the stack.
        childFragmentManager.popBackStack(ExploreFragment::class.simpleName, 0)
    }
}
