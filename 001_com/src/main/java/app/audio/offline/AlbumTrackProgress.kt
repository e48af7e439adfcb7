/*
 * Bus event giving one album track's progress, marked backPressureDrop false.
 */
package app.audio.offline

import app.bus.EventSubscriber

@EventSubscriber(backPressureDrop = false)
class AlbumTrackProgress(val albumId: String, val trackId: String, val progress: Float)
