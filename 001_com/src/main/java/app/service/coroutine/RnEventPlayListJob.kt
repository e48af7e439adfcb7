/*
 * Syncs the tracks of the album named by targetKey through AlbumService.
 */
package app.service.coroutine

import app.album.AlbumService

/**
 * 处理 RN 事件时同步专辑内音轨的任务
 * */
class RnEventPlayListJob(private val targetKey: String) {
    suspend fun run() {
        AlbumService.syncTracksInAlbum(targetKey)
    }
}
