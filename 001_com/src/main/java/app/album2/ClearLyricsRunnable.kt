/*
 * When run, clears the fragment's pendingRunnable and only then calls onFinished on the given
 * callbacks.
 */
package app.album2

import com.tencent.wehear.business.album.LyricsPanelFragment
import album.download.SttPositionState

class ClearLyricsRunnable(
  private val fragment: LyricsPanelFragment,
  private val callbacks: SttPositionState,
) : Runnable {

  override fun run() {
    fragment.pendingRunnable = null
    callbacks.onFinished()
  }
}
