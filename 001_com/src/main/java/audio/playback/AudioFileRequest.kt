/*
 * Mutable description of one audio file to play: format, name, size, duration, optional expiry and
 * offset lists, looping and speed.
 */
package audio.playback

class AudioFileRequest(
    var audioFormat: String,
    var fileName: String,  // 文件名
    var fileSize: Long,    //文件大小，单位Byte
    var durationMs: Long,  //音频时长，单位ms
    var expireAt: Long = -1,    //过期时间，单位ms
    var chunkOffsets: List<Long>? = null,//段偏移数组
    var segmentOffsets: List<Long>? = null,//段偏移数组
    var looping: Boolean = false,
    var playbackSpeed: Float = 1.0f
)
