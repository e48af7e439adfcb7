package roomrecord

import android.content.Context
import record.FileRecord
import record.Record
import record.RecordParams
import voip.LocalRecordRoom

/**
 * The record of a local room: the PCM is kept in the room's folder as origin.dat, the file a
 * draft's folder keeps its audio in, so the finished room is a draft.
 */
class AudioRecord(
    context: Context,
    params: RecordParams,
    room: LocalRecordRoom,
) : Record by FileRecord(context, room.dir, params, room.name, "origin.dat")
