/*
 * Periodically saves the proxy's listen-time and play-record maps. It calls flushLossRecords once,
 * pauses five minutes, then every five minutes copies both maps into a record keyed by the account
 * vid until the scope stops. Each copy holds the proxy's monitor, the same lock
 * PendingDataFlushOnConnect holds while it drains those maps, so the two never interleave.
 */
package app.audio

import com.tencent.wehear.module.audio.AlbumListenInfo
import com.tencent.wehear.module.audio.SelveViaProxy
import com.tencent.wehear.module.audio.KVLossInfo
import com.tencent.wehear.module.audio.PlayRecord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import app.writeKV
import java.util.concurrent.TimeUnit

internal class LossDataWriteBackTask(
    private val coroutineScope: CoroutineScope,
    private val selveViaProxy: SelveViaProxy
) {

    suspend fun run() {
        selveViaProxy.flushLossRecords()
        if (!coroutineScope.isActive) {
            return
        }
        delay(TimeUnit.MINUTES.toMillis(5))

        flushLossDataLoop()
    }

    private suspend fun flushLossDataLoop() {
        while (true) {
            // Without an account nothing is written that round, but the loop still waits and tries
            // again.
            val account = selveViaProxy.getAccount()
            if (account != null) {
                synchronized(selveViaProxy) {
                    val lossRecord = KVLossInfo(account.vid)
                    run {
                        val playTimes = mutableListOf<AlbumListenInfo>()
                        // The values are copied into new lists, so later changes to the live maps
                        // do not alter this record.
                        playTimes.addAll(selveViaProxy.albumListenInfos.values)
                        lossRecord.setLossAlbumListenTime(playTimes)
                        val playRecords = mutableListOf<PlayRecord>()
                        playRecords.addAll(selveViaProxy.playRecords.values)
                        lossRecord.setLossPlayRecord(playRecords)
                        writeKV(lossRecord, false)
                    }
                }
            }
            // This is checked after the write, so a round already under way still stores its copy.
            if (!coroutineScope.isActive) {
                break
            }
            delay(TimeUnit.MINUTES.toMillis(5))
        }
    }
}
