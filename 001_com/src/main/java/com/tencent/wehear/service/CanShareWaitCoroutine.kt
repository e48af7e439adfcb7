/*
 * Runs syvoDexCheck inside the login scope and passes its Boolean verdict to onResult.
 */
package com.tencent.wehear.service

import app.util2.CommonUtils

suspend fun canShareWait(onResult: (Boolean) -> Unit) {
    CommonUtils.runWithLoginScopeSuspend {
        it.syvoDexCheck(onResult)
    }
}
