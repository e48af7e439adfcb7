package report

import app.audio2.PlaybackEventListener

/**
 * Where the playback event hook is kept. Nothing is reported while no listener is set.
 */
object EventReports {
    @JvmStatic
    @Volatile
    var reporter: PlaybackEventListener? = null
}
