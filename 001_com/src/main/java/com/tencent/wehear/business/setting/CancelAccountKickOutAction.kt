package com.tencent.wehear.business.setting

import app.central.AppLoggers
import app.scheme.SchemeUrls
import kotlin.coroutines.cancellation.CancellationException

class CancelAccountKickOutAction(private val fragment: CancelAccountFragment): Action() {
    override suspend fun run() {
        try {
            // If the sync throws, the error is logged and login is still opened.
            fragment.authService.logout(false)
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            AppLoggers.logger.e(fragment.TAG, "kick out failed: ", t)
        }
        fragment.schemeHandler.matches(SchemeUrls.create("login", false).build())
    }
}
