/*
 * Groups a play list's id, type, album id and timestamp.
 */
package app.audio.connect

class PlayListKey constructor(val playListId: String, val playListType: String, val albumId: String, val timestamp: Long)
