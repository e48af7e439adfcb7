package app.track

/**
 * 用于获取 track 的相关信息
 */
interface TrackInfo {

    val createdAt: Long

    val updatedAt: Long

    val order: Int

    val isDeleted: Boolean

    val isPinned: Boolean

    val playCount: Long

    val duration: Long

    val title: String

    val author: String

    /**
     * Nullable, unlike the other properties, so callers must handle absence.
     */
    val type: Int?

    /**
     * When the track was last played, in seconds; 0 while no play is known.
     */
    val lastPlayTs: Long get() = 0L

    val rank: Int
}
