/*
 * After a 200 ms pause, scrolls a track list to a chosen row once, on its first load only.
 */
package app.album2

import app.central.AppLoggers
import com.tencent.wehear.business.album.BaseTrackListFragment
import kotlinx.coroutines.delay

suspend fun scrollToTrack(fragment: BaseTrackListFragment) {
    delay(200)

    if (fragment.firstLoad) {
        fragment.firstLoad = false
        // A trackId argument wins when some track's author equals it. A missing argument, a null
        // track list or no match falls through to the chain below.
        val position = fragment.arguments?.getString("trackId")?.let { trackId ->
            fragment.tracks?.run {
                var index = -1
                for (x in this.indices) {
                    if (this[x].author == trackId) {
                        // found
                        index = x
                        break
                    }
                }
                AppLoggers.defaultLogger.i(fragment.TAG, "submitList: param $trackId, index $index")
                if (index > -1) index else null
            }
        } ?: fragment.playingPosition.let {
            if (it != -1) it else fragment.firstNewItemPosition.let {
                if (it != -1) it else fragment.lastPlayPosition.let {
                    if (it != -1) it else null
                }
            }
        }
        position?.apply {
            AppLoggers.defaultLogger.i(fragment.TAG, "submitList: fast scroll to $this")
            fragment.rootLayout.recyclerView.scrollToPosition(this)
        }
    }
}
