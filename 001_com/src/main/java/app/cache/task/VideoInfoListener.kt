package app.cache.task

import com.tencent.wehear.audio.whcache.model.VideoCacheInfoBackup

/** Receives the cache info of an audio address once it is known. */
fun interface VideoInfoListener {
    fun onVideoInfo(info: VideoCacheInfoBackup)
}
