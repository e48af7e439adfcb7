/*
 * Asks the login scope's ListenReporter to report listening progress, suspending until that
 * finishes.
 */
package com.tencent.wehear.service

import app.util2.CommonUtils
import com.tencent.wehear.module.audio.ListenReporter

suspend fun reportListenProgressCoroutine() {
    CommonUtils.runWithLoginScopeSuspend {
        it.get<ListenReporter>().reportProgress()
    }
}
