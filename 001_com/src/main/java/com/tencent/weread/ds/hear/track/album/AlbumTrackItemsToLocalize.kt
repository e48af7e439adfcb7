/*
 * Serializable wrapper for an optional TrackWithExtraTO list, which stays null when the field is
 * absent.
 */
package com.tencent.weread.ds.hear.track.album

import com.tencent.weread.ds.hear.track.TrackWithExtraTO
import kotlinx.serialization.Serializable

@Serializable
data class AlbumTrackItemsToLocalize(val trackList: List<TrackWithExtraTO>? = null)
