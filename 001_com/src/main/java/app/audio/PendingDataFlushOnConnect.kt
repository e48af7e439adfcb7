/*
 * Sends the proxy's buffered play records and listen times to its origin once an origin exists,
 * and keeps whatever fails for a later call. The whole drain runs under the proxy's monitor, which
 * LossDataWriteBackTask also takes when it snapshots the same maps. Each map is swapped for an
 * empty one before sending, so successful entries leave with the old map.
 */
package app.audio

import com.tencent.wehear.module.audio.AlbumListenInfo
import com.tencent.wehear.module.audio.SelveViaProxy
import com.tencent.wehear.module.audio.PlayRecord
import java.util.HashMap

internal class PendingDataFlushOnConnect(private val selveViaProxy: SelveViaProxy) {

    fun run() {
        // With no origin, both maps are left untouched and nothing is sent.
        val origin = selveViaProxy.origin ?: return
        val proxy = selveViaProxy

        synchronized(proxy) {
            if (proxy.playRecords.isNotEmpty()) {
                // After this swap the live map holds only entries put back by the catch below. For
                // example, if two of three records fail, the live map ends with those two.
                val recordRef = proxy.playRecords
                proxy.playRecords = HashMap()
                for ((key, record) in recordRef) {
                    try {
                        // A blank playListId is replaced by the albumId as the first argument.
                        origin.reportPlayback(
                            if (record.playListId.isBlank())
                                record.albumId
                            else
                                record.playListId,
                            record.playListType,
                            record.albumId,
                            record.trackId,
                            record.duration,
                            record.elapsedTime,
                            record.updateTime,
                            record.rangStart,
                            record.rangeEnd,
                            record.type,
                            record.playlistVersion
                        )
                    } catch (ignore: Throwable) {
                        // put back so the next flush retries it
                        proxy.playRecords[key] = record
                    }
                }
            }

            // Listen times follow the same swap, send and put-back pattern as play records, here
            // through playTrack.
            if (proxy.albumListenInfos.isNotEmpty()) {
                val albumListenInfoRef = proxy.albumListenInfos
                proxy.albumListenInfos = HashMap()
                for ((key, listen) in albumListenInfoRef) {
                    try {
                        origin.playTrack(
                            if (listen.playListId.isBlank()) listen.albumId else listen.playListId,
                            listen.playListType,
                            listen.albumId,
                            listen.trackId,
                            listen.listenTime,
                            listen.isPaid,
                            listen.progress,
                            listen.localTime,
                            listen.playlistVersion
                        )
                    } catch (ignore: Throwable) {
                        // Any Throwable, not only I/O failures, returns the entry under its
                        // original key for the next run.
                        proxy.albumListenInfos[key] = listen
                    }
                }
            }
        }
    }
}
