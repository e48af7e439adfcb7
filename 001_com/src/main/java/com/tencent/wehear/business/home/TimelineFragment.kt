/*
 * React screen for the timeline scheme name; it exposes no scheme parts and does nothing when
 * asked to start or to restore state.
 */
package com.tencent.wehear.business.home

import android.os.Bundle
import com.tencent.wehear.core.central.SchemeParts
import com.tencent.wehear.reactnative.fragments.SimpleReactFragment
import app.theme.SchemeHandler

class TimelineFragment: SimpleReactFragment(), SchemeHandler {
    override fun getSchemeParts(): SchemeParts? {
        return null
    }

    override fun start() {
    }

    override fun restoreState(bundle: Bundle?) {
    }

    override fun getHashSchemeName(): String {
        return "timeline"
    }
}
