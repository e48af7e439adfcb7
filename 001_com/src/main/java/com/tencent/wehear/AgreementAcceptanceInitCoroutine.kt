/*
 * Waits 50 ms, then tells the launcher's privacy service the agreement was accepted.
 */
package com.tencent.wehear

import kotlinx.coroutines.delay

suspend fun AgreementAcceptanceInitCoroutine(activity: LauncherActivity) {
    delay(50)
    activity.privacyService.initialAfterUserAgreementAcceptance(true)
}
