package mine

import android.os.SystemClock

/**
 * The time wallet's countdown: [remainSec] as the server last gave it, [playedTime] ms already
 * counted against it and, while playing, [startTime] (elapsedRealtime) when the open run began.
 */
class TimeWalletState(
    val remainSec: Long,
    val todayListenSec: Long,
    val isPlaying: Boolean,
    val playedTime: Long,
    val startTime: Long,
    val currentPlayPayType: Long,
    val walletType: Long
) {
    /** The time left now, in ms, never below 0. */
    fun remainTime(): Long {
        val openRun = if (isPlaying && startTime > 0L && currentPlayPayType != 1L) SystemClock.elapsedRealtime() - startTime else 0L
        return (remainSec * 1000 - playedTime - openRun).coerceAtLeast(0L)
    }
}
