package app.voip.roomscope

import recorder.AudioConfig
import recorder.AudioEngine
import recorder.AudioEngineProvider

class RoomConfigProvider(private val room: RecordRoom): AudioEngineProvider {
    /**
     * Config and extra are ignored; this always hands back the room's own audio engine.
     */
    override fun provide(config: AudioConfig, extra: Any?): AudioEngine {
        return room.audioEngine
    }
}
