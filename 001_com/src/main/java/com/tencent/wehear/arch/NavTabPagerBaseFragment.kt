/*
 * Base for nav-tab pager fragments that turns the start, restore and system-bar hooks into no-ops,
 * and getSchemeParts always reports null.
 */
package com.tencent.wehear.arch

import android.os.Bundle
import app.pagepanel.SystemBarStyle
import app.theme.SchemeHandler
import com.tencent.wehear.core.central.SchemeParts

abstract class NavTabPagerBaseFragment : WehearFragment(), SchemeHandler {
    override fun start() {
    }

    override fun onSystemUiInfoUpdated(systemUiInfo: SystemBarStyle) = Unit

    override fun restoreState(savedInstanceState: Bundle?) {
    }

    override fun getSchemeParts(): SchemeParts? {
        return null
    }
}
