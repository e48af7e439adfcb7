/*
 * Bundles an album, a track, a track list and a user-cancel flag to decide whether progress is
 * shown.
 */
package com.tencent.wehear.api.proto

import com.tencent.weread.ds.hear.track.TrackVO
import com.tencent.weread.ds.hear.track.album.AlbumVO
import hear.tracklist.TrackListVO

public class AlbumCloudProgressInfo(
    public var album: AlbumVO?,
    public var track: TrackVO?,
    public var trackListVO: TrackListVO?,
    public var userCancel: Boolean,
) {

    /**
     * Returns true only if the user has not cancelled, the track title is non-blank, and the album
     * name or the track-list id is non-blank, with null counting as blank.
     */
    public fun isVisible(): Boolean {
        return (!userCancel
                && !(album?.info?.name?.isBlank() ?: true
                        && trackListVO?.id?.isBlank() ?: true)
                && !(track?.info?.title?.isBlank() ?: true))
    }
}
