/*
 * Saves an album's last listen time through AlbumLocalService inside the login scope, switching to
 * the login session's coroutine context for the write.
 */
package com.tencent.wehear.service

import app.requireLoginSession
import app.service.coroutine.saveAlbumLastListenTimeCoroutine as saveLastListenTime
import app.util2.CommonUtils
import kotlinx.coroutines.withContext

suspend fun saveAlbumLastListenTimeCoroutine(
    albumId: String?
) {
    CommonUtils.runWithLoginScopeSuspend {
        val service = it.get<AlbumLocalService>()
        // A null albumId skips the save, though the service is still resolved from the scope
        // first.
        albumId?.let { albumId ->
            withContext(requireLoginSession().coroutineContext) {
                service.saveLastListenTime(albumId)
            }
        }
    }
}
