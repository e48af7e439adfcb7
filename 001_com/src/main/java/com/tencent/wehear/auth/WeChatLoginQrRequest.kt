/*
 * Builds the loginQRCode scheme URL with the requested scope and tests it against the scheme
 * matcher.
 */
package com.tencent.wehear.auth

import app.di2.DeepLinkUtils
import app.scheme.SchemeUrls

fun AuthServiceImpl.weChatLoginQrRequest(scope: String): Any? {
    return schemeMatcher.matches(
        SchemeUrls.create("loginQRCode", true).apply {
            addParam("login_qr_scope", scope)
            val redirectScheme = DeepLinkUtils.lastScheme
            // Only a known last scheme adds the redirect and relogin params.
            if (redirectScheme != null) {
                addParam("redirect_scheme", redirectScheme)
                params["is_relogin"] = "1"
            }
        }.build()
    )
}
