/*
 * Holds a serializable snapshot of one cache entry and converts it to and from VideoCacheInfo.
 * fromVideoCacheInfo builds a snapshot from a VideoCacheInfo, and buildVideoCacheInfo builds a new
 * VideoCacheInfo from the snapshot's videoUrl and stored fields. Neither conversion passes
 * cachedTs or quality across, and uniqueID is never copied but always derived from videoUrl.
 */
package com.tencent.wehear.audio.whcache.model

import com.tencent.wehear.media.cache.model.VideoCacheInfo
import kotlinx.serialization.Serializable

/**
 * 缓存信息
 */
@Serializable
data class VideoCacheInfoBackup(
    var videoUrl: String,//视频地址
    var videoType: Int = 0,//视频类型
    var cacheType: Int = 0,//缓存类型
    var albumId: String? = null,//播客ID
    var trackId: String? = null,//单集ID
    var cachedSize: Long = 0,//已缓存的m3u8大小
    var totalSize: Long = 0,//m3u8大小
    var cachedTs: Int = 0, //已缓存的Ts个数
    var totalTs: Int = 0,//Ts的总数
    var md5: String? = null,//md5
    var savePath: String? = null,//播放文件存储路径
    var localPort: Int = 0,//本地代理端口
    var isCompleted: Boolean = false, //是否完成
    var percent: Float = 0f,//已缓存百分比
    var speed: Float = 0f,// 缓存速度
    var tsLengthMap: MutableMap<Int, Long>? = null,// TS文件缓存长度
    var videoSegMap: LinkedHashMap<Long, Long>? = null,// 缓存区间
    val uniqueID: String = run {
        /**
         * Cuts videoUrl at the first "?dis_k=", so "a.mp3?dis_k=9" gives "a.mp3". No match (-1) or
         * a match at index 0 keeps the whole URL. The value is computed once at construction, so
         * later changes to videoUrl do not update it.
         */
        val n = videoUrl.indexOf("?dis_k=")
        if (n <= 0) videoUrl else videoUrl.substring(0, n)
    },//音频唯一ID
    var quality: Int = 0, //音质
){
    companion object {
        fun fromVideoCacheInfo(info: VideoCacheInfo): VideoCacheInfoBackup {
            // cachedTs is set to 0 instead of being read from info. quality keeps its default of
            // 0, and uniqueID is derived again from info.videoUrl.
            return VideoCacheInfoBackup(
                videoUrl = info.videoUrl,
                videoType = info.videoType,
                cacheType = info.cacheType,
                albumId = info.albumId,
                trackId = info.trackId,
                cachedSize = info.cachedSize,
                totalSize = info.totalSize,
                cachedTs = 0,
                totalTs = info.totalTs,
                md5 = info.md5,
                savePath = info.savePath,
                localPort = info.localPort,
                isCompleted = info.isCompleted,
                percent = info.percent,
                speed = info.speed,
                tsLengthMap = info.tsLengthMap,
                videoSegMap = info.videoSegMap
            )
        }
    }

    fun buildVideoCacheInfo(): VideoCacheInfo {
        // Only videoUrl goes to the constructor. The other fields are assigned afterwards, and
        // cachedTs, quality and uniqueID are not set.
        return VideoCacheInfo(videoUrl).apply {
            this.videoType = this@VideoCacheInfoBackup.videoType
            this.cacheType = this@VideoCacheInfoBackup.cacheType
            this.albumId = this@VideoCacheInfoBackup.albumId
            this.trackId = this@VideoCacheInfoBackup.trackId
            this.cachedSize = this@VideoCacheInfoBackup.cachedSize
            this.totalSize = this@VideoCacheInfoBackup.totalSize
            this.totalTs = this@VideoCacheInfoBackup.totalTs
            this.md5 = this@VideoCacheInfoBackup.md5
            this.savePath = this@VideoCacheInfoBackup.savePath
            this.localPort = this@VideoCacheInfoBackup.localPort
            this.percent = this@VideoCacheInfoBackup.percent
            this.speed = this@VideoCacheInfoBackup.speed
            this.tsLengthMap = this@VideoCacheInfoBackup.tsLengthMap
            this.videoSegMap = this@VideoCacheInfoBackup.videoSegMap
            this.isCompleted = this@VideoCacheInfoBackup.isCompleted
        }
    }

    // Accessor pair that reads and writes isCompleted.
    fun isComplete() = isCompleted

    fun setIsCompleted(isComplete: Boolean) {
        isCompleted = isComplete
    }

    override fun toString(): String {
        // Only the URL, type, status, sizes, counts and quality are printed. md5, the paths, the
        // port, the ids and both maps are left out.
        return "VideoCacheInfo[url=$videoUrl,type=$videoType,isCompleted=$isCompleted,cachedSize=$cachedSize,totalSize=$totalSize,cachedTs=$cachedTs,totalTs=$totalTs,quality=$quality,]"
    }

}
