/*
 * Builds a loginQRCode scheme URL that carries the QR scope and the request code as a string, and
 * returns whatever the service's scheme matcher gives for it.
 */
package com.tencent.wehear.auth

import app.scheme.SchemeUrls

internal class LoginQrCoroutine(
    private val impl: AuthServiceImpl,
    private val scope: String,
    private val requestCode: Int
) {
    suspend operator fun invoke(): Any? {
        val builder = SchemeUrls.create("loginQRCode", false)
        builder.appendParam("login_qr_scope", scope)
        builder.params.put("login_qr_request_code", requestCode.toString())
        return impl.schemeMatcher.matches(builder.build())
    }
}
