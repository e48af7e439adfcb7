package app.album2

import com.qmuiteam.qmui.arch.effect.Effect

/**
 * Carries the play list, type, track and album ids as an `Effect`.
 */
internal class TrackRouteArgs(
    val playListId: String,
    val type: String,
    val trackId: String,
    val albumId: String
) : Effect()
