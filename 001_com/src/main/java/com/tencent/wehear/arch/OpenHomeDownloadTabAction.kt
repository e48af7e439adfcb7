/*
 * Builds a home-page scheme for tab 1 with the download sub-tab and passes it to the global scheme
 * matcher.
 */
package com.tencent.wehear.arch

import app.central.SchemeMatcher
import app.scheme.SchemeUrls
import org.koin.core.context.GlobalContext

val OpenHomeDownloadTabAction = {
    GlobalContext.get().get<SchemeMatcher>().run {
        matches(SchemeUrls.create("home", false).apply { put("tab", 1); put("subTab", "download") }.build())
    }
    Unit
}
