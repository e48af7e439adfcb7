package app.di2

/**
 * The track the audio service stopped on when its listening was limited, as the service's extras
 * name it; ids it lacked are empty.
 */
data class PlayTrackCommand(
    val playListType: String,
    val playListId: String,
    val albumId: String,
    val trackId: String,
)
