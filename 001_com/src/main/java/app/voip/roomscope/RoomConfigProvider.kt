package app.voip.roomscope

import record.Record
import record.RecordFactory
import record.RecordParams

class RoomConfigProvider(private val room: RecordRoom): RecordFactory {
    /**
     * Params and holder are ignored; this always hands back the room's own audio engine.
     */
    override fun create(params: RecordParams, holder: Any?): Record {
        return room.audioEngine
    }
}
