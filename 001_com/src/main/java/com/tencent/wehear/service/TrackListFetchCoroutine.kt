/*
 * Gets the album local service from the given Koin scope and asks it to sync track progress if
 * needed.
 */
package com.tencent.wehear.service

import org.koin.core.scope.Scope

class TrackListFetchCoroutine(private val type: String, private val id: String) {
    suspend fun run(scope: Scope): Any? {
        val albumLocalService = scope.get<AlbumLocalService>()
        return albumLocalService.syncTracksProgressIfNeeded(id, type)
    }
}
