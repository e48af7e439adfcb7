/*
 * Holds the album, playlist and track ids for a playback request; only autoPlay can change after
 * construction.
 */
package app.di2

class PlaylistTrackParams(
  val albumId: String,
  val playlistType: String,
  val playlistId: String,
  val trackId: String,
  var autoPlay: Boolean = false
)
