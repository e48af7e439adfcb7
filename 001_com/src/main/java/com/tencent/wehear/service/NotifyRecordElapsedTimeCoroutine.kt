/*
 * Sends an elapsed-time record for a key into the login scope, where notifyRecordElapsedTimeInner
 * publishes it.
 */
package com.tencent.wehear.service

import app.util2.CommonUtils

suspend fun notifyRecordElapsedTime(
    key: String,
    elapsedTime: Long
) {
    CommonUtils.runWithLoginScopeSuspend {
        it.notifyRecordElapsedTimeInner(key = key, elapsedTime = elapsedTime)
    }
}
