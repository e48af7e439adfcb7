/*
 * Passes a QR-code login agreement scheme URL, with its requested scopes, to the fragment's scheme
 * handler.
 */
package com.tencent.wehear.business.login

import app.scheme.SchemeUrls

class LoginQrCodeAction(private val fragment: LoginFragment): () -> Unit {
    override fun invoke() {
        fragment.schemeHandler.matches(SchemeUrls.agreement("loginQRCode", false, "login_qr_scope", "snsapi_userinfo,snsapi_friend"))
    }

}
