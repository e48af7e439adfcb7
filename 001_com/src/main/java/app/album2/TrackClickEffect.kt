package app.album2

import com.qmuiteam.qmui.arch.effect.Effect

/**
 * Sent by a track list when a track is tapped: the album page plays [trackId] of the list
 * ([albumId], [sourceId]); [isOffset] tells whether the tapped row was an offset entry.
 */
class TrackClickEffect(
    val albumId: String,
    val sourceId: String,
    val trackId: String,
    val isOffset: Boolean
) : Effect()
