/*
 * Runs the track-progress sync inside the login scope supplied by the utility and passes that
 * scope on to the fetcher.
 */
package com.tencent.wehear.service

import app.util2.CommonUtils

class TrackListCoroutine(val type: String, val id: String) {
    suspend fun run() {
        CommonUtils.runWithLoginScopeSuspend { scope ->
            val trackListFetchCoroutine = TrackListFetchCoroutine(type, id)
            trackListFetchCoroutine.run(scope)
        }
    }
}
