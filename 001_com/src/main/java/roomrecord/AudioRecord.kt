package roomrecord

import android.content.Context
import record.FileRecord
import record.Record
import record.RecordParams
import voip.LocalRecordRoom

/**
 * The record of a local room: the PCM is kept in the room's folder.
 */
class AudioRecord(
    context: Context,
    params: RecordParams,
    room: LocalRecordRoom,
) : Record by FileRecord(context, room.dir, params, room.name)
