package com.tencent.wehear.service

import com.tencent.wehear.module.audio.ListenReporter
import org.koin.core.scope.Scope

/**
 * Forwards every argument unchanged and in order; ListenReporter is looked up from this Scope
 * on each call.
 */
suspend fun Scope.UpdateListenTimeInner(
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
    val listenReporter = get<ListenReporter>()
    listenReporter.updateAlbumListenTime(albumId, episodeId, episodeName, playMode, listenTime, success, contentType, lastCurTime, curTime)
}
