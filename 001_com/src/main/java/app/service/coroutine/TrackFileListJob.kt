/*
 * Appends the absolute paths of cached audio files matching a filter built from the track id to
 * the caller's list. When the listing is null, the list is left unchanged and the result is null.
 */
package app.service.coroutine

import app.audio.fetch.AudioFileCache
import app.audio.fetch.TrackFileFilter

/**
 * 获取指定音轨的缓存文件路径列表
 * */
class TrackFileListJob(
    private val cacheService: AudioCache,
    private val trackId: String,
    private val filePaths: MutableList<String>,
) {
    suspend fun run(): Unit? = cacheService.context.run {
        AudioFileCache.getInstance(this).distDir.listFiles(
            TrackFileFilter(trackId, 0)
        )?.let {
            for (file in it) {
                filePaths.add(file.absolutePath)
            }
        }
    }
}
