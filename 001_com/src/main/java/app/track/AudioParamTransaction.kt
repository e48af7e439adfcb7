/*
 * Writes a room's audio parameters and then sets its is_read value to 7, both keyed by roomId,
 * which is passed as id for the first update and as uuid for the second.
 */
package app.track

import app.db.adapter.HearDatabase
import com.squareup.sqldelight.TransactionWithoutReturn
import com.tencent.weread.ds.hear.voip.room.AudioParam

internal class AudioParamTransaction(
    private val database: HearDatabase,
    private val audioParam: AudioParam,
    private val roomId: Long
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(p1: TransactionWithoutReturn) {
        database.shelfService.updateAudioParam(
            audio_param = audioParam,
            id = roomId
        )
        database.shelfService.updateIsRead(
            is_read = 7,
            uuid = roomId
        )
    }
}
