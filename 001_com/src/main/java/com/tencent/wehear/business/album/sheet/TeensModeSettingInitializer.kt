/*
 * When invoked, fetches SchemeMatcher from the Koin global context and matches a built
 * settingTeensMode scheme URL.
 */
package com.tencent.wehear.business.album.sheet

import org.koin.core.context.GlobalContext
import app.central.SchemeMatcher
import app.scheme.SchemeUrls

object TeensModeSettingInitializer : () -> Unit {
    override fun invoke() {
        // GlobalContext.get() throws if Koin was not started.
        val levelDbOps = GlobalContext.get().get<SchemeMatcher>()
        levelDbOps.matches(SchemeUrls.create("settingTeensMode", true).build())
    }
}
