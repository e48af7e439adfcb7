/*
 * Calls fetchTrackSTT and reports true once it returns without throwing.
 */
package com.tencent.wehear.service

suspend fun AlbumLocalService.loadTtsInfoInner(albumTrackId: String): Boolean {
    fetchTrackSTT(albumTrackId)
    return true
}
