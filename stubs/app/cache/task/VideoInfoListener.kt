// Stand-in for the audio cache engine's info callback (the whcache proxy, an outside SDK not in this tree; see
// VideoInfoRequester).
package app.cache.task

import com.tencent.wehear.audio.whcache.model.VideoCacheInfoBackup

/** Receives the cache info of an audio address once it is known. */
fun interface VideoInfoListener {
    fun onVideoInfo(info: VideoCacheInfoBackup)
}
