/*
 * Bundles a nullable album, a track and that track's tag state into one holder.
 */
package app.album.track

import app.track.TrackTagState
import com.tencent.weread.ds.hear.track.TrackVO
import com.tencent.weread.ds.hear.track.album.AlbumVO

class AlbumTrackContext(val album:AlbumVO?, val track:TrackVO, val tagViewModel:TrackTagState){

}
