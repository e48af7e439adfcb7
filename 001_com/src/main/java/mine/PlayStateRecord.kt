package mine

import com.tencent.wehear.reactnative.WHPlayerStatus

/** The last play state sent to React Native, kept to resend it once the player stops. */
class PlayStateRecord(
    var albumId: String,
    var trackId: String,
    var elapsedTime: Long,
    var duration: Long,
    var lyric: String?,
    var status: WHPlayerStatus,
    var playListId: String,
    var playListType: String
)
