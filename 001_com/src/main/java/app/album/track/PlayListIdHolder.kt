/*
 * Wraps a single play list id string in its own type.
 */
package app.album.track

class PlayListIdHolder(val playListId: String)
