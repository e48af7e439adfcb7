/*
 * Passes all nine listen-time arguments unchanged to UpdateListenTimeInner, run on the Scope that
 * runWithLoginScopeSuspend provides.
 */
package com.tencent.wehear.service

import app.util2.CommonUtils.Companion.runWithLoginScopeSuspend

suspend fun UpdateAlbumListenTime(
    albumId: String,
    episodeId: String,
    episodeName: String,
    playMode: String,
    listenTime: Long,
    success: Boolean,
    contentType: Int,
    lastCurTime: Long,
    curTime: Long,
) {
    runWithLoginScopeSuspend {
        // Positional order must match UpdateListenTimeInner's parameter list, since several
        // adjacent parameters share a type.
        it.UpdateListenTimeInner(albumId, episodeId, episodeName, playMode, listenTime, success, contentType, lastCurTime, curTime)
    }
}
