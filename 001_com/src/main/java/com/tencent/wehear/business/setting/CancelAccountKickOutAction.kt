package com.tencent.wehear.business.setting

import app.central.AppLoggers
import app.scheme.SchemeUrls

class CancelAccountKickOutAction(private val fragment: CancelAccountFragment): Action() {
    override suspend fun run() {
        try {
            // If the sync throws, login is never opened; the error is only logged.
            fragment.authService.logout(false)
            fragment.schemeHandler.matches(SchemeUrls.create("login", false).build())
        } catch (t: Throwable) {
            AppLoggers.logger.e(fragment.TAG, "kick out failed: ", t)
        }
    }
}
