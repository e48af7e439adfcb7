package app.voip.roomscope

import recorder.AudioConfig
import recorder.AudioConfigSupplier
import voiproom.getAudioParam

class RoomInfoSupplier(private val room: RecordRoom): AudioConfigSupplier {
    override fun getConfig(): AudioConfig {
        val room = room
        // The audio parameters are read from the room scope on every call, not cached.
        return AudioConfig(getAudioParam(room.roomScope).sampleRate, 0, 0, 6).apply {
            frameBytes = getAudioParam(room.roomScope).frameBytes
            frameLengthMs = getAudioParam(room.roomScope).sampleLenInMs
        }
    }
}
