package com.tencent.wehear.media.cache.model

/**
 * Cache state of one media url: what is cached of it, where, and how far.
 */
class VideoCacheInfo(var videoUrl: String) {
    var videoType: Int = 0
    var cacheType: Int = 0
    var albumId: String? = null
    var trackId: String? = null
    var cachedSize: Long = 0
    var totalSize: Long = 0
    var totalTs: Int = 0
    var md5: String? = null
    var savePath: String? = null
    var localPort: Int = 0
    var isCompleted: Boolean = false
    var percent: Float = 0f
    var speed: Float = 0f
    var tsLengthMap: MutableMap<Int, Long>? = null
    var videoSegMap: LinkedHashMap<Long, Long>? = null
}
