/*
 * Wraps a target object b and a selector a, and on run() casts b to the type that a selects and
 * performs one UI or player step on it: expanding a panel, finishing a player's prepare step,
 * showing a track header's second author view, scrolling a list to the top, or resizing emoji
 * pages. Any a other than 11, 13, 15 or 16 takes the emoji panel branch, so a mismatched b throws
 * ClassCastException.
 */
package androidx.activity

import android.view.View
import app.getLogger2
import audio.player.AudioPlayer2
import audio.player.PreparedCoroutine
import com.tencent.wehear.arch.PanelFragmentActivity
import com.tencent.wehear.business.album.TrackHeaderView
import com.tencent.wehear.business.home.subscribe.SubscribeFragment
import com.tencent.weread.component.emoji.view.EmojiPanel
import kotlinx.coroutines.launch
import player.core.PlayerImpl

class UiRunnable(@JvmField val b: Any, @JvmField val a: Int) : Runnable {
    override fun run() {
        // Only the kinds the code builds are kept (11 PanelFragmentActivity, 13 PlaybackInfoForwarder,
        // 15 TrackHeaderView, 16 RecorderStateObserver); the others were built by nothing and named
        // classes and members that exist nowhere.
        when (a) {
            11 -> (b as PanelFragmentActivity).rootLayout.coordinator.setToExpanded(true)

            13 -> {
                b as PlayerImpl
                val listener = b.onPreparedListener
                // With no prepared listener set, the runnable does nothing.
                if (listener != null) {
                    getLogger2().e("BasePlayerImpl", "notifyOnPrepared mOnPreparedListener!=null")
                    val player: AudioPlayer2 = listener.inner
                    player.report { it.onPrepared(player) }
                    val tag = "WHPlayer"
                    getLogger2().e(tag, ("WHPlayer " + player.hashCode() + " onPrepared()") + ", " + Thread.currentThread() + " mSeekPosition:" + player.seekPosition)
                    // A player in state 3 is paused right after prepare; any other state gets
                    // speed, volume and a new play-time job.
                    if (player.state == 3) {
                        player.pause()
                    } else {
                        val mediaPlayer = player.engine?.player
                        // If the engine or its player is null, the speed is not set and only an
                        // error is logged.
                        if (mediaPlayer != null) {
                            mediaPlayer.setSpeed(player.playbackSpeed)
                        } else {
                            getLogger2().e(tag, "mMediaPlayer is null")
                        }
                        // The old job is cancelled before the new launch, so playTimeJob keeps
                        // only the latest PreparedCoroutine.
                        player.playTimeJob?.cancel(null)
                        player.setVolume(player.volumeRange.first, player.volumeRange.second)
                        player.playTimeJob = player.scope.launch { PreparedCoroutine(player).run() }
                    }
                }
            }

            15 -> {
                b as TrackHeaderView

                b.authorView2.visibility = View.VISIBLE
                b.authorView.visibility = View.GONE
                b.setMiddleHidden(true)
                b.middleView.visibility = View.GONE
            }

            16 -> (b as SubscribeFragment).rootLayout.recyclerView.smoothScrollToPosition(0)

            else -> {
                // Page count comes from the pager's current size, which is zero before layout.
                b as EmojiPanel
                b.updatePageCount(b.viewPager.width, b.viewPager.height)
            }
        }
    }
}
